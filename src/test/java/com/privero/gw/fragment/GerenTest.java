/*
 * Exercises the mine tab of MainActivity and the screens it opens: nickname editing, logout, the
 * guards shown when logged out, favourites, feedback and referral codes. Tests act through views
 * and Robolectric shadows, check the toasts, dialogs and started intents that follow, and read
 * server state through AppDriver.stub on /stub/state wherever a change must reach the server.
 * Tests that need a session call AppDriver.loginNewUser first; the logged-out test skips it.
 * mineTab stores the controller and activity in fields, so uname and the other uses of main work
 * only after it has run.
 */
package com.privero.gw.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privero.gw.AppDriver;
import com.privero.gw.R;
import com.privero.gw.activity.AboutActivity;
import com.privero.gw.activity.CollectActivity;
import com.privero.gw.activity.EditInfoActivity;
import com.privero.gw.activity.FeedBackActivity;
import com.privero.gw.activity.MainActivity;
import com.privero.gw.activity.ProductDetailActivity2;
import com.privero.gw.activity.SalesSpreadBackActivity;
import com.privero.gw.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GerenTest {

    /**
     * Set by mineTab and kept so tests can pause and resume the activity, after which the tab
     * shows the current name and login state.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.awaitServer();
    }

    /**
     * Builds a fresh MainActivity, switches to the mine tab and gives it 300 ms to settle.
     */
    private void mineTab() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.fram_geren).performClick();
        AppDriver.settle(300);
    }

    private String uname() {
        return ((TextView) main.findViewById(R.id.text_uname)).getText().toString();
    }

    /**
     * The first tap on edit_txt opens the name field and the second submits the text; after a
     * refused name the field stays open, so a retry needs only one more tap.
     */
    private static void tapEdit(EditInfoActivity edit, String name) {
        edit.findViewById(R.id.edit_txt).performClick();
        ((EditText) edit.findViewById(R.id.edit_name_change)).setText(name);
        edit.findViewById(R.id.edit_txt).performClick();
    }

    /**
     * Returns the server's JSON record for the user, which tests check by substring, such as
     * "name":"小明".
     */
    private static String user(int uid) throws Exception {
        return AppDriver.stub("/stub/state?what=user&uid=" + uid);
    }

    @Test
    public void nicknameChangeShowsOnTheMineTabAndLogoutEndsTheSession() throws Exception {
        int uid = AppDriver.loginNewUser();
        // The nickname saved at login, which the tab must show before any edit.
        String first = (String) SPUtil.getParam("uname", "");
        mineTab();
        assertEquals(first, uname());
        assertFalse(main.findViewById(R.id.login_btn).isShown());

        main.findViewById(R.id.change_info).performClick();
        EditInfoActivity edit = AppDriver.next(main, EditInfoActivity.class);
        // An empty name only earns the 昵称不能为空！ toast.
        tapEdit(edit, "");
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_name_change)).setText("小明");
        edit.findViewById(R.id.edit_txt).performClick();
        // Only the server's success toast ends this wait, and the stored name is then checked on
        // the server as well.
        AppDriver.waitUntil("renamed", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user(uid).contains("\"name\":\"小明\""));
        edit.finish();
        // The tab shows the new name after the edit screen has finished and the activity is paused
        // and resumed.
        controller.pause().resume();
        assertEquals("小明", uname());

        main.findViewById(R.id.ll_uname).performClick();
        EditInfoActivity again = AppDriver.next(main, EditInfoActivity.class);
        assertEquals("小明", ((TextView) again.findViewById(R.id.edit_user_name)).getText().toString());
        again.findViewById(R.id.login_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains("确定要退出当前账号吗？"));
        // Confirming logout closes the edit screen; after another resume the tab shows 未登录 and the
        // login button again.
        confirm.findViewById(R.id.alert_btn_pos).performClick();
        assertTrue(again.isFinishing());
        controller.pause().resume();
        assertEquals("未登录", uname());
        assertTrue(main.findViewById(R.id.login_btn).isShown());
        // Logged out, the favourites entry shows the login dialog and starts no activity.
        main.findViewById(R.id.ll_collect_manage).performClick();
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没有登录，请先登录"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void nicknameRulesKeepBadNamesFromTheServer() throws Exception {
        int uid = AppDriver.loginNewUser();
        String first = (String) SPUtil.getParam("uname", "");
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        // A name containing @ is refused for its characters.
        tapEdit(edit, "小明@家");
        assertEquals("输入内容存在非法字符", ShadowToast.getTextOfLatestToast());
        // The 16-character name is refused for length, while the 15-character name below is
        // accepted, so 15 is the largest length allowed.
        tapEdit(edit, "一二三四五六七八九十一二三四五六");
        assertEquals("输入昵称长度超过限制", ShadowToast.getTextOfLatestToast());
        // After half a second neither the saved preference nor the server record has changed, so
        // neither refused name was stored.
        AppDriver.settle(500);
        assertEquals(first, SPUtil.getParam("uname", ""));
        assertTrue(user(uid).contains("\"name\":\"" + first + "\""));
        tapEdit(edit, "一二三四五六七八九十一二三四五");
        AppDriver.waitUntil("15 characters pass", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutEntriesAskForLoginButAboutOpens() throws Exception {
        // No login in this test, so the tab shows 未登录 and every entry below must be guarded.
        mineTab();
        assertEquals("未登录", uname());
        assertTrue(main.findViewById(R.id.login_btn).isShown());
        int[] entries = {R.id.ll_uname, R.id.change_info, R.id.ll_order_manage, R.id.re_pay, R.id.re_send, R.id.re_accept,
                R.id.re_comment, R.id.my_service, R.id.ll_address_manage, R.id.ll_coupon, R.id.ll_collect_manage};
        // For each entry the dialog shows the login prompt, text_confirm dismisses it, and no
        // activity is started.
        for (int id : entries) {
            main.findViewById(id).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("您还没有登录，请先登录"));
            dialog.findViewById(R.id.text_confirm).performClick();
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // About is the entry that opens without login.
        main.findViewById(R.id.about).performClick();
        AboutActivity about = AppDriver.next(main, AboutActivity.class);
        String texts = AppDriver.texts(about.getWindow().getDecorView());
        assertTrue(texts, texts.contains("GW") && texts.contains("版本号：V1.0"));
    }

    @Test
    public void favouritesFromProductPagesAreListedAndRemoved() throws Exception {
        int uid = AppDriver.loginNewUser();
        mineTab();
        // Favourites products 3 and 5 from their detail pages, waiting after each until the server
        // lists that id, so the collection screen finds both.
        for (String pid : new String[]{"3", "5"}) {
            ProductDetailActivity2.start(main, pid);
            ProductDetailActivity2 page = AppDriver.next(main, ProductDetailActivity2.class);
            AppDriver.settle(500);
            page.findViewById(R.id.ll_shoucang).performClick();
            AppDriver.waitUntil("favourite " + pid, () -> AppDriver.stub("/stub/state?what=favs&uid=" + uid).contains("\"" + pid + "\""));
        }
        main.findViewById(R.id.ll_collect_manage).performClick();
        CollectActivity collect = AppDriver.next(main, CollectActivity.class);
        ListView list = (ListView) collect.findViewById(R.id.lv_collect_list);
        AppDriver.waitUntil("two favourites", () -> list.isShown() && list.getAdapter().getCount() == 2);
        String rows = AppDriver.texts(list.getAdapter().getView(0, null, list)) + AppDriver.texts(list.getAdapter().getView(1, null, list));
        assertTrue(rows, rows.contains("砀山酥梨 5斤") && rows.contains("灵宝高山苹果 10斤"));

        // The opened product's id comes from the productDetail2 extra, so the removal below is
        // checked by id and not by row order.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals(ProductDetailActivity2.class.getName(), open.getComponent().getClassName());
        String first = open.getStringExtra("productDetail2");

        // Calls the long-click listener directly; confirming with yes removes that row on screen
        // and on the server.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("确定要取消收藏吗"));
        dialog.findViewById(R.id.yes).performClick();
        AppDriver.waitUntil("one favourite", () -> "已取消".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1);
        String favs = AppDriver.stub("/stub/state?what=favs&uid=" + uid);
        assertFalse(favs, favs.contains("\"" + first + "\""));

        // Removing the remaining favourite empties the list and shows iv_null.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        AppDriver.waitUntil("empty view", () -> collect.findViewById(R.id.iv_null).isShown());
    }

    @Test
    public void aboutSendsFeedbackAndReferralCode() throws Exception {
        int uid = AppDriver.loginNewUser();
        mineTab();
        main.findViewById(R.id.about).performClick();
        AboutActivity about = AppDriver.next(main, AboutActivity.class);

        about.findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity feedback = AppDriver.next(about, FeedBackActivity.class);
        // Submitting with no text only toasts and keeps the screen open.
        feedback.findViewById(R.id.commit_btn).performClick();
        assertEquals("意见内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        String text = "配送很快" + uid;
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText(text);
        // The counter shows the characters left out of 300; for uid 42 the text is 6 characters
        // long, so it reads 294.
        assertEquals("" + (300 - text.length()), ((TextView) feedback.findViewById(R.id.tv_textSize)).getText().toString());
        feedback.findViewById(R.id.commit_btn).performClick();
        AppDriver.waitUntil("feedback sent", feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.stub("/stub/state?what=feedback").contains(text));

        about.findViewById(R.id.tv_sales_spread).performClick();
        SalesSpreadBackActivity spread = AppDriver.next(about, SalesSpreadBackActivity.class);
        AppDriver.settle(500);
        // ll_input is visible because this user has no referrer yet.
        assertTrue(spread.findViewById(R.id.ll_input).isShown());
        spread.findViewById(R.id.sale_commit_btn).performClick();
        assertEquals("推荐码输入不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) spread.findViewById(R.id.code_input)).setText("" + uid);
        // The user's own id as code is refused as invalid, and the screen closes anyway.
        spread.findViewById(R.id.sale_commit_btn).performClick();
        AppDriver.waitUntil("own code refused", spread::isFinishing);
        assertEquals("推荐码无效", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.tv_sales_spread).performClick();
        SalesSpreadBackActivity second = AppDriver.next(about, SalesSpreadBackActivity.class);
        ((EditText) second.findViewById(R.id.code_input)).setText("1001");
        // Code 1001 is accepted, closes the screen and is stored as the user's referrer on the
        // server.
        second.findViewById(R.id.sale_commit_btn).performClick();
        AppDriver.waitUntil("code sent", second::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(user(uid).contains("\"referrer\":\"1001\""));

        about.findViewById(R.id.tv_sales_spread).performClick();
        SalesSpreadBackActivity third = AppDriver.next(about, SalesSpreadBackActivity.class);
        // With a referrer set, the screen shows the share picture instead of the input and toasts
        // the referrer.
        AppDriver.waitUntil("share picture", () -> third.findViewById(R.id.ll_show_pic).isShown());
        assertFalse(third.findViewById(R.id.ll_input).isShown());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您的推荐人："));
    }
}
