// Stand-in for the payment service (no payment SDK is available): it answers unpaid unless a test set it paid.
package pay;

public class PayStandIn {

    public static final int PAID = 0;
    public static final int NOT_PAID = -2;

    private static boolean paid;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static int pay(String orderIds, String amount) {
        return paid ? PAID : NOT_PAID;
    }
}
