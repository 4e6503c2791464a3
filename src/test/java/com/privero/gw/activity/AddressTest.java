/*
 * Robolectric tests for delivery addresses: adding, editing and deleting entries in the address
 * list, choosing one at checkout, and refusing a form with missing or invalid fields. child()
 * links a parent activity to the child it launched. It keeps the launch intent, runs the given
 * checks on the child, waits for the child to finish and passes its result back with
 * receiveResult. fill() types into the form that the add and modify screens share and presses
 * save. Server effects are checked with AppDriver.stub state queries keyed by the uid from
 * AppDriver.loginNewUser.
 */
package com.privero.gw.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @BeforeClass
    public static void server() throws Exception {
        // All tests here need the server, so the class waits for it once.
        AppDriver.awaitServer();
    }

    /** Starts the activity {@code from} asked for, lets {@code use} drive it, then hands its result back. */
    private static <T extends Activity> void child(Activity from, Class<T> cls, Use<T> use) throws Exception {
        // Only peeks at the request, leaving it for AppDriver.next; the same intent is needed
        // later to route the result back to the request it answers.
        Intent request = shadowOf(from).peekNextStartedActivity();
        T child = AppDriver.next(from, cls);
        use.on(child);
        // The child may finish only after a network answer, so the result is taken once
        // isFinishing turns true, not right after use runs.
        AppDriver.waitUntil(cls.getSimpleName() + " finished", child::isFinishing);
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * A callback allowed to throw checked exceptions, which java.util.function.Consumer is not, so
     * lambdas can call the throwing AppDriver helpers.
     */
    interface Use<T> {
        void on(T activity) throws Exception;
    }

    private static void fill(Activity form, String name, String phone, String area, String detail) {
        ((EditText) form.findViewById(R.id.et_address_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_address_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_address_area)).setText(area);
        ((EditText) form.findViewById(R.id.et_address_detail)).setText(detail);
        // Save either shows a validation toast and stays, or sends the address and finishes the
        // screen.
        form.findViewById(R.id.btn_save_address).performClick();
    }

    private static View row(ListView list, String text) {
        // Asks the adapter for a fresh view of each row and matches on its text. It throws an
        // AssertionError when no row has the text, so a missing row fails at once instead of
        // returning null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (AppDriver.texts(v).contains(text)) return v;
        }
        throw new AssertionError("no row with " + text);
    }

    private static int rows(ListView list) {
        // A list without an adapter, or hidden behind the empty view, counts as zero rows, so
        // waits for a count also cover the empty state.
        return list.getAdapter() == null || !list.isShown() ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void addEditDeleteAndChooseAtCheckout() throws Exception {
        int uid = AppDriver.loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fram_geren).performClick();
        // Opens the profile tab and lets its content settle before the address entry is clicked.
        AppDriver.settle(300);
        main.findViewById(R.id.ll_address_manage).performClick();
        AddressActivity manager = AppDriver.next(main, AddressActivity.class);
        ListView list = (ListView) manager.findViewById(R.id.lv_address_list);
        // A fresh user has no addresses, so the empty image must show first.
        AppDriver.waitUntil("empty view", () -> manager.findViewById(R.id.iv_null).isShown());

        manager.findViewById(R.id.tv_add_location).performClick();
        child(manager, AddNewAddressActivity.class, add -> {
            // The add form opens with the area already filled in. An empty detail is refused with
            // a toast and the screen stays open; the second fill saves.
            assertEquals("许昌市", ((TextView) add.findViewById(R.id.et_address_area)).getText().toString());
            fill(add, "李四", "13911112222", "许昌市", "");
            assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
            fill(add, "李四", "13911112222", "许昌市", "魏都区七一路1号");
        });
        AppDriver.waitUntil("first row", () -> rows(list) == 1);
        manager.findViewById(R.id.tv_add_location).performClick();
        child(manager, AddNewAddressActivity.class, add -> fill(add, "王五", "13933334444", "许昌市", "东城区学院路2号"));
        AppDriver.waitUntil("second row", () -> rows(list) == 2);
        // A row shows the phone and, on the next line, the area and detail joined together.
        assertTrue(AppDriver.texts(row(list, "王五")).contains("13933334444\n许昌市东城区学院路2号"));

        row(list, "王五").findViewById(R.id.ll_edit).performClick();
        child(manager, ModifyAddressActivity.class, edit -> {
            // The edit form does not split the stored address the way it was typed. Saved with
            // area 许昌市 and detail 东城区学院路2号, it reopens with area 许昌市东城区 and detail 学院路2号.
            assertEquals("许昌市东城区", ((TextView) edit.findViewById(R.id.et_address_area)).getText().toString());
            assertEquals("学院路2号", ((TextView) edit.findViewById(R.id.et_address_detail)).getText().toString());
            fill(edit, "王五改", "13933334444", "许昌市建安区", "新元大道9号");
        });
        AppDriver.waitUntil("edited row", () -> AppDriver.texts(list).contains("王五改"));

        row(list, "李四").findViewById(R.id.ll_delete).performClick();
        // Delete opens a confirmation dialog; confirming it sends the delete and the success toast
        // ends the wait.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(dialog).contains("确定要删除此地址信息吗？"));
        dialog.findViewById(R.id.tv_yes).performClick();
        AppDriver.waitUntil("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list));
        String state = AppDriver.stub("/stub/state?what=addresses&uid=" + uid);
        // The server must hold the edited address, stored as one joined string, and nothing for
        // the deleted entry.
        assertTrue(state, state.contains("许昌市建安区新元大道9号") && !state.contains("李四"));

        // Opens checkout for product "3" to show that an address chosen there comes back into the
        // order preview.
        DeliverActivity2.startDeliverActivity(main, new ArrayList<>(Arrays.asList("3")), "1", false);
        DeliverActivity2 deliver = AppDriver.next(main, DeliverActivity2.class);
        TextView address = (TextView) deliver.findViewById(R.id.tv_address);
        AppDriver.waitUntil("preview", () -> address.getText().length() > 0);
        deliver.findViewById(R.id.img_enter).performClick();
        child(deliver, ChooseAddressActivity.class, choose -> {
            ListView options = (ListView) choose.findViewById(R.id.lv_address_choose);
            // The chooser first lists the one remaining address; adding one from inside it must
            // refresh the list to two.
            AppDriver.waitUntil("choices", () -> rows(options) == 1);
            choose.findViewById(R.id.btn_add_address).performClick();
            child(choose, AddNewAddressActivity.class, add -> fill(add, "赵六", "13955556666", "许昌市", "魏都区八一路3号"));
            AppDriver.waitUntil("new choice", () -> rows(options) == 2);
            // The test does not fix the order of the two entries, so it picks whichever position
            // shows the edited name.
            int edited = AppDriver.texts(options.getAdapter().getView(0, null, options)).contains("王五改") ? 0 : 1;
            options.performItemClick(options.getAdapter().getView(edited, null, options), edited, edited);
            // Tapping an entry sets RESULT_CODE, which child() then hands back to the checkout
            // screen.
            assertEquals(ChooseAddressActivity.RESULT_CODE, shadowOf(choose).getResultCode());
        });
        // After the result, the preview shows the chosen address, name and phone instead of the
        // one loaded first.
        AppDriver.waitUntil("chosen address", () -> address.getText().toString().equals("许昌市建安区新元大道9号"));
        String shown = AppDriver.texts(deliver.getWindow().getDecorView());
        assertTrue(shown, shown.contains("王五改") && shown.contains("电话:13933334444"));
    }

    @Test
    public void addressFormRejectsIncompleteOrWrongInputAndSavesNothing() throws Exception {
        int uid = AppDriver.loginNewUser();
        AddNewAddressActivity add = Robolectric.buildActivity(AddNewAddressActivity.class).setup().get();
        // Each case leaves one field wrong, followed by the toast it must produce. The phone cases
        // are ten digits, then eleven digits starting with 2. A detail of a single space counts as
        // empty.
        String[][] cases = {
                {"", "13911112222", "许昌市", "魏都区", "请输入收货人姓名"},
                {"李四", "", "许昌市", "魏都区", "请输入手机号码"},
                {"李四", "1391111222", "许昌市", "魏都区", "手机号码不合法"},
                {"李四", "23911112222", "许昌市", "魏都区", "手机号码不合法"},
                {"李四", "13911112222", "", "魏都区", "请输入所在地区"},
                {"李四", "13911112222", "许昌市", " ", "请输入详细地址"}};
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // Gives any save that was wrongly sent time to reach the server before checking that the
        // screen is still open and the user has no addresses.
        AppDriver.settle(500);
        assertFalse(add.isFinishing());
        assertEquals("[]", AppDriver.stub("/stub/state?what=addresses&uid=" + uid));
    }
}
