/*
 * Exercises seckill buying through the home strip and SecKillActivity's four time-slot tabs,
 * comparing stock held on the stub server before and after each purchase. The current slot comes
 * from the device clock as the hour divided by 6, so tabs start at 00, 06, 12 and 18. For example,
 * 14:30 gives slot 2 and the clock label "12:00场". Slots before it must show as ended and later
 * ones as upcoming. SnapUpTest reuses stock.
 */
package com.privero.gw.activity;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.privero.gw.AppDriver;
import com.privero.gw.R;
import com.privero.gw.fragment.SecKillFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecKillTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.awaitServer();
    }

    static int stock(String key) throws Exception {
        // Returns the integer the stub's seckill state holds under key. Keys are built as "s" +
        // (slot + 1) + ":" + product id, so slot 2 and product 7 would read "s3:7".
        return JsonParser.parseString(AppDriver.stub("/stub/state?what=seckill")).getAsJsonObject().get(key).getAsInt();
    }

    private static ListAdapter rows(ListView lv) {
        // A list with headers or footers wraps its adapter in HeaderViewListAdapter. Unwrapping
        // gives positions that exclude them, and the method returns null until the list has an
        // adapter.
        return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView lv, int i) {
        // Each call binds a fresh view without a convertView, so the row reflects the adapter's
        // current data rather than an earlier rendered row.
        return rows(lv).getView(i, null, lv);
    }

    @Test
    public void sessionsFromTheHomeStripAndBuyingOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> strip = (AdapterView<?>) main.findViewById(R.id.home_listview);
        AppDriver.waitUntil("seckill strip", () -> strip.getAdapter() != null && strip.getAdapter().getCount() == 2);
        // Integer division maps hours 0–23 to slots 0–3; hour 20, for example, gives slot 3 and
        // "18:00场".
        int slot = LocalTime.now().getHour() / 6;
        String time = String.format("%02d:00场", slot * 6);
        assertEquals(time, ((TextView) main.findViewById(R.id.tv_clock)).getText().toString());
        // A strip row is kept so that its button can be tapped later, both logged out and logged
        // in.
        View stripRow = strip.getAdapter().getView(0, null, strip);
        main.findViewById(R.id.miao_see_more).performClick();
        SecKillActivity act = AppDriver.next(main, SecKillActivity.class);
        ViewPager pager = (ViewPager) act.findViewById(R.id.vp_content);
        AppDriver.waitUntil("time tabs", () -> pager.getAdapter() != null);
        String tabs = AppDriver.texts(act.findViewById(R.id.ll_time4).getRootView());
        assertTrue(tabs, tabs.contains("00:00") && tabs.contains("06:00") && tabs.contains("12:00") && tabs.contains("18:00"));
        assertEquals(4, pager.getAdapter().getCount());
        // The pager opens on the current slot, whose big label is selected and whose small label
        // shows the slot as running.
        assertEquals(slot, pager.getCurrentItem());
        assertEquals("抢购中", ((TextView) act.findViewById(new int[]{R.id.tv_small1, R.id.tv_small2, R.id.tv_small3, R.id.tv_small4}[slot])).getText().toString());
        assertTrue(act.findViewById(new int[]{R.id.tv_big1, R.id.tv_big2, R.id.tv_big3, R.id.tv_big4}[slot]).isSelected());

        SecKillFragment frag = (SecKillFragment) act.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + slot);
        ListView lv = (ListView) frag.getView().findViewById(R.id.lv_sec_kill_product);
        AppDriver.waitUntil("seckill rows", () -> rows(lv) != null && rows(lv).getCount() == 2);
        assertEquals("距结束", ((TextView) frag.getView().findViewById(R.id.tv_header_desc)).getText().toString());
        String first = AppDriver.texts(row(lv, 0));
        assertTrue(first, first.contains("立即抢购") && first.contains("已售"));

        View tapped = row(lv, 0);
        // Position 1 counts the list's header, so this clicks product row 0 and opens its product
        // page. The snap-up button and the strip button each go to login while logged out.
        lv.performItemClick(tapped, 1, 1);
        android.content.Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(ProductDetailActivity2.class.getName(), detail.getComponent().getClassName());
        tapped.findViewById(R.id.tv_snap_up).performClick();
        AppDriver.next(act, LoginActivity.class);
        stripRow.findViewById(R.id.miao_btn).performClick();
        AppDriver.next(main, LoginActivity.class);

        AppDriver.loginNewUser();
        // Asks the seckill list API directly for this slot, which is 1-based in seckill_time, to
        // learn the first product's id and build its stock key.
        String key = "s" + (slot + 1) + ":" + JsonParser.parseString(AppDriver.stub("/api/app_uc150.php?city_id=411000&seckill_time=" + (slot + 1)))
                .getAsJsonObject().getAsJsonArray("date").get(0).getAsJsonObject().get("product_id").getAsString();
        int before = stock(key);
        View button = row(lv, 0).findViewById(R.id.tv_snap_up);
        button.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(progress.getWindow().getDecorView()).contains("努力抢购中……"));
        // A progress dialog is shown while the request runs, and the button is already disabled so
        // it cannot be tapped twice.
        assertFalse(button.isEnabled());
        AppDriver.waitUntil("bought", () -> AppDriver.texts(row(lv, 0)).contains("已购买"));
        assertEquals("抢购成功，已加入购物车", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertFalse(row(lv, 0).findViewById(R.id.tv_snap_up).isEnabled());
        // Exactly one unit left stock, and the product page opened earlier belongs to the bought
        // product.
        assertEquals(before - 1, stock(key));
        assertEquals(detail.getStringExtra("productDetail2"), key.substring(key.indexOf(':') + 1));

        stripRow.findViewById(R.id.miao_btn).performClick();
        // The strip's first product is refused as a repeat purchase. Stock is unchanged and the
        // strip button stays enabled.
        AppDriver.waitUntil("refusal", () -> ShadowToast.getTextOfLatestToast().contains("不能重复抢购"));
        assertTrue("a refusal leaves the strip button", stripRow.findViewById(R.id.miao_btn).isEnabled());
        assertEquals(before - 1, stock(key));
        View other = strip.getAdapter().getView(1, null, strip);
        other.findViewById(R.id.miao_btn).performClick();
        // The second strip product can still be bought, and success disables its button.
        AppDriver.waitUntil("strip bought", () -> !other.findViewById(R.id.miao_btn).isEnabled());
        assertEquals("抢购成功，已加入购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherSlotsShowWhetherTheyAreOverOrToCome() throws Exception {
        SecKillActivity act = Robolectric.buildActivity(SecKillActivity.class).setup().get();
        ViewPager pager = (ViewPager) act.findViewById(R.id.vp_content);
        AppDriver.waitUntil("time tabs", () -> pager.getAdapter() != null);
        // Each slot other than the current one is checked: earlier slots show ended and sold out,
        // later ones show upcoming and not yet open, and both keep their buttons disabled.
        int slot = LocalTime.now().getHour() / 6;
        int[] tabs = {R.id.ll_time1, R.id.ll_time2, R.id.ll_time3, R.id.ll_time4};
        for (int i = 0; i < 4; i++) {
            if (i == slot) continue;
            act.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            SecKillFragment frag = (SecKillFragment) act.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + i);
            ListView lv = (ListView) frag.getView().findViewById(R.id.lv_sec_kill_product);
            String desc = i < slot ? "已结束" : "距开始", button = i < slot ? "已售完" : "暂未开放";
            // The wait also requires the header text, so the buttons are checked only after the
            // slot's state has been applied.
            AppDriver.waitUntil("slot " + i, () -> rows(lv) != null && rows(lv).getCount() == 2
                    && desc.equals(((TextView) frag.getView().findViewById(R.id.tv_header_desc)).getText().toString()));
            for (int r = 0; r < 2; r++) {
                View b = row(lv, r).findViewById(R.id.tv_snap_up);
                assertEquals(button, ((TextView) b).getText().toString());
                assertFalse(b.isEnabled());
            }
            assertEquals(i < slot ? "已结束" : "即将开始", ((TextView) act.findViewById(
                    new int[]{R.id.tv_small1, R.id.tv_small2, R.id.tv_small3, R.id.tv_small4}[i])).getText().toString());
        }
    }
}
