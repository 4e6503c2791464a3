/*
 * Robolectric tests for the order screens. They cover the tabbed order manager, paying,
 * cancelling, refunds, receiving, reviews with picture uploads, after-sale requests, deleting, and
 * the older expandable order list. Orders come either from a checkout through DeliverActivity2 or
 * straight from the server API in order(). Each manager tab is a ViewPager fragment found by the
 * FragmentPagerAdapter tag "android:switcher:<pager id>:<page>". ids() reads the order ids a page
 * lists, and awaitShown polls until an id appears or disappears. act() answers the confirmation
 * dialog that each order button opens, and the PayStandIn paid flag is reset after every test.
 */
package com.privero.gw.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privero.gw.AppDriver;
import com.privero.gw.R;
import com.privero.gw.bean.OrderBean;
import com.privero.gw.utils.SPUtil;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import pay.PayStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        // Every test needs the server, so the class waits for it once.
        AppDriver.awaitServer();
    }

    @After
    public void unpaid() {
        // A test that pays sets the flag to true; resetting it keeps later payments from
        // succeeding without asking.
        PayStandIn.setPaid(false);
    }

    private static ListView list(OrderManagerActivity om, int page) {
        // Returns null when the page's fragment is not created yet or its view has been destroyed,
        // which happens to pages far from the current one.
        Fragment f = om.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + page);
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.lv_order_list);
    }

    /** The order ids a page shows (none while its empty view is up). */
    private static List<String> ids(ListView lv) {
        List<String> ids = new ArrayList<>();
        // A missing or hidden list means the page shows its empty view, so no ids are reported.
        if (lv == null || lv.getAdapter() == null || lv.getVisibility() != View.VISIBLE) return ids;
        // Reads the OrderBean items straight from the adapter rather than the visible rows, so
        // orders scrolled off screen are still counted.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) ids.add(((OrderBean) lv.getAdapter().getItem(i)).getOrders_id());
        return ids;
    }

    private static void awaitShown(OrderManagerActivity om, int page, String id, boolean shown) throws Exception {
        // Rebuilds the page's list each time round, so it keeps working when the page's view is
        // destroyed and recreated meanwhile.
        AppDriver.waitUntil("order " + id + (shown ? " on " : " gone from ") + "page " + page,
                () -> ids(list(om, page)).contains(id) == shown);
    }

    private static View row(ListView lv, String id) {
        // Builds a fresh row view for the order's position. The id must already be listed, since
        // indexOf returns -1 otherwise, so callers wait for it with awaitShown first.
        return lv.getAdapter().getView(ids(lv).indexOf(id), null, lv);
    }

    /**
     * Each order row holds its own inner ListView of products; n picks a product within the order.
     */
    private static View productRow(View orderRow, int n) {
        ListView products = (ListView) orderRow.findViewById(R.id.lv_product_list);
        return products.getAdapter().getView(n, null, products);
    }

    /** Taps an order button, checks the question, confirms and waits for the toast. */
    private static void act(View orderRow, int button, String question, String toast) throws Exception {
        TextView b = (TextView) orderRow.findViewById(button);
        b.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // The dialog's question is checked exactly before confirming, so a button that opens the
        // wrong action fails here.
        assertEquals(question, ((TextView) content.findViewById(R.id.alert_message)).getText().toString());
        content.findViewById(R.id.tv_yes).performClick();
        // Waits for this exact toast, since the server answers after the click.
        AppDriver.waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void tab(OrderManagerActivity om, int tabId) throws Exception {
        om.findViewById(tabId).performClick();
        // Lets the tab switch and any page load it starts settle before the page is read.
        AppDriver.settle(100);
    }

    private static String checkout(Activity from, String pid) throws Exception {
        ArrayList<String> ids = new ArrayList<>(Arrays.asList(pid));
        DeliverActivity2.startDeliverActivity(from, ids, "1", false);
        DeliverActivity2 deliver = AppDriver.next(from, DeliverActivity2.class);
        // Waits for the preview's phone line, which shows the delivery address has loaded, before
        // committing.
        AppDriver.waitUntil("preview", () -> ((TextView) deliver.findViewById(R.id.tv_phone)).getText().toString().startsWith("电话:"));
        deliver.findViewById(R.id.btn_commit).performClick();
        ShadowActivity sd = shadowOf(deliver);
        AppDriver.waitUntil("pay screen", () -> sd.peekNextStartedActivity() != null);
        // Committing opens the pay screen; its "order_ids" extra holds the id of the new order,
        // which is returned.
        return sd.getNextStartedActivity().getStringExtra("order_ids");
    }

    private static int uploads() throws Exception {
        // Counts the upload records the server reports, so tests can compare before and after.
        return JsonParser.parseString(AppDriver.stub("/stub/state?what=uploads")).getAsJsonArray().size();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that returns the first view of the given type, the root included, or
        // null.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /** Puts two small pictures where the image picker looks, picks them there and hands them to the review screen. */
    private static void pickTwoPictures(PostCommentActivity post) throws Exception {
        // Writes two 40×30 PNG files into the public pictures folder, where the picker lists
        // images from.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (String n : new String[]{"a", "b"}) {
            BufferedImage im = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            im.setRGB(3, 3, 0xff0000);
            ImageIO.write(im, "png", new File(dir, "review_" + n + ".png"));
        }
        ViewGroup siv = (ViewGroup) post.findViewById(R.id.siv_select_img);
        ((ViewGroup) siv.getChildAt(siv.getChildCount() - 1)).getChildAt(0).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        View root = grid.getWindow().getDecorView();
        GridView gv = find(root, GridView.class);
        AppDriver.waitUntil("pictures listed", () -> gv.getAdapter().getCount() >= 2);
        // Selects the first two pictures and presses the first Button in the picker, which
        // confirms the choice and finishes it.
        gv.performItemClick(null, 0, 0);
        gv.performItemClick(null, 1, 1);
        find(root, Button.class).performClick();
        assertTrue(grid.isFinishing());
        shadowOf(post).receiveResult(pick, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    @Test
    public void sampleUserPlacesPaysCancelsReceivesReviewsAppliesForServiceAndDeletes() throws Exception {
        // Uses the preloaded user 1001 by writing its uid and name directly, with no login. Its
        // existing order 100003 is used from the receipt tab on.
        SPUtil.setParam("uid", 1001);
        SPUtil.setParam("uname", "测试用户");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two new orders, a for product 20 and b for product 2, both unpaid.
        String a = checkout(main, "20"), b = checkout(main, "2");

        main.findViewById(R.id.fram_geren).performClick();
        AppDriver.settle(100);
        main.findViewById(R.id.ll_order_manage).performClick();
        OrderManagerActivity om = AppDriver.next(main, OrderManagerActivity.class);
        awaitShown(om, 0, a, true);
        awaitShown(om, 0, b, true);
        String texts = AppDriver.texts(row(list(om, 0), a));
        // The "all" page lists a as unpaid with one item.
        assertTrue(texts, texts.contains(a) && texts.contains("待付款") && texts.contains("共1件商品"));

        tab(om, R.id.tv_order_no_pay);
        awaitShown(om, 1, a, true);
        awaitShown(om, 1, b, true);
        // On the unpaid page, cancelling a removes it.
        act(row(list(om, 1), a), R.id.btn_left, "确定要取消吗？", "取消成功");
        awaitShown(om, 1, a, false);

        row(list(om, 1), b).findViewById(R.id.btn_right).performClick();
        PayActivity pay = AppDriver.next(om, PayActivity.class);
        // The paid flag must be set before pressing pay, because the pay screen finishes with the
        // success toast only when payment reports paid.
        PayStandIn.setPaid(true);
        pay.findViewById(R.id.btn_pay).performClick();
        AppDriver.waitUntil("paid", pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        awaitShown(om, 1, b, false);
        // Once paid, b moves to page 2; a refund request removes it from there too.
        tab(om, R.id.tv_order_no_delive);
        awaitShown(om, 2, b, true);
        act(row(list(om, 2), b), R.id.btn_right, "确定要申请退款吗？", "申请退款成功");
        awaitShown(om, 2, b, false);

        tab(om, R.id.tv_order_no_receipt);
        awaitShown(om, 3, "100003", true);
        // Confirming receipt moves 100003 off page 3 and onto the review page.
        act(row(list(om, 3), "100003"), R.id.btn_right, "确定要收货吗？", "收货成功");
        awaitShown(om, 3, "100003", false);

        tab(om, R.id.tv_order_no_comment);
        awaitShown(om, 4, "100003", true);
        TextView review = (TextView) productRow(row(list(om, 4), "100003"), 0).findViewById(R.id.tv_comment);
        assertEquals("评价", review.getText().toString());
        review.performClick();
        PostCommentActivity post = AppDriver.next(om, PostCommentActivity.class);
        AppDriver.waitUntil("product header", () -> "原木卷纸 10卷".equals(((TextView) post.findViewById(R.id.tv_product_name)).getText().toString()));
        assertEquals("共2件商品", ((TextView) post.findViewById(R.id.tv_product_count)).getText().toString());
        int uploads = uploads();
        pickTwoPictures(post);
        // Picking pictures raises a progress dialog. Once it hides, exactly two more uploads
        // exist, so the dialog stays up until every picture is uploaded.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppDriver.waitUntil("pictures uploaded", () -> !progress.isShowing());
        assertEquals("the dialog waits for every picture", uploads + 2, uploads());
        post.findViewById(R.id.btn_post_comment).performClick();
        // Text is required, even with pictures attached.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.et_comment)).setText("纸很厚实，值得购买");
        post.findViewById(R.id.btn_post_comment).performClick();
        AppDriver.waitUntil("review posted", post::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The review is stored under product 19, the product of order 100003, and its first entry
        // keeps both pictures.
        assertEquals(2, JsonParser.parseString(AppDriver.stub("/stub/state?what=reviews&pid=19")).getAsJsonArray()
                .get(0).getAsJsonObject().getAsJsonArray("imgs").size());
        awaitShown(om, 4, "100003", false);

        tab(om, R.id.tv_order_all);
        awaitShown(om, 0, "100003", true);
        ListView products = (ListView) row(list(om, 0), "100003").findViewById(R.id.lv_product_list);
        products.performItemClick(null, 0, 0);
        ProductDetailActivity2 product = AppDriver.next(om, ProductDetailActivity2.class);
        product.findViewById(R.id.rl_pinglun).performClick();
        AppDriver.waitUntil("reviews", () -> {
            ListView lv = (ListView) product.findViewById(R.id.fragment_comment_listView);
            // The review list loads in a detail tab and has header and footer views, so the wait
            // needs at least one row beyond them.
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount();
        });
        ListView reviews = (ListView) product.findViewById(R.id.fragment_comment_listView);
        // Position getHeaderViewsCount() is the first real review row.
        View first = reviews.getAdapter().getView(reviews.getHeaderViewsCount(), null, reviews);
        assertTrue(AppDriver.texts(first).contains("纸很厚实，值得购买"));
        first.findViewById(R.id.comment_pic2).performClick();
        String shown = AppDriver.next(product, ShowPicActivity.class).getIntent().getStringExtra("url");
        // The second picture opens ShowPicActivity with a server URL of the checked form, and its
        // file name must be among the recorded uploads.
        assertTrue(shown, shown.matches("http://shop\\.example/uploads/c\\d+_\\d+\\.jpg") && AppDriver.stub("/stub/state?what=uploads").contains(shown.substring(shown.lastIndexOf('/') + 1)));

        // The profile tab is still on main, so the after-sale screen is opened from there.
        main.findViewById(R.id.my_service).performClick();
        AfterSaleActivity service = AppDriver.next(main, AfterSaleActivity.class);
        ListView sale = (ListView) service.findViewById(R.id.lv_order_list);
        AppDriver.waitUntil("after-sale orders", () -> ids(sale).contains("100003"));
        TextView shouhou = (TextView) productRow(row(sale, "100003"), 0).findViewById(R.id.tv_comment);
        assertEquals("售后", shouhou.getText().toString());
        shouhou.performClick();
        ApplyServiceActivity apply = AppDriver.next(service, ApplyServiceActivity.class);
        apply.findViewById(R.id.tv_commit).performClick();
        // An empty description is refused before anything is sent.
        assertEquals("请描述下您的问题", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_info)).setText("卷纸有破损");
        apply.findViewById(R.id.tv_commit).performClick();
        // Waits until the latest dialog is the thank-you one; confirming it closes the apply
        // screen.
        AppDriver.waitUntil("thank-you dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg) != null);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("您的申请我们已收到，后期会有客服人员与您联系，谢谢！", ((TextView) thanks.findViewById(R.id.alert_msg)).getText().toString());
        thanks.findViewById(R.id.text_confirm).performClick();
        assertTrue(apply.isFinishing());
        // The server's orders for user 1001 now contain the description.
        assertTrue(AppDriver.stub("/stub/state?what=orders&uid=1001").contains("卷纸有破损"));

        awaitShown(om, 0, a, true);
        // The cancelled order a is deleted from the "all" page, and the server no longer lists its
        // quoted id.
        act(row(list(om, 0), a), R.id.btn_right, "确定要删除订单吗？", "删除订单成功");
        awaitShown(om, 0, a, false);
        assertFalse(AppDriver.stub("/stub/state?what=orders&uid=1001").contains("\"" + a + "\""));
    }

    /** A fresh user's order for one product, placed (and paid and completed when asked) at the stand-in directly. */
    private static String order(int uid, String pid, int status) throws Exception {
        // Creates an address for the user and reads its "bookid", which the placed order uses as
        // its delivery target.
        String bookid = JsonParser.parseString(AppDriver.stub("/api/app_uc160.php?user_id=" + uid + "&name=a&phone=13900001111&address="
                + URLEncoder.encode("河南省许昌市魏都区一号", "UTF-8"))).getAsJsonObject().get("bookid").getAsString();
        AppDriver.stub("/api/app_uc100.php?userid=" + uid + "&productsid=" + pid + "&suu=1");
        // Places an order for the product at the server; the new order id is the first element of
        // the "date" array in the answer.
        String id = JsonParser.parseString(AppDriver.stub("/api/app_uc105.php?city=411000&customer_id=" + uid + "&productsid=" + pid
                + "&sendto=" + bookid)).getAsJsonObject().getAsJsonArray("date").get(0).getAsString();
        // A status above 1 makes one more server call for the order, and a status above 2 makes
        // another. The tests pass 1, 2 and 8.
        if (status > 1) AppDriver.stub("/api/app_uc163.php?user_id=" + uid + "&order_id=" + id);
        if (status > 2) AppDriver.stub("/api/app_uc136.php?order_id=" + id);
        return id;
    }

    @Test
    public void anActionTheServerRefusesSaysSoAndAnEmptyPageShowsTheEmptyImage() throws Exception {
        int uid = AppDriver.loginNewUser();
        String id = order(uid, "20", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fram_geren).performClick();
        AppDriver.settle(100);
        // This entry opens the manager with the unpaid tab already selected.
        main.findViewById(R.id.re_pay).performClick();
        OrderManagerActivity om = AppDriver.next(main, OrderManagerActivity.class);
        assertTrue(om.findViewById(R.id.tv_order_no_pay).isSelected());
        awaitShown(om, 1, id, true);
        // Calls app_uc135 for the order at the server first, so the cancel from the app is refused
        // with 取消失败 and the order stays listed.
        AppDriver.stub("/api/app_uc135.php?order_id=" + id);
        act(row(list(om, 1), id), R.id.btn_left, "确定要取消吗？", "取消失败");
        assertTrue(ids(list(om, 1)).contains(id));

        tab(om, R.id.tv_order_no_delive);
        // A new user has nothing on page 2, so the empty image in the list's parent shows and the
        // list itself stays hidden.
        AppDriver.waitUntil("empty page", () -> list(om, 2) != null && ((View) list(om, 2).getParent()).findViewById(R.id.iv_null).isShown());
        assertFalse(list(om, 2).isShown());
    }

    @Test
    public void aPageLeftBeforeItsOrdersArriveShowsThemOnReturn() throws Exception {
        int uid = AppDriver.loginNewUser();
        String id = order(uid, "20", 1);
        // A plain Activity is enough to launch the manager, which receives the tab and the uid in
        // its start call.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        OrderManagerActivity.startOrderManagerActivity(main, OrderManagerActivity.ALL, uid);
        OrderManagerActivity om = AppDriver.next(main, OrderManagerActivity.class);
        awaitShown(om, 0, id, true);
        om.findViewById(R.id.tv_order_no_pay).performClick(); // page 1 asks for its orders
        ((ViewPager) om.findViewById(R.id.vp_content)).setCurrentItem(3, false); // and is swiped far away at once
        om.getSupportFragmentManager().executePendingTransactions(); // its view goes before the answer is handled
        // By the time page 3 shows empty, page 1's view is gone.
        AppDriver.waitUntil("page 3 empty", () -> list(om, 3) != null && ((View) list(om, 3).getParent()).findViewById(R.id.iv_null).isShown());
        // Gives page 1's late answer time to arrive while it has no view.
        AppDriver.settle(300);
        tab(om, R.id.tv_order_no_pay);
        // Returning to page 1 must still list the order, so that answer must not break or be lost.
        awaitShown(om, 1, id, true);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reviewRulesAnonymityAndRemovingAnUploadedPicture() throws Exception {
        int uid = AppDriver.loginNewUser();
        // The order is for product 21 and is created with status 8.
        String id = order(uid, "21", 8);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        PostCommentActivity.startActivity(main, "21", uid + "", id);
        PostCommentActivity post = AppDriver.next(main, PostCommentActivity.class);
        EditText text = (EditText) post.findViewById(R.id.et_comment);
        View submit = post.findViewById(R.id.btn_post_comment);
        // Fifty-one copies of one character, one more than the 50-character limit the toast names.
        text.setText(new String(new char[51]).replace('\0', '好'));
        submit.performClick();
        assertEquals("评论内容长度不能超过50", ShadowToast.getTextOfLatestToast());
        text.setText("洗发水不错");
        ((RatingBar) post.findViewById(R.id.rb_service_comment)).setRating(0);
        submit.performClick();
        assertEquals("请完成星级评价", ShadowToast.getTextOfLatestToast());
        ((RatingBar) post.findViewById(R.id.rb_service_comment)).setRating(4);

        int uploads = uploads();
        pickTwoPictures(post);
        AppDriver.waitUntil("two uploads", () -> uploads() == uploads + 2);
        // Waits after both uploads so the picture cells are in place before one is removed.
        AppDriver.settle(1000);
        ViewGroup siv = (ViewGroup) post.findViewById(R.id.siv_select_img);
        ((ViewGroup) siv.getChildAt(0)).getChildAt(1).performClick();
        AppDriver.waitUntil("picture removed", () -> siv.getChildCount() == 2);
        assertEquals(uploads + 1, uploads());
        ((ViewGroup) siv.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(AppDriver.next(post, ShowPicActivity.class).getIntent().getStringExtra("url").startsWith("file://"));

        // With anonymity switched on, the stored review name ends in "**". The review keeps only
        // the one remaining picture, and its rating is checked as 4.7.
        post.findViewById(R.id.ib_anonymity).performClick();
        submit.performClick();
        AppDriver.waitUntil("review posted", post::isFinishing);
        JsonObject review = JsonParser.parseString(AppDriver.stub("/stub/state?what=reviews&pid=21")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("洗发水不错", review.get("text").getAsString());
        assertTrue(review.get("name").getAsString().endsWith("**"));
        assertEquals(1, review.getAsJsonArray("imgs").size());
        assertEquals("4.7", review.get("rating").getAsString());
    }

    @Test
    public void legacyOrderListCompletesThenDeletesAnOrder() throws Exception {
        int uid = AppDriver.loginNewUser();
        // The order is created with status 2, so the older list offers the complete action for it.
        String id = order(uid, "19", 2);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        OrderActivity.startOrderActivity(main, uid);
        OrderActivity legacy = AppDriver.next(main, OrderActivity.class);
        ExpandableListView lv = (ExpandableListView) legacy.findViewById(R.id.lv_order_list);
        // Waits for an adapter holding exactly one group, the new order.
        AppDriver.waitUntil("orders", () -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        assertTrue(AppDriver.texts(adapter.getGroupView(0, false, null, lv)).contains("No." + id));
        lv.expandGroup(0);
        // Child 1 of the order's group is the row with the item total and the action buttons.
        View footer = adapter.getChildView(0, 1, true, null, lv);
        assertTrue(AppDriver.texts(footer).contains("共1件商品"));
        assertEquals("完成", ((TextView) footer.findViewById(R.id.tv_pay_order)).getText().toString());
        act(footer, R.id.tv_pay_order, "确定要完成订单吗？", "完成订单成功");
        // Completing the order sets its server status to 8.
        assertTrue(AppDriver.stub("/stub/state?what=orders&uid=" + uid).contains("\"status\":8"));
        // The list reloads after completing, and the same button slot then offers deletion.
        AppDriver.waitUntil("reloaded", () -> ((TextView) adapter.getChildView(0, 1, true, null, lv).findViewById(R.id.tv_delete_order)).getText().toString().equals("删除订单"));
        act(adapter.getChildView(0, 1, true, null, lv), R.id.tv_delete_order, "确定要删除吗？", "删除成功");
        // Deleting the only order shows the empty image, and the server's order list for the user
        // is empty.
        assertTrue(legacy.findViewById(R.id.iv_null).isShown());
        assertEquals("[]", AppDriver.stub("/stub/state?what=orders&uid=" + uid));
    }
}
