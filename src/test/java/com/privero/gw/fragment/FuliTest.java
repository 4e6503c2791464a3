/*
 * Drives the welfare coupon tab of MainActivity under Robolectric and checks both the screen and
 * the server state read back through /stub/state. One test replays a coupon response into the
 * tab's ParseJson after its activity has been destroyed. The other claims two coupons, finds them
 * in the mine tab's coupon list, and picks one at checkout. Each test logs in a new user through
 * AppDriver, so state read by uid belongs to that user.
 */
package com.privero.gw.fragment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.privero.gw.AppDriver;
import com.privero.gw.R;
import com.privero.gw.activity.DeliverActivity2;
import com.privero.gw.activity.MainActivity;
import com.privero.gw.activity.YouHuiActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FuliTest {

    /**
     * Runs once before any test in the class, so every test can reach the server AppDriver talks
     * to.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.awaitServer();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the user's coupons as the server holds them, one array entry per claimed coupon.
     */
    private static JsonArray coupons(int uid) throws Exception {
        return JsonParser.parseString(AppDriver.stub("/stub/state?what=coupons&uid=" + uid)).getAsJsonArray();
    }

    /**
     * Clears the recorded toasts first so the wait sees only this click's toast; without it the
     * first claim's 领取成功 would already satisfy the wait of the third claim.
     */
    private static void claim(MainActivity main, int card, String toast) throws Exception {
        ShadowToast.reset();
        main.findViewById(card).performClick();
        AppDriver.waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns only once the adapter exists and holds exactly rows entries, so callers can read
     * positions 0 to rows-1 at once.
     */
    private static ListView listed(YouHuiActivity a, int rows) throws Exception {
        ListView lv = (ListView) a.findViewById(R.id.lv_youhui);
        AppDriver.waitUntil(rows + " coupons", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return lv;
    }

    /**
     * The cart lines sit in the view at adapter position 0 of the shop list; null until that list
     * and its adapter exist, which lets the checkout test poll for it.
     */
    private static android.view.View cartLine(MainActivity main) {
        ListView cart = (ListView) main.findViewById(R.id.gw_listview2);
        return cart == null || cart.getAdapter() == null ? null : cart.getAdapter().getView(0, null, cart).findViewById(R.id.gwc_item);
    }

    @Test
    public void cardsAnsweredAfterTheAppClosedAreDropped() throws Exception {
        int uid = AppDriver.loginNewUser();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.frame_center).performClick();
        AppDriver.waitUntil("coupon cards", () -> c.get().findViewById(R.id.text_left) != null && "￥5".equals(text(c.get(), R.id.text_left)));
        FuliFragment tab = (FuliFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.frame_content);
        // Fetches the same response the coupon tab receives, so it can be replayed after the
        // activity is gone.
        String late = AppDriver.stub("/api/app_uc133.php?user_id=" + uid);
        c.pause().stop().destroy();
        // No assertion follows: the test passes as long as ParseJson handles a response for a
        // destroyed activity without throwing.
        tab.ParseJson(late);
    }

    @Test
    public void welfareCouponsReceivedListedInMineAndChosenAtCheckout() throws Exception {
        int uid = AppDriver.loginNewUser();
        // Puts one of product 5 in the cart, so the shop tab later has a line to check out.
        AppDriver.stub("/api/app_uc92.php?user_id=" + uid + "&p_id=5&suu=1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.frame_center).performClick();
        // The ￥5 on the left card shows the coupon data has arrived; the other three card texts
        // are read only after that.
        AppDriver.waitUntil("coupon cards", () -> main.findViewById(R.id.text_left) != null && "￥5".equals(text(main, R.id.text_left)));
        assertEquals("满50可用", text(main, R.id.text1));
        assertEquals("￥10", text(main, R.id.text_middle));
        assertEquals("满100可用", text(main, R.id.text2));
        assertEquals("￥20", text(main, R.id.text_right));
        // Card one twice, then card two: the repeat is refused, so the server ends with 2 coupons,
        // not 3.
        claim(main, R.id.ll_youhui1, "领取成功");
        claim(main, R.id.ll_youhui1, "您已领取过该优惠券");
        claim(main, R.id.ll_youhui2, "领取成功");
        assertEquals(2, coupons(uid).size());

        main.findViewById(R.id.fram_geren).performClick();
        AppDriver.waitUntil("mine tab", () -> main.findViewById(R.id.ll_coupon) != null);
        main.findViewById(R.id.ll_coupon).performClick();
        YouHuiActivity mine = AppDriver.next(main, YouHuiActivity.class);
        ListView lv = listed(mine, 2);
        String row = AppDriver.texts(lv.getAdapter().getView(0, null, lv));
        assertTrue(row, row.contains("￥5") && row.contains("满50减5") && row.contains("满50元可用"));
        assertTrue(AppDriver.texts(lv.getAdapter().getView(1, null, lv)).contains("满100减10"));
        // A tap on a row of the list opened from the mine tab must not choose it or close the
        // screen.
        lv.performItemClick(null, 0, 0);
        assertFalse("opened from the mine tab it only lists", mine.isFinishing());

        main.findViewById(R.id.fram_shop).performClick();
        AppDriver.waitUntil("cart line", () -> cartLine(main) != null);
        cartLine(main).performClick();
        main.findViewById(R.id.btn_tijiao2).performClick();
        DeliverActivity2 deliver = AppDriver.next(main, DeliverActivity2.class);
        // 59.00 is the total for the single cart line; the coupon button is tapped only once it is
        // enabled.
        AppDriver.waitUntil("order preview", () -> "59.00".equals(text(deliver, R.id.tv_all)) && deliver.findViewById(R.id.youhui_card_btn).isEnabled());
        deliver.findViewById(R.id.youhui_card_btn).performClick();
        // Robolectric records the start of the chooser without running it, so the chooser is built
        // from the recorded request and told who called it, letting its result go back to deliver.
        Intent req = shadowOf(deliver).getNextStartedActivityForResult().intent;
        YouHuiActivity choose = Robolectric.buildActivity(YouHuiActivity.class, req).setup().get();
        shadowOf(choose).setCallingActivity(deliver.getComponentName());
        lv = listed(choose, 2);
        // Row 1 needs an order of 100, above 59.00, so it is refused with a toast and the chooser
        // stays open; row 0 needs 50 and closes it.
        lv.performItemClick(null, 1, 1);
        assertEquals("订单金额未满100元，不能使用该优惠券", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
        lv.performItemClick(null, 0, 0);
        assertTrue(choose.isFinishing());
        shadowOf(deliver).receiveResult(req, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // Handing back the chosen ￥5 coupon gives a discount of 5.00 and a total of 59.00 - 5.00 =
        // 54.00.
        AppDriver.waitUntil("discount", () -> "5.00".equals(text(deliver, R.id.tv_all_youhui)) && "54.00".equals(text(deliver, R.id.tv_all)));
    }
}
