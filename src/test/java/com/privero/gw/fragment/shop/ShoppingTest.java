/*
 * Covers the shop tab of MainActivity and the checkout that follows it: cart lines, quantities,
 * selection totals, deletion, edit mode, gifts and recommended products, then address and coupon
 * choice, order submission and payment. Tests seed the server with api on the same php endpoints
 * the app calls, and check results both on screen and in server state read by state(). Cart lines
 * are the children of ll_add inside the view at adapter position 0 of gw_listview2, and
 * recommended rows come from the adapter wrapped behind it. Screens started for a result are built
 * by forResult and answered with handBack, because Robolectric records such a start without
 * running it.
 */
package com.privero.gw.fragment.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privero.gw.App;
import com.privero.gw.AppDriver;
import com.privero.gw.R;
import com.privero.gw.activity.ChooseAddressActivity;
import com.privero.gw.activity.DeliverActivity2;
import com.privero.gw.activity.MainActivity;
import com.privero.gw.activity.PayActivity;
import com.privero.gw.activity.YouHuiActivity;
import com.privero.gw.utils.SPUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import pay.PayStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    /**
     * Cart line titles as shown; line() matches a line by exact title.
     */
    static final String APPLE = "烟台红富士苹果 3斤", RED = "进口蛇果 6个装", TISSUE = "抽纸 6包";

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.awaitServer();
    }

    /**
     * Resets PayStandIn to unpaid after each test, so a paid setting cannot change how the next
     * test's payment ends.
     */
    @After
    public void unpaid() {
        PayStandIn.setPaid(false);
    }

    /**
     * Calls /api/<php>.php for the user with query after user_id; app_uc92 with p_id=2&suu=1, for
     * example, puts one of product 2 in the cart.
     */
    static String api(String php, int uid, String query) throws Exception {
        return AppDriver.stub("/api/" + php + ".php?user_id=" + uid + "&" + query);
    }

    /**
     * Chinese names and addresses go into the query URL-encoded as UTF-8.
     */
    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Returns one kind of server state, such as cart or orders, for the user as a JSON array; the
     * tests read cart entries in the order they were added.
     */
    static JsonArray state(String what, int uid) throws Exception {
        return JsonParser.parseString(AppDriver.stub("/stub/state?what=" + what + "&uid=" + uid)).getAsJsonArray();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static MainActivity openCart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fram_shop).performClick();
        return main;
    }

    static ShoppingFragment cart(MainActivity main) {
        return (ShoppingFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.gw_listview2);
    }

    /**
     * Null until the list and its adapter exist, so waits can poll it before the cart loads.
     */
    static View header(MainActivity main) {
        ListView lv = list(main);
        return lv == null || lv.getAdapter() == null ? null : lv.getAdapter().getView(0, null, lv);
    }

    static LinearLayout lines(MainActivity main) {
        View h = header(main);
        return h == null ? null : (LinearLayout) h.findViewById(R.id.ll_add);
    }

    /**
     * Throws AssertionError with every line's text when no title matches, so a failed lookup shows
     * what the cart held.
     */
    static View line(MainActivity main, String name) {
        LinearLayout ll = lines(main);
        for (int i = 0; i < ll.getChildCount(); i++)
            if (name.equals(((TextView) ll.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) return ll.getChildAt(i);
        throw new AssertionError("no cart line " + name + " in " + AppDriver.texts(ll));
    }

    static ListAdapter recs(MainActivity main) {
        ListView lv = list(main);
        return lv == null || lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /**
     * Checks the delete-confirmation text before pressing yes, so a different dialog fails the
     * test instead of being confirmed.
     */
    static void confirmDialog() {
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(d).contains("您确定要删除吗?"));
        d.findViewById(R.id.yes).performClick();
    }

    /** Opens a screen the activity asked for with a result, as the system would, and hands its result back. */
    static <T extends Activity> T forResult(Activity from, Class<T> cls) {
        // Fails if the activity asked for a different screen than cls.
        Intent req = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), req.getComponent().getClassName());
        T to = Robolectric.buildActivity(cls, req).setup().get();
        shadowOf(to).setCallingActivity(from.getComponentName());
        return to;
    }

    /**
     * to must already be finishing; its own intent is the request forResult built it from, passed
     * back so from takes the result as the answer to that request.
     */
    static void handBack(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        ShadowActivity s = shadowOf(to);
        shadowOf(from).receiveResult(to.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    @Test
    public void cartLinesQuantitySelectDeleteThenCheckoutWithAddressAndCouponAndPay() throws Exception {
        int uid = AppDriver.loginNewUser();
        // Seeds two cart lines, two addresses with 张三 added first, and one coupon; bookid is 李四's
        // address id, checked on the order below.
        api("app_uc92", uid, "p_id=2&suu=1");
        api("app_uc92", uid, "p_id=7&suu=1");
        api("app_uc160", uid, "name=" + enc("张三") + "&phone=13800000001&address=" + enc("河南省许昌市魏都区七一路1号"));
        String bookid = JsonParser.parseString(api("app_uc160", uid, "name=" + enc("李四") + "&phone=13800000002&address="
                + enc("河南省许昌市东城区学院路2号"))).getAsJsonObject().get("bookid").getAsString();
        api("app_uc132", uid, "coupon_type=1");

        MainActivity main = openCart();
        AppDriver.waitUntil("two cart lines", () -> lines(main) != null && lines(main).getChildCount() == 2);
        View apple = line(main, APPLE);
        String t = AppDriver.texts(apple);
        assertTrue(t, t.contains("￥25.8") && t.contains("￥32.0") && AppDriver.texts(line(main, RED)).contains("￥29.9"));

        // One tap on jia raises the apple count to 2 on the server and, after the cart reloads, on
        // screen.
        apple.findViewById(R.id.jia).performClick();
        AppDriver.waitUntil("count 2 at the stand-in and reloaded", () -> state("cart", uid).get(0).getAsJsonObject().get("suu").getAsInt() == 2
                && "2".equals(((TextView) line(main, APPLE).findViewById(R.id.product_count)).getText().toString()));
        assertEquals("2", ((TextView) line(main, APPLE).findViewById(R.id.product_count)).getText().toString());

        // Selecting the apple line at count 2 gives 2 × 25.8 = 51.6 and one line to check out.
        line(main, APPLE).findViewById(R.id.gwc_item).performClick();
        assertEquals("￥51.6", text(main, R.id.total_price2));
        assertEquals("去结算(1)", text(main, R.id.btn_tijiao2));
        // A long press deletes the unselected RED line; the total keeps 51.6 until the apple line
        // is tapped again, which unselects it and shows 0.0.
        line(main, RED).findViewById(R.id.rl_editor).performLongClick();
        confirmDialog();
        assertEquals("an unselected line leaves the total", "￥51.6", text(main, R.id.total_price2));
        line(main, APPLE).findViewById(R.id.gwc_item).performClick();
        assertEquals("and the selection", "￥0.0", text(main, R.id.total_price2));
        AppDriver.waitUntil("line deleted", () -> state("cart", uid).size() == 1 && lines(main).getChildCount() == 1);

        // Reselected, the apple line goes to checkout, where the preview shows 57.60, that is
        // 51.60 plus 6.00 freight, with 张三 as the address.
        line(main, APPLE).findViewById(R.id.gwc_item).performClick();
        main.findViewById(R.id.btn_tijiao2).performClick();
        DeliverActivity2 deliver = AppDriver.next(main, DeliverActivity2.class);
        AppDriver.waitUntil("order preview", () -> "57.60".equals(text(deliver, R.id.tv_all)));
        assertEquals("张三", text(deliver, R.id.tv_name));
        String items = AppDriver.texts(deliver.findViewById(R.id.framelayout));
        assertTrue(items, items.contains(APPLE) && items.contains("数量:2") && items.contains("小计:57.60") && items.contains("(运费:6.00)"));

        deliver.findViewById(R.id.img_enter).performClick();
        ChooseAddressActivity choose = forResult(deliver, ChooseAddressActivity.class);
        ListView al = (ListView) choose.findViewById(R.id.lv_address_choose);
        AppDriver.waitUntil("addresses", () -> al.getAdapter() != null && al.getAdapter().getCount() == 2);
        // The order of the addresses is not assumed, so 李四's row is found by its text.
        int li = AppDriver.texts(al.getAdapter().getView(0, null, al)).contains("李四") ? 0 : 1;
        al.performItemClick(null, li, li);
        handBack(deliver, choose);
        // The coupon button is tapped only once it is enabled.
        AppDriver.waitUntil("address changed", () -> "李四".equals(text(deliver, R.id.tv_name)) && deliver.findViewById(R.id.youhui_card_btn).isEnabled());
        deliver.findViewById(R.id.youhui_card_btn).performClick();
        YouHuiActivity coupons = forResult(deliver, YouHuiActivity.class);
        // The chooser receives the order total 57.60 as its point extra, and its single coupon of
        // 5 takes the total to 57.60 - 5.00 = 52.60.
        assertEquals("57.60", coupons.getIntent().getStringExtra("point"));
        ListView cl = (ListView) coupons.findViewById(R.id.lv_youhui);
        AppDriver.waitUntil("my coupon", () -> cl.getAdapter() != null && cl.getAdapter().getCount() == 1);
        cl.performItemClick(null, 0, 0);
        handBack(deliver, coupons);
        AppDriver.waitUntil("discount", () -> "5.00".equals(text(deliver, R.id.tv_all_youhui)) && "52.60".equals(text(deliver, R.id.tv_all)));
        assertEquals("李四", text(deliver, R.id.tv_name));

        // Submitting closes the preview and opens PayActivity; the server then holds one order
        // with status 1, total 52.60, 李四's bookid, coupon 1 and one line of 2, and the cart is
        // empty.
        deliver.findViewById(R.id.btn_commit).performClick();
        AppDriver.waitUntil("submitted", deliver::isFinishing);
        PayActivity pay = AppDriver.next(deliver, PayActivity.class);
        JsonArray orders = state("orders", uid);
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        String shown = AppDriver.texts(pay.getWindow().getDecorView());
        assertTrue(shown, shown.contains("应付金额：￥52.60") && shown.contains(order.get("id").getAsString()));
        assertEquals(1, order.get("status").getAsInt());
        assertEquals("52.60", order.get("point").getAsString());
        assertEquals(bookid, order.get("sendto").getAsString());
        assertEquals("1", order.get("coupon").getAsString());
        JsonArray ol = order.getAsJsonArray("lines");
        assertEquals(1, ol.size());
        assertEquals(2, ol.get(0).getAsJsonObject().get("suu").getAsInt());
        assertEquals(0, state("cart", uid).size());

        // While PayStandIn reports unpaid, paying only toasts, the order stays at status 1 after
        // 300 ms and the screen stays open; once set paid, payment closes the screen and the order
        // moves to status 2.
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        AppDriver.settle(300);
        assertEquals(1, state("orders", uid).get(0).getAsJsonObject().get("status").getAsInt());
        assertFalse(pay.isFinishing());
        PayStandIn.setPaid(true);
        pay.findViewById(R.id.btn_pay).performClick();
        AppDriver.waitUntil("paid", pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, state("orders", uid).get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void offlineEmptyCartAndSelectionEditModeRules() throws Exception {
        int uid = AppDriver.loginNewUser();
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the cart shows gwc_error instead of the list; once a connected
        // Wi-Fi network is set, reload shows the list and, for this empty cart, ll_empty2 without
        // the bottom bar.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = openCart();
        AppDriver.waitUntil("offline panel", () -> main.findViewById(R.id.gwc_error) != null && main.findViewById(R.id.gwc_error).isShown());
        assertFalse(list(main).isShown());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.findViewById(R.id.gwc_reload).performClick();
        assertTrue(list(main).isShown());
        AppDriver.waitUntil("empty cart panel", () -> header(main) != null && header(main).findViewById(R.id.ll_empty2).getVisibility() == View.VISIBLE);
        assertFalse(main.findViewById(R.id.shopping_botom2).isShown());
        // guang opens MainActivity with from=shouye.
        header(main).findViewById(R.id.guang).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("shouye", home.getStringExtra("from"));

        // Adds one apple and three of product 20, the TISSUE line, then refreshes the tab to show
        // them.
        api("app_uc92", uid, "p_id=2&suu=1");
        api("app_uc92", uid, "p_id=20&suu=3");
        cart(main).onRefresh();
        AppDriver.waitUntil("two lines", () -> lines(main).getChildCount() == 2);
        // Checking out with nothing selected only toasts.
        main.findViewById(R.id.btn_tijiao2).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // jian at count 1 leaves the apple at 1.
        line(main, APPLE).findViewById(R.id.jian).performClick();
        assertEquals("1", ((TextView) line(main, APPLE).findViewById(R.id.product_count)).getText().toString());
        // Select-all sums 25.8 + 3 × 19.9 = 85.5 over 2 lines.
        main.findViewById(R.id.quanxuan).performClick();
        assertEquals("￥85.5", text(main, R.id.total_price2));
        assertEquals("去结算(2)", text(main, R.id.btn_tijiao2));
        // Lowering a selected line changes the total at once, 25.8 + 2 × 19.9 = 65.6; once the
        // server holds count 2 and the cart reloads, the selection is cleared and the total reads
        // 0.0.
        line(main, TISSUE).findViewById(R.id.jian).performClick();
        assertEquals("a selected line's new count counts at once", "￥65.6", text(main, R.id.total_price2));
        AppDriver.waitUntil("count 2 at the stand-in and reloaded", () -> "￥0.0".equals(text(main, R.id.total_price2))
                && state("cart", uid).get(1).getAsJsonObject().get("suu").getAsInt() == 2);
        main.findViewById(R.id.quanxuan).performClick();

        // In edit mode bianji reads 完成 and delete2 shows; with nothing selected after the next
        // select-all tap, delete2 only toasts.
        main.findViewById(R.id.bianji).performClick();
        assertEquals("完成", text(main, R.id.bianji));
        assertTrue(main.findViewById(R.id.delete2).isShown());
        main.findViewById(R.id.quanxuan).performClick();
        assertEquals("￥0.0", text(main, R.id.total_price2));
        main.findViewById(R.id.delete2).performClick();
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        // Deleting the selected TISSUE line leaves only the apple at count 1, on the server and on
        // screen; line() throws if the apple line is gone.
        line(main, TISSUE).findViewById(R.id.gwc_item).performClick();
        main.findViewById(R.id.delete2).performClick();
        confirmDialog();
        AppDriver.waitUntil("selected line deleted", () -> state("cart", uid).size() == 1 && lines(main).getChildCount() == 1);
        assertEquals(1, state("cart", uid).get(0).getAsJsonObject().get("suu").getAsInt());
        line(main, APPLE);
    }

    @Test
    public void selectAllBeforeTheCartArrivesThenEachGiftOpensItsOwnProduct() throws Exception {
        int uid = AppDriver.loginNewUser();
        api("app_uc92", uid, "p_id=21&suu=1");
        MainActivity main = openCart();
        // Runs the pending fragment transaction so quanxuan can be tapped before the cart data
        // arrives.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.quanxuan).performClick();
        AppDriver.waitUntil("the line", () -> lines(main) != null && lines(main).getChildCount() == 1);
        // Product 21 brings 2 gift views, and each opens its own product, 22 and 19, through the
        // productDetail2 extra.
        LinearLayout gifts = (LinearLayout) line(main, "去屑洗发水 400ml").findViewById(R.id.ll_gift_gouwu);
        assertEquals(2, gifts.getChildCount());
        gifts.getChildAt(0).performClick();
        assertEquals("22", shadowOf(main).getNextStartedActivity().getStringExtra("productDetail2"));
        gifts.getChildAt(1).performClick();
        assertEquals("19", shadowOf(main).getNextStartedActivity().getStringExtra("productDetail2"));
    }

    @Test
    public void recommendedProductsTwoPerRowPageAndShowAnOddLastOne() throws Exception {
        AppDriver.loginNewUser();
        MainActivity main = openCart();
        // The first page gives 3 rows; onLoadMore adds a page to make 6.
        AppDriver.waitUntil("first page", () -> recs(main) != null && recs(main).getCount() == 3);
        AppDriver.settle(1000); // the tab asks for page 1 more than once as it shows
        cart(main).onLoadMore();
        AppDriver.waitUntil("second page", () -> recs(main).getCount() == 6);

        // Fetches page 1 for city 410100 straight from the server; it must hold an odd number of
        // products.
        JsonArray zz = JsonParser.parseString(AppDriver.stub("/api/app_uc127.php?page=1&city=410100")).getAsJsonArray();
        assertEquals(1, zz.size() % 2);
        SPUtil.setParam("city_id", "410100");
        cart(main).onRefresh();
        // Two products per row, so n products make (n + 1) / 2 rows; with 5 products that is 3
        // rows, the last holding only the fifth product with its right half INVISIBLE.
        AppDriver.waitUntil("odd list", () -> recs(main).getCount() == (zz.size() + 1) / 2);
        View last = recs(main).getView(recs(main).getCount() - 1, null, list(main));
        String name = zz.get(zz.size() - 1).getAsJsonObject().get("products_name").getAsString();
        assertTrue(AppDriver.texts(last), AppDriver.texts(last).contains(name));
        assertEquals(View.INVISIBLE, last.findViewById(R.id.ll_listright).getVisibility());
    }
}
