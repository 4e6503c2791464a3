/*
 * Exercises the store screens against the test server. It covers a product page opening its store,
 * the store's paged product list with a failed page in between, an unknown store id, and the
 * store-category screen with its keyword search and result list. The helpers share one pattern. A
 * click starts an activity, and the test reads the Intent extras with peekNextStartedActivity.
 * AppDriver.next then builds the started activity, and AppDriver.waitUntil polls until the
 * expected text is shown. host() gives a blank Activity that the static start helpers launch from.
 */
package com.privero.gw.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.privero.gw.AppDriver;
import com.privero.gw.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.awaitServer();
    }

    /**
     * A plain Activity used only as the launching context for the screens' static start methods.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Checks that the store id went in the StoresDetails extra, then waits until the store page
     * shows its name. peek is used instead of getNextStartedActivity so the Intent stays queued
     * for AppDriver.next.
     */
    private static StoresDetailsactivity store(Activity from, String id, String name) throws Exception {
        assertEquals(id, shadowOf(from).peekNextStartedActivity().getStringExtra("StoresDetails"));
        StoresDetailsactivity store = AppDriver.next(from, StoresDetailsactivity.class);
        AppDriver.waitUntil("store " + name, () -> AppDriver.shown(store.getWindow().getDecorView()).contains(name));
        return store;
    }

    /**
     * Types the word, taps the search icon and returns the latest toast text. For an empty word
     * this is the empty-input message. Otherwise it is whatever toast came last, so callers reset
     * toasts where that matters.
     */
    private static String search(Activity a, String word) {
        ((EditText) a.findViewById(R.id.pruduct_search)).setText(word);
        a.findViewById(R.id.iv_ico_class_search).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void productPageOpensItsStoreWithPagedProducts() throws Exception {
        Activity host = host();
        ProductDetailActivity2.start(host, "3");
        ProductDetailActivity2 product = AppDriver.next(host, ProductDetailActivity2.class);
        AppDriver.waitUntil("product", () -> AppDriver.shown(product.getWindow().getDecorView()).contains("砀山酥梨"));
        product.findViewById(R.id.ll_enter_store).performClick();
        StoresDetailsactivity store = store(product, "1", "许昌鲜果铺");

        ListView list = (ListView) store.findViewById(R.id.storedetails_listview);
        String texts = AppDriver.shown(list);
        // The header carries the address and the counters. The total sales figure is matched as
        // any run of digits before its label, because its value is not fixed by the test.
        assertTrue(texts, texts.contains("许昌市魏都区七一路18号") && texts.contains("12\n全部宝贝") && texts.contains("2\n优惠券")
                && texts.matches("(?s).*\n\\d+\n总销量.*") && texts.contains("阿克苏冰糖心苹果 5斤") && texts.contains("59.00"));
        // The list starts with 5 entries: 1 header, 3 rows of two products each, and 1 footer.
        // Page 2 then adds three rows, making 8.
        assertEquals("header, 3 rows of two, footer", 5, list.getCount());
        // Inside AppDriver.offline the load-more request fails and logs under tag tao. The
        // following call must still fetch page 2, so a failed page must not advance the paging.
        AppDriver.offline(() -> {
            store.onLoadMore();
            AppDriver.waitUntil("failed page", () -> ShadowLog.getLogsForTag("tao").stream().anyMatch(l -> l.msg.equals("商家详情联网失败")));
            return null;
        });
        store.onLoadMore();
        AppDriver.waitUntil("page 2 after the failed one", () -> list.getCount() == 8);
        assertTrue(AppDriver.shown(list).contains("沃柑 3斤"));
        // Resetting toasts makes sure the end-of-data toast comes from this third call. The count
        // staying at 8 shows nothing was appended.
        ShadowToast.reset();
        store.onLoadMore();
        AppDriver.waitUntil("end", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, list.getCount());

        // Climbs from the product title to its ll_listright container, because the click that
        // opens a product is performed on the right half of a two-product row. Here it opens
        // product 2.
        View right = AppDriver.find(list, "烟台红富士苹果 3斤");
        while (right.getId() != R.id.ll_listright) right = (View) right.getParent();
        right.performClick();
        assertEquals("2", AppDriver.next(store, ProductDetailActivity2.class).getIntent().getStringExtra("productDetail2"));

        // A store id the server does not know (999) must give a toast and a list with no entries
        // at all, not even a header.
        Intent unknown = new Intent().putExtra("StoresDetails", "999");
        StoresDetailsactivity none = Robolectric.buildActivity(StoresDetailsactivity.class, unknown).setup().get();
        AppDriver.waitUntil("no store", () -> "暂无该店铺信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no rows", 0, ((ListView) none.findViewById(R.id.storedetails_listview)).getCount());
    }

    @Test
    public void storeCategoriesLeadToStoresAndStoreSearch() throws Exception {
        Activity host = host();
        StoresClassyactivity.StartActivity(host);
        StoresClassyactivity classy = AppDriver.next(host, StoresClassyactivity.class);
        ListView cats = (ListView) classy.findViewById(R.id.storeclassy_listview);
        // The category list has three entries. The settle lets the first category's stores fill
        // the right-hand container, which must not yet show the grain-and-oil store.
        AppDriver.waitUntil("store categories", () -> cats.getCount() == 3);
        AppDriver.settle(200);
        View right = classy.findViewById(R.id.storefragment_container);
        String texts = AppDriver.shown(right);
        assertTrue(texts, texts.contains("许昌鲜果铺") && texts.contains("郑州果品中心") && !texts.contains("好粮仓粮油店"));

        AppDriver.tapRow(cats, "粮油");
        AppDriver.settle(300);
        texts = AppDriver.shown(right);
        assertTrue(texts, texts.contains("好粮仓粮油店") && !texts.contains("许昌鲜果铺"));
        // The tapped category's text takes the highlight color 0xffff8000.
        assertEquals(0xffff8000, AppDriver.find(cats, "粮油").getCurrentTextColor());
        AppDriver.tapRow((AdapterView<?>) right.findViewById(R.id.storesclassy_listview), "好粮仓粮油店");
        store(classy, "2", "好粮仓粮油店");
        AppDriver.tapRow(cats, "水果生鲜");

        // An empty keyword shows a toast and starts no activity.
        assertEquals("输入不能为空", search(classy, ""));
        assertNull(shadowOf(classy).getNextStartedActivity());
        search(classy, "粮");
        // The search Intent carries status stores_earch and the keyword in stores_keyword. It is
        // peeked rather than popped so AppDriver.next can still build StoresListActivity from it.
        Intent asked = shadowOf(classy).peekNextStartedActivity();
        assertEquals("stores_earch", asked.getStringExtra("status"));
        assertEquals("粮", asked.getStringExtra("stores_keyword"));
        StoresListActivity found = AppDriver.next(classy, StoresListActivity.class);
        ListView rows = (ListView) found.findViewById(R.id.storelistview);
        AppDriver.waitUntil("stores found", () -> rows.getCount() == 1);
        texts = AppDriver.shown(rows);
        assertTrue(texts, texts.contains("好粮仓粮油店") && texts.contains("4.6分") && texts.contains("人)"));

        // The result screen has its own search box with the same view ids, so the search helper
        // works on it too. A new keyword replaces the single row with the new match.
        ShadowToast.reset();
        assertEquals("输入不能为空", search(found, ""));
        search(found, "百货");
        AppDriver.waitUntil("search again", () -> AppDriver.shown(rows).contains("百货生活馆"));
        assertEquals(1, rows.getCount());
        AppDriver.tapRow(rows, "百货生活馆");
        store(found, "3", "百货生活馆");
    }
}
