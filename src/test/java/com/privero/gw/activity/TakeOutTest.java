/*
 * Walks a take-out order from the home screen to payment against the test server, and also the
 * path where checkout has to ask for an address. A freshly logged-in user gets addresses through
 * AppDriver.stub calls to the address endpoint. The tests then move from TakeOutActivity's
 * category tabs, through one merchant's dish menu, to the DeliverActivity2 preview and
 * PayActivity. The server's own record of orders and addresses, fetched from /stub/state, is then
 * compared with what the screens showed. Helpers find list rows by their visible text and click
 * them the way a user would.
 */
package com.privero.gw.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.privero.gw.AppDriver;
import com.privero.gw.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakeOutTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.awaitServer();
    }

    /**
     * The phone number is fixed. The name and address are URL-encoded as UTF-8 because they are
     * non-ASCII.
     */
    private static void addAddress(int uid, String name, String address) throws Exception {
        AppDriver.stub("/mobileapi/app_uc160.php?user_id=" + uid + "&phone=13912345678&name="
                + URLEncoder.encode(name, "UTF-8") + "&address=" + URLEncoder.encode(address, "UTF-8"));
    }

    /**
     * Looks up the merchant list of a pager page by the tag FragmentPagerAdapter gives its
     * fragments, android:switcher:<pager id>:<position>. The page's fragment must already exist,
     * or findFragmentByTag returns null and getView throws.
     */
    private static ListView merchants(TakeOutActivity act, int page) {
        View v = act.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_take_out_content + ":" + page).getView();
        return (ListView) v.findViewById(R.id.lv_take_out_list);
    }

    /**
     * Waits until the text appears anywhere in the list, then returns the first attached child row
     * that contains it. Only rows currently laid out as children are searched. If none matches, it
     * fails with an AssertionError carrying the text.
     */
    private static View row(ListView lv, String text) throws Exception {
        AppDriver.waitUntil("row " + text, () -> AppDriver.texts(lv).contains(text));
        for (int i = 0; i < lv.getChildCount(); i++)
            if (AppDriver.texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
        throw new AssertionError(text);
    }

    /**
     * Fires the ListView's item-click listener the way a tap would, using the row's adapter
     * position as both the position and the id.
     */
    private static void tapRow(ListView lv, String text) throws Exception {
        View row = row(lv, text);
        int pos = lv.getPositionForView(row);
        lv.performItemClick(row, pos, pos);
    }

    /**
     * Opens the noodle merchant from pager page 1 and waits until its dish list shows the first
     * dish.
     */
    private static TakeOutDetailsActivity menu(TakeOutActivity list) throws Exception {
        tapRow(merchants(list, 1), "老许昌烩面馆");
        TakeOutDetailsActivity menu = AppDriver.next(list, TakeOutDetailsActivity.class);
        row((ListView) menu.findViewById(R.id.lv_dishes), "羊肉烩面");
        return menu;
    }

    /**
     * button is the plus or minus view inside the named dish's row.
     */
    private static void tap(TakeOutDetailsActivity menu, String dish, int button) throws Exception {
        row((ListView) menu.findViewById(R.id.lv_dishes), dish).findViewById(button).performClick();
    }

    /**
     * Taps settle and waits until the preview shows its address heading, which only happens once
     * the preview has loaded.
     */
    private static DeliverActivity2 settle(TakeOutDetailsActivity menu) throws Exception {
        menu.findViewById(R.id.btn_settle).performClick();
        DeliverActivity2 deliver = AppDriver.next(menu, DeliverActivity2.class);
        AppDriver.waitUntil("take-out preview", () -> AppDriver.texts(deliver.getWindow().getDecorView()).contains("送餐地址"));
        return deliver;
    }

    private static TakeOutActivity openFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.im_takeout).performClick();
        TakeOutActivity act = AppDriver.next(main, TakeOutActivity.class);
        View tabs = act.findViewById(R.id.tpi_take_out);
        AppDriver.waitUntil("tabs", () -> AppDriver.texts(tabs).contains("面食"));
        return act;
    }

    @Test
    public void orderTakeOutFromHomeToPay() throws Exception {
        int uid = AppDriver.loginNewUser();
        addAddress(uid, "张三", "许昌市魏都区文峰路1号");
        TakeOutActivity act = openFromHome();
        // The tab labels are joined with newlines, so this asserts their exact order.
        assertEquals("快餐简餐\n面食\n饮品甜点\n", AppDriver.texts(act.findViewById(R.id.tpi_take_out)));
        row(merchants(act, 0), "家常快餐");
        String first = AppDriver.texts(merchants(act, 0));
        assertTrue(first, first.contains("黄焖鸡米饭") && !first.contains("老许昌烩面馆"));

        ((ViewGroup) ((ViewGroup) act.findViewById(R.id.tpi_take_out)).getChildAt(0)).getChildAt(1).performClick();
        ViewPager pager = (ViewPager) act.findViewById(R.id.vp_take_out_content);
        assertEquals(1, pager.getCurrentItem());
        row(merchants(act, 1), "小城米线");
        String noodles = AppDriver.texts(merchants(act, 1));
        assertTrue(noodles, noodles.contains("老许昌烩面馆") && noodles.contains("休息中") && !noodles.contains("家常快餐"));
        tapRow(merchants(act, 1), "小城米线");
        // The closed merchant in this tab ignores taps, so no activity is started.
        assertNull("a closed merchant does not open", shadowOf(act).getNextStartedActivity());

        TakeOutDetailsActivity menu = menu(act);
        // Net selection: two of the first dish, one added then removed of the second, and one of
        // the third. That is 3 portions totalling 38.00.
        tap(menu, "羊肉烩面", R.id.tv_dish_plus);
        tap(menu, "羊肉烩面", R.id.tv_dish_plus);
        tap(menu, "三鲜烩面", R.id.tv_dish_plus);
        tap(menu, "三鲜烩面", R.id.tv_dish_minus);
        tap(menu, "凉拌黄瓜", R.id.tv_dish_plus);
        String bar = AppDriver.texts(menu.getWindow().getDecorView());
        assertTrue(bar, bar.contains("已选3份") && bar.contains("合计：￥38.00") && bar.contains("老许昌烩面馆"));
        DeliverActivity2 deliver = settle(menu);
        // Selected dishes travel as id_count strings, for example 9001_2 for two of dish 9001. The
        // dish whose count went back to 0 is left out.
        assertEquals(Arrays.asList("9001_2", "9003_1"), deliver.getIntent().getStringArrayListExtra("selectproductids"));
        String preview = AppDriver.texts(deliver.getWindow().getDecorView());
        // Two of the first dish cost 32.00. With a delivery fee of 3.00, the 38.00 of dishes
        // becomes 41.00 to pay, and no coupon line is shown.
        assertTrue(preview, preview.contains("送餐地址") && preview.contains("许昌市魏都区文峰路1号") && preview.contains("张三")
                && preview.contains("羊肉烩面") && preview.contains("数量:2") && preview.contains("32.00")
                && preview.contains("运费:3.00") && preview.contains("41.00") && !preview.contains("使用优惠券"));
        deliver.findViewById(R.id.btn_commit).performClick();
        AppDriver.waitUntil("pay", () -> deliver.isFinishing());
        PayActivity pay = AppDriver.next(deliver, PayActivity.class);
        // The order record is fetched only after the pay screen opens, so it includes the
        // committed order. Its id must be numeric and the record must list exactly the chosen
        // dishes.
        String orders = AppDriver.stub("/stub/state?what=orders&uid=" + uid);
        String payTexts = AppDriver.texts(pay.getWindow().getDecorView());
        assertTrue(payTexts, payTexts.contains("应付金额：￥41.00"));
        String id = pay.getIntent().getStringExtra("order_ids");
        assertTrue(orders, id.matches("\\d+") && orders.contains(id) && orders.contains("羊肉烩面") && orders.contains("凉拌黄瓜")
                && !orders.contains("三鲜烩面"));
    }

    @Test
    public void takeOutCheckoutAsksForAnAddressAndSendsTheChosenOne() throws Exception {
        int uid = AppDriver.loginNewUser();
        TakeOutDetailsActivity menu = menu(openFromHome());
        menu.findViewById(R.id.btn_settle).performClick();
        assertEquals("请先选择菜品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        tap(menu, "凉拌黄瓜", R.id.tv_dish_plus);
        DeliverActivity2 deliver = settle(menu);
        // A user with no addresses sees an empty address field. Committing then raises an alert
        // instead of leaving the screen.
        assertEquals("", ((TextView) deliver.findViewById(R.id.tv_address)).getText().toString());
        deliver.findViewById(R.id.btn_commit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有选择收货地址，请选择收货地址！", shadowOf(dialog).getMessage().toString());

        // The addresses are added while the alert is open, so the chooser opened by its positive
        // button lists both of them.
        addAddress(uid, "李四", "许昌市魏都区文峰路1号");
        addAddress(uid, "王五", "许昌市东城区七一路2号");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("chooser", () -> shadowOf(deliver).peekNextStartedActivity() != null);
        ChooseAddressActivity chooser = AppDriver.next(deliver, ChooseAddressActivity.class);
        tapRow((ListView) chooser.findViewById(R.id.lv_address_choose), "七一路2号");
        // Robolectric does not pass results between activities by itself, so the chooser's result
        // code and Intent are delivered to the preview by hand.
        shadowOf(deliver).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppDriver.waitUntil("chosen address", () -> AppDriver.texts(deliver.getWindow().getDecorView()).contains("王五"));
        String preview = AppDriver.texts(deliver.getWindow().getDecorView());
        assertTrue(preview, preview.contains("许昌市东城区七一路2号") && preview.contains("9.00"));
        deliver.findViewById(R.id.btn_commit).performClick();
        AppDriver.waitUntil("pay", () -> deliver.isFinishing());
        AppDriver.next(deliver, PayActivity.class);
        JsonArray addresses = JsonParser.parseString(AppDriver.stub("/stub/state?what=addresses&uid=" + uid)).getAsJsonArray();
        // Index 1 of the server's address list is taken to be the second address added, the one
        // tapped in the chooser. Its bookid must be the order's sendto.
        String chosen = addresses.get(1).getAsJsonObject().get("bookid").getAsString();
        JsonArray orders = JsonParser.parseString(AppDriver.stub("/stub/state?what=orders&uid=" + uid)).getAsJsonArray();
        assertEquals(1, orders.size());
        assertEquals(chosen, orders.get(0).getAsJsonObject().get("sendto").getAsString());
    }
}
