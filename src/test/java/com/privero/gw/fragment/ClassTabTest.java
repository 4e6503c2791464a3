/*
 * Tests the categories tab of MainActivity and the GoodsList screen it leads to, against the test
 * server. classTab opens the tab and waits for the category list. Category taps refill the
 * right-hand fragment container, and a tap in that container's grid opens GoodsList. The GoodsList
 * checks cover sorting through a popup, paging with a failed request in between, the multi-select
 * filter popup, and search from both screens. rows reads every adapter row through getView so that
 * items off screen count too, and prices parses their price column for order checks.
 */
package com.privero.gw.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privero.gw.AppDriver;
import com.privero.gw.R;
import com.privero.gw.activity.GoodsList;
import com.privero.gw.activity.MainActivity;
import com.privero.gw.activity.ProductDetailActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassTabTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.awaitServer();
    }

    /**
     * Switches to the categories tab and waits until the category ListView exists and has entries.
     * The 200 ms settle lets the first category's content fill the right side before callers read
     * it.
     */
    private static MainActivity classTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.frame_classy).performClick();
        AppDriver.waitUntil("categories", () -> main.findViewById(R.id.classy_listview) != null
                && ((ListView) main.findViewById(R.id.classy_listview)).getCount() > 0);
        AppDriver.settle(200);
        return main;
    }

    /**
     * Sets the search text, clicks the search icon and hands back the most recent toast. That
     * toast is only this call's message when the click produced one.
     */
    private static String search(Activity a, String word) {
        ((EditText) a.findViewById(R.id.pruduct_search)).setText(word);
        a.findViewById(R.id.iv_ico_class_search).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds each row except the footer fresh from the adapter with a null convertView, so every
     * item is read, not just the attached ones. Each entry holds the title, the price text and all
     * of the row's text. The 300 ms settle first lets pending replies land.
     */
    private static List<String[]> rows(GoodsList list) throws Exception {
        AppDriver.settle(300);
        ListView lv = (ListView) list.findViewById(R.id.goodslistview);
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            rows.add(new String[]{((TextView) row.findViewById(R.id.title_goods_item)).getText().toString(),
                    ((TextView) row.findViewById(R.id.price1_goods_item)).getText().toString(), AppDriver.texts(row)});
        }
        return rows;
    }

    private static GoodsList waitList(Activity from) throws Exception {
        GoodsList list = AppDriver.next(from, GoodsList.class);
        // Waits for more than one entry, because the footer alone already counts as one.
        AppDriver.waitUntil("goods", () -> ((ListView) list.findViewById(R.id.goodslistview)).getCount() > 1);
        return list;
    }

    private static double[] prices(List<String[]> rows) {
        double[] p = new double[rows.size()];
        // Parses the price column as a double, so a non-numeric price makes the test fail with
        // NumberFormatException.
        for (int i = 0; i < p.length; i++) p[i] = Double.parseDouble(rows.get(i)[1]);
        return p;
    }

    private static void sortBy(GoodsList list, String label) throws Exception {
        list.findViewById(R.id.order_linearLayout).performClick();
        // The sort options live in the application's most recent popup window. After a tap, the
        // sort label on the list must show the chosen option.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppDriver.tapRow((ListView) pop.findViewById(R.id.lv_sort), label);
        assertEquals(label, ((TextView) list.findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void categoriesLeadToASortedFilteredPagedGoodsListAndAProduct() throws Exception {
        MainActivity main = classTab();
        ListView cats = (ListView) main.findViewById(R.id.classy_listview);
        View right = main.findViewById(R.id.fragment_container);
        AppDriver.layout(right);
        String first = AppDriver.texts(right);
        assertTrue(first, first.contains("水果") && first.contains("苹果梨") && first.contains("蔬菜"));

        AppDriver.tapRow(cats, "粮油副食");
        AppDriver.settle(300);
        AppDriver.layout(right);
        String second = AppDriver.texts(right);
        assertTrue(second, second.contains("米面") && second.contains("花生油") && !second.contains("苹果梨"));
        // The selected category is drawn in red and the others in black.
        assertEquals(Color.RED, AppDriver.find(cats, "粮油副食").getCurrentTextColor());
        assertEquals(Color.BLACK, AppDriver.find(cats, "生鲜果蔬").getCurrentTextColor());

        AppDriver.tapRow(cats, "生鲜果蔬");
        AppDriver.settle(300);
        AppDriver.tapRow((AdapterView<?>) right.findViewById(R.id.classy_gridview), "苹果梨");
        GoodsList list = waitList(main);
        List<String[]> rows = rows(list);
        // The first page of this subcategory holds 6 goods, and paging later brings it to 8.
        assertEquals(6, rows.size());
        assertTrue(rows.get(0)[2], rows.get(0)[2].contains("阿克苏冰糖心苹果 5斤") && rows.get(0)[2].contains("59.00")
                && rows.get(0)[2].contains("320人付款"));

        sortBy(list, "价格从高到低");
        double[] down = prices(rows(list));
        sortBy(list, "价格从低到高");
        double[] up = prices(rows(list));
        assertEquals(6, up.length);
        // Each adjacent pair must be ordered in both directions. down[0] > up[5] means the most
        // expensive good is on the descending first page but not on the ascending one, so the sort
        // spans all goods, not just the six on a page.
        for (int i = 1; i < 6; i++) assertTrue(down[i - 1] >= down[i] && up[i - 1] <= up[i]);
        assertTrue(down[0] > up[5]);

        // The offline request ends in a failure toast. The next onLoadMore must still fetch page
        // 2, reaching 8 rows along with the all-loaded toast.
        AppDriver.offline(() -> {
            list.onLoadMore();
            AppDriver.waitUntil("failed page", () -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        list.onLoadMore();
        AppDriver.waitUntil("page 2 after the failed one", () -> rows(list).size() == 8);
        assertEquals("全部加载完毕", ShadowToast.getTextOfLatestToast());
        // Row 6 is the first item of page 2, so its price must not be below the last price of
        // ascending page 1.
        assertTrue("page 2 continues the ascending order", prices(rows(list))[6] >= up[5]);
        list.onLoadMore();
        // After the last page, another onLoadMore must add nothing.
        assertEquals("no request after the last page", 8, rows(list).size());

        // Opens the filter popup and waits for its option groups. Choosing one option and
        // committing leaves 4 goods, all with titles matching the pattern.
        list.findViewById(R.id.ll_flitrate).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppDriver.waitUntil("filter options", () -> ((ListView) pop.findViewById(R.id.lv_potion)).getCount() > 0);
        AppDriver.find(pop, "阳光果园").performClick();
        pop.findViewById(R.id.btn_option_commit).performClick();
        AppDriver.waitUntil("filtered", () -> rows(list).size() == 4);
        for (String[] r : rows(list)) assertTrue(r[0], r[0].matches(".*(冰糖心|酥梨|灵宝|蛇果).*"));

        // The popup keeps earlier selections, so two more taps add to the first one. The wait
        // label describes the expected logic: options in one group combine with OR and the groups
        // with AND, which leaves 3 goods.
        list.findViewById(R.id.ll_flitrate).performClick();
        AppDriver.find(pop, "鲜丰").performClick();
        AppDriver.find(pop, "河南").performClick();
        pop.findViewById(R.id.btn_option_commit).performClick();
        AppDriver.waitUntil("brand 1 or 4, and origin 5", () -> rows(list).size() == 3);
        assertEquals("许昌本地脆苹果 5斤", rows(list).get(0)[0]);
        list.findViewById(R.id.ll_flitrate).performClick();
        // Tapping all three selected options again deselects them. Committing with nothing
        // selected brings back all 6 goods.
        for (String v : new String[]{"阳光果园", "鲜丰", "河南"}) AppDriver.find(pop, v).performClick();
        pop.findViewById(R.id.btn_option_commit).performClick();
        AppDriver.waitUntil("nothing selected clears the filter", () -> rows(list).size() == 6);

        ListView lv = (ListView) list.findViewById(R.id.goodslistview);
        AppDriver.tapRow(lv, rows(list).get(0)[0]);
        ProductDetailActivity2 product = AppDriver.next(list, ProductDetailActivity2.class);
        // The first row after the filter is cleared must open product id 6.
        assertEquals("6", product.getIntent().getStringExtra("productDetail2"));
    }

    @Test
    public void searchFromTheTabAndFromTheListWithItsOwnFilter() throws Exception {
        MainActivity main = classTab();
        assertEquals("输入不能为空", search(main, ""));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        search(main, "菜");
        GoodsList list = waitList(main);
        // The keyword typed on the tab is carried into GoodsList's own search box, and it matches
        // 2 goods.
        assertEquals("菜", ((EditText) list.findViewById(R.id.pruduct_search)).getText().toString());
        assertEquals(2, rows(list).size());
        assertEquals("有机菠菜 500g", rows(list).get(0)[0]);
        list.findViewById(R.id.ll_sale_count).performClick();
        // Sorting by sales reorders the same two results, putting the other one first.
        AppDriver.waitUntil("by sales", () -> rows(list).get(0)[0].equals("小油菜 500g"));

        // Resetting toasts makes sure the empty-input toast checked next comes from this call.
        ShadowToast.reset();
        assertEquals("输入不能为空", search(list, ""));
        // A keyword with no matches leaves zero rows and shows the end-of-data toast.
        search(list, "没有这种东西");
        AppDriver.waitUntil("nothing found", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list).size());
        search(list, "花生油");
        AppDriver.waitUntil("found", () -> rows(list).size() == 2);

        list.findViewById(R.id.ll_flitrate).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // After a search, the filter popup offers exactly one option group built for the results.
        // find without a click only asserts that the option exists.
        AppDriver.waitUntil("search filters", () -> ((ListView) pop.findViewById(R.id.lv_potion)).getCount() == 1);
        AppDriver.find(pop, "花生油");
        AppDriver.find(pop, "山东").performClick();
        pop.findViewById(R.id.btn_option_commit).performClick();
        // Choosing one origin narrows the two matches to one.
        AppDriver.waitUntil("filtered", () -> rows(list).size() == 1);
        assertEquals("压榨一级花生油 5L", rows(list).get(0)[0]);
        // Repeating the same search must drop the active filter and show both matches again.
        search(list, "花生油");
        AppDriver.waitUntil("a new search drops the old filter", () -> rows(list).size() == 2);
    }

    @Test
    public void aNewCategoriesTabShowsAndMarksTheFirstCategory() throws Exception {
        // Selects another category in one MainActivity, then builds a new one. The new tab must
        // start with the first category marked and its content shown, not the earlier choice.
        AppDriver.tapRow((ListView) classTab().findViewById(R.id.classy_listview), "日用百货");
        AppDriver.settle(300);
        MainActivity again = classTab();
        ListView cats = (ListView) again.findViewById(R.id.classy_listview);
        assertEquals(Color.RED, AppDriver.find(cats, "生鲜果蔬").getCurrentTextColor());
        assertEquals(Color.BLACK, AppDriver.find(cats, "日用百货").getCurrentTextColor());
        assertTrue(AppDriver.find(again.findViewById(R.id.fragment_container), "苹果梨").isShown());
    }

    @Test
    public void anEmptyOrNullCategoryAnswerShowsNoCategory() throws Exception {
        MainActivity main = classTab();
        // The fragment in frame_content is the categories tab. parseJson is fed replies directly,
        // without the network.
        ClassFragment tab = (ClassFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        // Both an empty JSON array and the literal null must leave no categories and no grid
        // content from the earlier reply.
        for (String answer : new String[]{"[]", "null"}) {
            tab.parseJson(answer);
            AppDriver.settle(200);
            assertEquals(answer, 0, ((ListView) main.findViewById(R.id.classy_listview)).getCount());
            assertFalse(answer, AppDriver.shown(main.findViewById(R.id.fragment_container)).contains("苹果梨"));
        }
    }

    @Test
    public void offlineShowsReloadWhichLoadsTheCategoriesOnceOnline() throws Exception {
        // Keeps the current network info so it can be restored after simulating no connection by
        // setting it to null.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.frame_classy).performClick();
        AppDriver.settle(300);
        ListView cats = (ListView) main.findViewById(R.id.classy_listview);
        // The tab's root view is two levels above the category list. Offline, it shows the error
        // view and hides the list.
        View tab = (View) cats.getParent().getParent();
        assertTrue(tab.findViewById(R.id.rl_error).isShown());
        assertFalse(cats.isShown());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, reload must load the 3 categories, hide the error view and
        // show the first category's grid.
        tab.findViewById(R.id.tv_reload).performClick();
        AppDriver.waitUntil("categories", () -> cats.getCount() == 3);
        assertFalse(tab.findViewById(R.id.rl_error).isShown());
        AppDriver.settle(200);
        assertTrue(AppDriver.find(main.findViewById(R.id.fragment_container), "苹果梨").isShown());
    }
}
