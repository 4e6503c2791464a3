/*
 * Drives the product page under Robolectric against a stub server. Each test opens
 * ProductDetailActivity2, either from the home list or directly with a product id in the intent
 * extra. It waits until the first pager page shows a product name, then taps views and checks
 * toasts, started intents, the pager position and server state read back through stub endpoints.
 * The static helpers are shared by every test: live and tap pick which view to click, page finds a
 * pager page's view by its fragment tag, and loaded must run before any page lookup. The exact
 * cart assertions rely on the newly logged-in user starting with an empty cart.
 */
package com.privero.gw.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privero.gw.AppDriver;
import com.privero.gw.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before the first test in the class, because every test here makes requests to
        // the stub server.
        AppDriver.awaitServer();
    }

    private static void views(View v, List<View> out) {
        // Pre-order walk: a parent is appended before its children, so live below finds outer
        // matches before nested ones.
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
    }

    /** The view with this id that the screen wired up (the product page holds hidden, unwired copies of its buy buttons). */
    static View live(View root, int id) {
        List<View> all = new ArrayList<>();
        views(root, all);
        // The first match in walk order that has a click listener wins. If no copy with this id is
        // wired, findViewById falls back to the first view with the id, wired or not.
        for (View v : all) if (v.getId() == id && v.hasOnClickListeners()) return v;
        return root.findViewById(id);
    }

    /** Taps the clickable view around the visible text. */
    static void tap(View root, String text) {
        // AppDriver.find gives the view showing the text, which is often a plain TextView inside a
        // row. The loop climbs parents until one has a click listener, so it relies on some
        // ancestor being clickable.
        View v = AppDriver.find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toastAfter(View button) throws Exception {
        // The reset comes first so that a toast left over from an earlier step cannot satisfy the
        // wait. The method therefore only returns once the click itself has raised a toast.
        ShadowToast.reset();
        button.performClick();
        AppDriver.waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static View page(ProductDetailActivity2 a, int n) {
        // The pager's adapter tags each fragment "android:switcher:<pager id>:<position>". The
        // tests use position 0 for the product page, 1 for the detail page with the web view and 2
        // for the reviews page.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.details_viewpager + ":" + n).getView();
    }

    static ProductDetailActivity2 open(String pid) throws Exception {
        // The id travels as the "productDetail2" extra, the same extra the tests read back from
        // intents that open a product page.
        return loaded(Robolectric.buildActivity(ProductDetailActivity2.class,
                new Intent().putExtra("productDetail2", pid)).setup().get());
    }

    static ProductDetailActivity2 loaded(ProductDetailActivity2 a) throws Exception {
        // Laying out the window first lets the pager attach its fragments. A non-empty product
        // name on page 0 then marks the product request as answered, and settle gives outstanding
        // work a further pause before the assertions run.
        AppDriver.layout(a.getWindow().getDecorView());
        AppDriver.waitUntil("product", () -> page(a, 0) != null && text(page(a, 0), R.id.tv_productname).length() > 0);
        AppDriver.settle(300);
        return a;
    }

    static String cart(int uid) throws Exception {
        // All whitespace is stripped so the comparisons against compact JSON do not depend on how
        // the stub formats its reply.
        return AppDriver.stub("/stub/state?what=cart&uid=" + uid).replaceAll("\\s", "");
    }

    @Test
    public void productFromHomeListCartFavouriteDetailReviewsPictureAndStore() throws Exception {
        // Covers the full path from the home list: page contents, quantity, cart, favourites, the
        // spec page, filtered reviews with pictures, and the store.
        int uid = AppDriver.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = (ListView) main.findViewById(R.id.home4_listview);
        // The home list fills asynchronously. Laying it out inside the poll binds newly arrived
        // rows so that texts can see them.
        AppDriver.waitUntil("home list", () -> {
            AppDriver.layout(home);
            return AppDriver.texts(home).contains("阿克苏冰糖心苹果 5斤");
        });
        tap(home, "阿克苏冰糖心苹果 5斤");
        ProductDetailActivity2 a = loaded(AppDriver.next(main, ProductDetailActivity2.class));
        View p = page(a, 0);
        String shown = AppDriver.texts(p);
        // These values spot-check name, prices, sales, promotion, review counts, one review and
        // its reply, all on page 0.
        for (String s : new String[]{"阿克苏冰糖心苹果 5斤", "39.90", "59.00", "320", "满99减10", "商品评价(12)", "好评(8)",
                "中评(3)", "差评(1)", "李四", "很甜很脆，家里人都爱吃。", "客服回复：感谢支持！"})
            assertTrue(s + " in\n" + shown, shown.contains(s));
        EditText count = (EditText) p.findViewById(R.id.count_editText);

        // The quantity starts at 1, so one tap of the plus button gives 2.
        p.findViewById(R.id.add_btn).performClick();
        assertEquals("2", count.getText().toString());
        View add = live(p, R.id.add_to_cart);
        assertEquals("已添加到购物车!", toastAfter(add));
        // suu holds the quantity. A second add of 2 is summed into the same cart line, giving 4,
        // rather than creating a second line.
        assertEquals("[{\"pid\":\"1\",\"cart_type\":\"0\",\"suu\":2}]", cart(uid));
        assertEquals("1", text(p, R.id.tv_allproducts));
        assertEquals("已添加到购物车!", toastAfter(add));
        assertEquals("[{\"pid\":\"1\",\"cart_type\":\"0\",\"suu\":4}]", cart(uid));
        // Zero is rejected with a toast, the field resets to 1, and the cart keeps its quantity of
        // 4.
        count.setText("0");
        assertEquals("请输入有效数字", toastAfter(add));
        assertEquals("1", count.getText().toString());
        assertTrue(cart(uid), cart(uid).endsWith("\"suu\":4}]"));
        // Deletes the cart line through the API behind the page's back. The next add must then
        // create a fresh line with the field's current value of 1.
        AppDriver.stub("/api/app_uc99.php?uid=" + uid + "&pid=1");
        assertEquals("已添加到购物车!", toastAfter(add));
        assertEquals("removed elsewhere, then added anew", "[{\"pid\":\"1\",\"cart_type\":\"0\",\"suu\":1}]", cart(uid));

        // Favourites toggle: the first tap adds product 1 on the server and the second removes it
        // again.
        assertEquals("收藏成功", toastAfter(p.findViewById(R.id.ll_shoucang)));
        assertEquals("[\"1\"]", AppDriver.stub("/stub/state?what=favs&uid=" + uid).replaceAll("\\s", ""));
        assertEquals("取消收藏", toastAfter(p.findViewById(R.id.ll_shoucang)));
        assertEquals("[]", AppDriver.stub("/stub/state?what=favs&uid=" + uid).replaceAll("\\s", ""));

        // The detail tab moves the pager to index 1.
        a.findViewById(R.id.rl_detail).performClick();
        assertEquals(1, a.detailViewpager.getCurrentItem());
        View d = page(a, 1);
        WebView web = (WebView) d.findViewById(R.id.fragment_products_webView);
        d.findViewById(R.id.tv_format).performClick();
        // The spec button loads HTML into the web view, so the poll reads the shadow's last
        // loadDataWithBaseURL call until the spec table appears.
        AppDriver.waitUntil("spec", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("商品名称"));
        assertTrue(web.isShown() && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("阿克苏冰糖心苹果 5斤"));
        // Back on a page other than the first returns to page 0 instead of finishing the activity.
        // The quantity test shows back on page 0 closing it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, a.detailViewpager.getCurrentItem());
        assertFalse(a.isFinishing());

        // The bad-review link jumps to the reviews page with that filter applied. One row, not
        // counting footers, matches the count of 1 shown in the label.
        p.findViewById(R.id.bad_comment).performClick();
        assertEquals(2, a.detailViewpager.getCurrentItem());
        View c = page(a, 2);
        ListView reviews = (ListView) c.findViewById(R.id.fragment_comment_listView);
        AppDriver.waitUntil("bad reviews", () -> {
            AppDriver.layout(c);
            return AppDriver.texts(reviews).contains("物流太慢了。");
        });
        assertEquals(1, reviews.getAdapter().getCount() - reviews.getFooterViewsCount());
        assertEquals("差评(1)", text(c, R.id.comment_bad));
        assertEquals("有图(2)", text(c, R.id.comment_hava_pic));

        c.findViewById(R.id.comment_hava_pic).performClick();
        AppDriver.waitUntil("reviews with pictures", () -> {
            AppDriver.layout(c);
            return AppDriver.texts(reviews).contains("很甜很脆，家里人都爱吃。");
        });
        // Row 0 under the picture filter has a second picture. Tapping it opens ShowPicActivity
        // with that picture's url, and tapping the picture closes that screen.
        reviews.getChildAt(0).findViewById(R.id.comment_pic2).performClick();
        ShowPicActivity pic = AppDriver.next(a, ShowPicActivity.class);
        assertEquals("http://shop.example/img/rv2.png", pic.getIntent().getStringExtra("url"));
        pic.findViewById(R.id.iv_pic).performClick();
        assertTrue(pic.isFinishing());
        // The loop finds the position of a review that has a single picture. It then binds that
        // review into the already-used first row as convertView, and the second picture slot must
        // be hidden so the recycled row does not keep the earlier review's picture.
        int one = 0;
        while (!AppDriver.texts(reviews.getAdapter().getView(one, null, reviews)).contains("有两个有点磕碰。")) one++;
        View reused = reviews.getAdapter().getView(one, reviews.getChildAt(0), reviews);
        assertEquals("a one-picture review in a reused row", View.GONE, reused.findViewById(R.id.comment_pic2).getVisibility());

        // Returns to the product tab, because the store entry is on page 0.
        a.findViewById(R.id.rl_product).performClick();
        p.findViewById(R.id.ll_enter_store).performClick();
        StoresDetailsactivity store = AppDriver.next(a, StoresDetailsactivity.class);
        ListView goods = (ListView) store.findViewById(R.id.storedetails_listview);
        AppDriver.waitUntil("store", () -> {
            AppDriver.layout(goods);
            return AppDriver.texts(goods).contains("许昌鲜果铺");
        });
        assertEquals("12", text(goods, R.id.tv_total));
        // The count excludes footers: one leading row plus three product rows.
        assertEquals(1 + 3, goods.getAdapter().getCount() - goods.getFooterViewsCount());
    }

    @Test
    public void loggedOutBuyingAsksForLogin() throws Exception {
        // No one is logged in here, so each of the four actions starts LoginActivity.
        // getNextStartedActivity consumes started intents in order, so each iteration checks the
        // intent raised by its own click.
        ProductDetailActivity2 a = open("1");
        View p = page(a, 0);
        for (int id : new int[]{R.id.add_to_cart, R.id.buy_rightnow_btn, R.id.ll_shoucang, R.id.ll_togwc}) {
            live(p, id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // The cart icon, last in the array, also finishes the page after it launches the login
        // screen.
        assertTrue("the cart icon leaves the page", a.isFinishing());
    }

    @Test
    public void quantityLimitsBuyNowCartIconAndProductsThatCannotBeBought() throws Exception {
        int uid = AppDriver.loginNewUser();
        ProductDetailActivity2 a = open("1");
        View p = page(a, 0);
        EditText count = (EditText) p.findViewById(R.id.count_editText);
        // The minus button at 1 leaves the quantity at 1, the lower bound.
        p.findViewById(R.id.less_btn).performClick();
        assertEquals("1", count.getText().toString());
        // 12000 is above the cap: the add clamps the field to 9999 and sends nothing, and the plus
        // button at 9999 stays at 9999.
        count.setText("12000");
        live(p, R.id.add_to_cart).performClick();
        assertEquals("9999", count.getText().toString());
        p.findViewById(R.id.add_btn).performClick();
        assertEquals("9999", count.getText().toString());
        // The pause gives any stray request time to reach the server before the empty cart is
        // asserted.
        AppDriver.settle(500);
        assertEquals("too many: nothing sent", "[]", cart(uid));

        count.setText("3");
        // Buy now goes straight to DeliverActivity2, carrying a one-item id list and the quantity
        // as a string.
        live(p, R.id.buy_rightnow_btn).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(DeliverActivity2.class.getName(), buy.getComponent().getClassName());
        assertEquals("[1]", buy.getStringArrayListExtra("selectproductids").toString());
        assertEquals("3", buy.getStringExtra("product_count"));
        live(p, R.id.ll_togwc).performClick();
        Intent toCart = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        // The intent from the cart icon is delivered to MainActivity through newIntent, and it
        // must select the cart tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().newIntent(toCart).get();
        assertTrue("cart tab", main.findViewById(R.id.fram_shop).isSelected());

        // Product 8 cannot be bought: both buy buttons are disabled and the sale-status label is
        // shown.
        ProductDetailActivity2 off = open("8");
        View o = page(off, 0);
        assertFalse(live(o, R.id.add_to_cart).isEnabled());
        assertFalse(live(o, R.id.buy_rightnow_btn).isEnabled());
        assertTrue(o.findViewById(R.id.sale_status).isShown());

        // The reset happens before the build so the wait sees the toast raised while loading id
        // 999. loaded is not used because no product name ever appears for this id.
        ShadowToast.reset();
        ProductDetailActivity2 none = Robolectric.buildActivity(ProductDetailActivity2.class,
                new Intent().putExtra("productDetail2", "999")).setup().get();
        AppDriver.waitUntil("no product", () -> "暂无该商品信息".equals(ShadowToast.getTextOfLatestToast()));
        View n = page(none, 0);
        // With no product loaded, adding to the cart and entering the store each answer with a
        // toast instead of acting.
        assertEquals("无法获得该商品信息", toastAfter(live(n, R.id.add_to_cart)));
        assertEquals("无法获取商家信息", toastAfter(n.findViewById(R.id.ll_enter_store)));
        none.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("back on the first page closes it", none.isFinishing());
    }

    @Test
    public void giftActivityKeepsTheOtherPromotionAndTheGiftLineOpensTheGiftProduct() throws Exception {
        // Product 17 carries both a discount promotion and a gift. The promotion text stays in
        // tv_activity while the gift line is shown separately.
        ProductDetailActivity2 a = open("17");
        View p = page(a, 0);
        assertEquals("满199减20", text(p, R.id.tv_activity));
        assertTrue(p.findViewById(R.id.ll_gift_info).isShown());
        p.findViewById(R.id.tv_gift_goods_name).performClick();
        // Tapping the gift name opens a popup window, so the list is taken from the application's
        // latest popup rather than the activity's views.
        ListView gifts = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_gift_goods);
        View row = gifts.getAdapter().getView(0, null, gifts);
        assertTrue(AppDriver.texts(row), AppDriver.texts(row).contains("河南高筋面粉 2.5kg"));
        gifts.performItemClick(row, 0, 0);
        // Clicking the gift row opens the gift product, id 15, through the same extra that open
        // uses.
        assertEquals("15", shadowOf(a).getNextStartedActivity().getStringExtra("productDetail2"));
    }

    @Test
    public void reviewsPageUntilNoMoreAndShowTheEmptyPicture() throws Exception {
        ProductDetailActivity2 a = open("1");
        page(a, 0).findViewById(R.id.look_allcomment).performClick();
        ListView reviews = (ListView) page(a, 2).findViewById(R.id.fragment_comment_listView);
        // The first page holds 10 reviews plus the load-more footer, 11 adapter entries.
        AppDriver.waitUntil("page 1", () -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == 10 + 1);
        // A load-more while offline fails with a toast. The next successful call still fetches
        // page 2, adding 2 reviews for 12 + 1 entries, which shows the failure did not advance the
        // page.
        AppDriver.offline(() -> {
            ShadowToast.reset();
            a.commentFragment.onLoadMore();
            AppDriver.waitUntil("failed page", () -> "获取数据失败！".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        // Scrolling down first lets the test check that appending page 2 keeps the scroll
        // position.
        reviews.setSelection(8);
        AppDriver.layout(page(a, 2));
        assertTrue("scrolled down", reviews.getFirstVisiblePosition() > 0);
        a.commentFragment.onLoadMore();
        AppDriver.waitUntil("page 2 after the failed one", () -> reviews.getAdapter().getCount() == 12 + 1);
        AppDriver.layout(page(a, 2));
        assertTrue("the list does not jump back to the top", reviews.getFirstVisiblePosition() > 0);
        // A third load finds nothing more. After that, a further load-more answers at once with a
        // no-more-data toast, since no wait precedes the assert, and the count stays at 13.
        a.commentFragment.onLoadMore();
        AppDriver.settle(1000);
        ShadowToast.reset();
        a.commentFragment.onLoadMore();
        assertEquals("没有更多数据了，亲", ShadowToast.getTextOfLatestToast());
        assertEquals(12 + 1, reviews.getAdapter().getCount());

        // Product 2 has no reviews, so the empty picture shows and the all-reviews label reads 0.
        ProductDetailActivity2 b = open("2");
        page(b, 0).findViewById(R.id.look_allcomment).performClick();
        View c = page(b, 2);
        AppDriver.waitUntil("no reviews", () -> c.findViewById(R.id.no_comment_img).getVisibility() == View.VISIBLE);
        assertEquals("全部(0)", text(c, R.id.comment_all));
    }

    @Test
    public void aRecreatedProductPageKeepsItsProduct() throws Exception {
        ActivityController<ProductDetailActivity2> c = Robolectric.buildActivity(ProductDetailActivity2.class,
                new Intent().putExtra("productDetail2", "1")).setup();
        // The reviews tab is tapped before recreation. The recreated activity must still show
        // product 1 on all three pages, each page loading again.
        loaded(c.get()).findViewById(R.id.rl_pinglun).performClick();
        ProductDetailActivity2 a = loaded(c.recreate().get());
        assertEquals("阿克苏冰糖心苹果 5斤", text(page(a, 0), R.id.tv_productname));
        WebView web = (WebView) page(a, 1).findViewById(R.id.fragment_products_webView);
        AppDriver.waitUntil("description", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        View c2 = page(a, 2);
        AppDriver.waitUntil("reviews", () -> AppDriver.shown(c2).contains("很甜很脆，家里人都爱吃。"));
    }

    @Test
    public void storeWithAnOddProductCountShowsTheLastOne() throws Exception {
        // Store 4 holds three products and each list row shows two of them. That gives one leading
        // row plus two product rows, and the last row's right half is hidden because only one
        // product is left for it.
        StoresDetailsactivity store = Robolectric.buildActivity(StoresDetailsactivity.class,
                new Intent().putExtra("StoresDetails", "4")).setup().get();
        ListView goods = (ListView) store.findViewById(R.id.storedetails_listview);
        AppDriver.waitUntil("store", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 2);
        AppDriver.layout(goods);
        assertEquals("3", text(goods, R.id.tv_total));
        assertEquals(1 + 2, goods.getAdapter().getCount() - goods.getFooterViewsCount());
        // Position 2 is the last product row, holding the single leftover product.
        View last = goods.getAdapter().getView(2, null, goods);
        assertTrue(AppDriver.texts(last), AppDriver.texts(last).contains("郑州有机小白菜 500g"));
        assertFalse(last.findViewById(R.id.ll_listright).getVisibility() == View.VISIBLE);
    }
}
