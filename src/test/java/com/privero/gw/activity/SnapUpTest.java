/*
 * Covers the two snap-up lists reached from the home strip, each a SnapUpActivity with a title and
 * a leading countdown row. open taps a home entry, waits for the expected rows and checks that
 * position 0 is the countdown. buy snaps up one row and checks the progress dialog, the success
 * toast, the disabled button and one unit taken from stock, read through SecKillTest.stock.
 */
package com.privero.gw.activity;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnapUpTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.awaitServer();
    }

    private static ListAdapter rows(ListView lv) {
        // Position 0 of the unwrapped adapter is the countdown row, so products start at 1 and n
        // products give n + 1 entries.
        return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static String row(ListView lv, int i) {
        return AppDriver.texts(rows(lv).getView(i, null, lv));
    }

    private static SnapUpActivity open(MainActivity main, int id, String title, int count) throws Exception {
        main.findViewById(id).performClick();
        SnapUpActivity act = AppDriver.next(main, SnapUpActivity.class);
        assertEquals(title, ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        ListView lv = (ListView) act.findViewById(R.id.lv_snap_up_list);
        AppDriver.waitUntil(title + " rows", () -> rows(lv) != null && rows(lv).getCount() == count + 1);
        // The first four characters are the countdown label and the newline that ends it.
        assertEquals("距结束\n", row(lv, 0).substring(0, 4));
        return act;
    }

    /**
     * stockKey is in the stub's key format, for example "153:14" for product 14.
     */
    private static void buy(SnapUpActivity act, int i, String name, String stockKey) throws Exception {
        ListView lv = (ListView) act.findViewById(R.id.lv_snap_up_list);
        int before = SecKillTest.stock(stockKey);
        View row = rows(lv).getView(i, null, lv);
        assertTrue(AppDriver.texts(row), AppDriver.texts(row).contains(name) && AppDriver.texts(row).contains("立即抢购"));
        row.findViewById(R.id.tv_snap_up).performClick();
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("努力抢购中……"));
        // Each poll re-renders the row from the adapter so the purchased state shows up once the
        // request completes.
        AppDriver.waitUntil("bought " + name, () -> row(lv, i).contains("已购买"));
        assertEquals("抢购成功，已加入购物车", ShadowToast.getTextOfLatestToast());
        assertFalse(rows(lv).getView(i, null, lv).findViewById(R.id.tv_snap_up).isEnabled());
        assertEquals(before - 1, SecKillTest.stock(stockKey));
    }

    @Test
    public void bothListsFromTheHomeStripAndBuying() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.waitUntil("seckill strip", () -> main.findViewById(R.id.limited_buy).isShown());
        SnapUpActivity limited = open(main, R.id.limited_buy, "限时抢购", 3);
        ListView lv = (ListView) limited.findViewById(R.id.lv_snap_up_list);
        // Row 1 is the first product. Tapping its button while logged out goes to login.
        View first = rows(lv).getView(1, null, lv);
        first.findViewById(R.id.tv_snap_up).performClick();
        AppDriver.next(limited, LoginActivity.class);
        // Position 2 includes the list's own header, so it addresses the same first product, which
        // opens product 14.
        lv.performItemClick(first, 2, 2);
        Intent detail = shadowOf(limited).getNextStartedActivity();
        assertEquals(ProductDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("14", detail.getStringExtra("productDetail2"));

        AppDriver.loginNewUser();
        // Once logged in, the same first product can be bought.
        buy(limited, 1, "东北珍珠米 10kg", "153:14");

        // The second list opens with its own title and two products.
        open(main, R.id.chenghui_buy, "城会秒", 2);
    }
}
