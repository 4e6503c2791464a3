/*
 * Tests the home tab of MainActivity: recommended product rows and their paging, the theme blocks,
 * city switching and location prompts, search, shortcut icons, the banner and the offline panel.
 * The located city and district, and a location error, are injected through the amap.* system
 * properties, which located() clears after each test so they cannot reach the next one. Product
 * rows are read through the wrapped adapter of home4_listview, because that list carries header
 * views. Most tests start from openHome, which waits for a known row count before anything is
 * tapped.
 */
package com.privero.gw.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privero.gw.App;
import com.privero.gw.AppDriver;
import com.privero.gw.R;
import com.privero.gw.activity.ActivitiesWebViewActivity;
import com.privero.gw.activity.ChooseCityActivity;
import com.privero.gw.activity.GoodsList;
import com.privero.gw.activity.LoginActivity;
import com.privero.gw.activity.MainActivity;
import com.privero.gw.utils.SPUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.awaitServer();
    }

    @After
    public void located() {
        System.clearProperty("amap.city");
        System.clearProperty("amap.district");
        System.clearProperty("amap.errorCode");
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.home4_listview);
    }

    /**
     * home4_listview's adapter is a HeaderViewListAdapter around the rows adapter, so unwrapping
     * it gives counts and positions without the headers; null until the list has an adapter.
     */
    private static ListAdapter rows(MainActivity main) {
        ListAdapter a = list(main).getAdapter();
        return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
    }

    private static String row(MainActivity main, int i) {
        return AppDriver.texts(rows(main).getView(i, null, list(main)));
    }

    /**
     * Waits until the rows adapter holds exactly rowCount rows, so a test starts from a known
     * first page, 3 rows in the default city.
     */
    private static MainActivity openHome(int rowCount) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.waitUntil("recommended rows", () -> rows(main) != null && rows(main).getCount() == rowCount);
        return main;
    }

    private static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void homeShowsBlocksAndProductsPagesSwitchesCitySearchesAndOpensBanner() throws Exception {
        MainActivity main = openHome(3);
        // 许昌市 is the city shown before any choice or location prompt.
        assertEquals("许昌市", ((TextView) main.findViewById(R.id.position_txt)).getText().toString());
        AppDriver.waitUntil("home blocks", () -> AppDriver.texts(list(main)).contains("满减专区"));
        String blocks = AppDriver.texts(list(main));
        assertTrue(blocks, blocks.contains("推荐榜单") && blocks.contains("场") && blocks.contains("更多"));
        // home_listview is a separate list, and its adapter holds 2 entries.
        assertEquals(2, ((ListAdapter) ((android.widget.AdapterView) main.findViewById(R.id.home_listview)).getAdapter()).getCount());
        String first = row(main, 0);
        assertTrue(first, first.contains("许昌本地脆苹果 5斤") && first.contains("灵宝高山苹果 10斤"));

        ListView lv = list(main);
        // Selecting the last position and then reporting SCROLL_STATE_IDLE to the scroll listener
        // asks for the next page; the 50 ms idle lets the selection lay out first. Paging takes
        // the rows from 3 to 6, and onRefresh brings them back to 3.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppDriver.waitUntil("second page", () -> rows(main).getCount() == 6);
        ((HomeFragment5) main.getSupportFragmentManager().findFragmentById(R.id.frame_content)).onRefresh();
        AppDriver.waitUntil("refresh replaces", () -> rows(main).getCount() == 3);

        // The grid lists 3 cities with 许昌市 as current; choosing 郑州市 closes the chooser, reloads 2
        // rows for that city and stores city_id 410100.
        main.findViewById(R.id.position_txt).performClick();
        ChooseCityActivity choose = AppDriver.next(main, ChooseCityActivity.class);
        GridView grid = (GridView) choose.findViewById(R.id.gv_city);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("许昌市\n", AppDriver.texts(choose.findViewById(R.id.ll_current_city)));
        View zz = grid.getAdapter().getView(1, null, grid);
        assertEquals("郑州市\n", AppDriver.texts(zz));
        grid.performItemClick(zz, 1, 1);
        assertTrue(choose.isFinishing());
        AppDriver.waitUntil("郑州 products", () -> rows(main).getCount() == 2 && row(main, 1).contains("郑州有机小白菜"));
        assertEquals("郑州市", ((TextView) main.findViewById(R.id.position_txt)).getText().toString());
        assertEquals("410100", SPUtil.getParam("city_id", ""));
        assertTrue(row(main, 0).contains("郑州本地红苹果 5斤"));
        // A row whose right half has no product keeps that half INVISIBLE rather than gone.
        View odd = rows(main).getView(1, null, lv);
        assertEquals(View.INVISIBLE, odd.findViewById(R.id.ll_listright).getVisibility());
        AppDriver.waitUntil("郑州 blocks", () -> AppDriver.texts(list(main)).contains("单品推荐"));
        // The last two children of ll_second4 are a row missing its second image and a single-item
        // row, and both hide img2.
        ViewGroup second = (ViewGroup) main.findViewById(R.id.ll_second4);
        View shortRow = second.getChildAt(second.getChildCount() - 2), single = second.getChildAt(second.getChildCount() - 1);
        assertEquals(View.INVISIBLE, shortRow.findViewById(R.id.img2).getVisibility());
        assertEquals(View.INVISIBLE, single.findViewById(R.id.img2).getVisibility());
        shortRow.findViewById(R.id.img1).performClick();
        // Tapping a block image starts an activity whose url extra is that block's page.
        assertEquals("http://shop.example/act/xp3.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bottom_right1).getVisibility());
        main.findViewById(R.id.top_right2).performClick();
        assertEquals("103", shadowOf(main).getNextStartedActivity().getStringExtra("goodslist"));

        // An empty search box only toasts and starts nothing; with text, search opens GoodsList in
        // homesearch mode carrying the keyword.
        EditText search = (EditText) main.findViewById(R.id.search_editText);
        main.findViewById(R.id.iv_ico_search).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        search.setText("苹果");
        main.findViewById(R.id.iv_ico_search).performClick();
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsList.class.getName(), goods.getComponent().getClassName());
        assertEquals("homesearch", goods.getStringExtra("status"));
        assertEquals("苹果", goods.getStringExtra("keyword"));

        main.findViewById(R.id.top_left).performClick();
        Intent theme = shadowOf(main).getNextStartedActivity();
        assertEquals("productlist", theme.getStringExtra("status"));
        assertEquals("101", theme.getStringExtra("goodslist"));
        // With no login in this test, im_fulis opens LoginActivity.
        main.findViewById(R.id.im_fulis).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.im_orders).performClick();
        assertEquals("shangcheng", shadowOf(main).getNextStartedActivity().getStringExtra("from"));

        // The banner pager is set to page 0 without animation, so the tap below lands on the first
        // banner.
        ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ll_lunbo1)).getChildAt(0);
        ((android.support.v4.view.ViewPager) banner).setCurrentItem(0, false);
        // A down and an up one pixel and about 100 ms apart, sharing one down time, form a tap;
        // the looper idle and the sleep let that time pass on both clocks.
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
        banner.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 21, 20, 0));
        ActivitiesWebViewActivity page = AppDriver.next(main, ActivitiesWebViewActivity.class);
        WebView web = (WebView) page.findViewById(R.id.webView);
        // The web page loads the first banner's URL.
        assertEquals("http://shop.example/act/banner1.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void locatedCityIsComparedWithTheOpenedCities() throws Exception {
        // The located 洛阳市 differs from the current 许昌市, so the home page asks whether to switch.
        System.setProperty("amap.city", "洛阳市");
        System.setProperty("amap.district", "涧西区");
        MainActivity main = openHome(3);
        AppDriver.waitUntil("switch dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("是否切换到当前定位城市洛阳市?", ((TextView) dialogView(R.id.alert_message)).getText().toString());
        dialogView(R.id.tv_yes).performClick();
        SwipeRefreshLayout srl = (SwipeRefreshLayout) main.findViewById(R.id.srl_refresh);
        // Switching to 洛阳 finds no products: the spinner stops, the previous rows are cleared and
        // city_id becomes 410300.
        AppDriver.waitUntil("no products in 洛阳", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the spinner stops", srl.isRefreshing());
        assertEquals("the previous city's products go", 0, rows(main).getCount());
        assertEquals("410300", SPUtil.getParam("city_id", ""));
        assertEquals("洛阳市", ((TextView) main.findViewById(R.id.position_txt)).getText().toString());
        MainActivity ly = main;
        // In 洛阳 the third bottom theme image stays INVISIBLE, and the second opens goods list 301.
        AppDriver.waitUntil("洛阳 themes", () -> ly.findViewById(R.id.bottom_img3).getVisibility() == View.INVISIBLE);
        ly.findViewById(R.id.bottom_img2).performClick();
        assertEquals("301", shadowOf(ly).getNextStartedActivity().getStringExtra("goodslist"));

        // Resets the stored city to 许昌市 so the next home page starts away from the located 南阳市.
        SPUtil.setParam("city", "许昌市");
        SPUtil.setParam("city_id", "411000");
        System.setProperty("amap.city", "南阳市");
        System.setProperty("amap.district", "卧龙区");
        // Kept so the wait can tell a new dialog from the one left by the switch above.
        Dialog before = ShadowDialog.getLatestDialog();
        main = openHome(3);
        AppDriver.waitUntil("not opened dialog", () -> ShadowDialog.getLatestDialog() != before);
        // 南阳市 is not among the opened cities, so a toast and a dialog report it; yes opens the
        // chooser with 南阳市 as current, where tapping it is refused and the chooser stays open.
        assertEquals("当前城市未开通", ShadowToast.getTextOfLatestToast());
        assertEquals("当前定位城市暂未开通", ((TextView) dialogView(R.id.alert_message)).getText().toString());
        dialogView(R.id.tv_yes).performClick();
        ChooseCityActivity choose = AppDriver.next(main, ChooseCityActivity.class);
        assertEquals("南阳市\n", AppDriver.texts(choose.findViewById(R.id.ll_current_city)));
        choose.findViewById(R.id.ll_current_city).performClick();
        assertEquals("此城市暂未开通", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());

        // With amap.errorCode set, location fails: only the failure toast appears and the latest
        // dialog is still the earlier one.
        System.setProperty("amap.errorCode", "12");
        Dialog last = ShadowDialog.getLatestDialog();
        openHome(3);
        AppDriver.waitUntil("failure toast", () -> "位置信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDeclinedLocatedCityCanStillBeChosen() throws Exception {
        System.setProperty("amap.city", "洛阳市");
        System.setProperty("amap.district", "涧西区");
        MainActivity main = openHome(3);
        AppDriver.waitUntil("switch dialog", () -> ShadowDialog.getLatestDialog() != null);
        // Declining the switch still leaves 洛阳市 as the chooser's current city, and picking it
        // there is accepted.
        dialogView(R.id.tv_no).performClick();
        main.findViewById(R.id.position_txt).performClick();
        ChooseCityActivity choose = AppDriver.next(main, ChooseCityActivity.class);
        choose.findViewById(R.id.ll_current_city).performClick();
        assertTrue(choose.isFinishing());
        assertEquals("洛阳市", ((TextView) main.findViewById(R.id.position_txt)).getText().toString());
    }

    @Test
    public void refreshAfterAFailedFirstLoadFillsTheHomePage() throws Exception {
        // The first load runs inside AppDriver.offline and ends with the failure toast; the
        // refresh after it runs outside and fills the blocks.
        MainActivity main = AppDriver.offline(() -> {
            MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppDriver.waitUntil("failure", () -> "获取首页数据失败，请检查网络状态".equals(ShadowToast.getTextOfLatestToast()));
            return m;
        });
        ((HomeFragment5) main.getSupportFragmentManager().findFragmentById(R.id.frame_content)).onRefresh();
        AppDriver.waitUntil("home blocks", () -> AppDriver.texts(list(main)).contains("满减专区"));
    }

    @Test
    public void chooseCityLoadsTheCitiesItselfAndPicksTheLocatedOne() throws Exception {
        MainActivity main = openHome(3);
        // Started with 郑州市 as current and null as its last argument, the chooser fetches its own 3
        // opened cities before they are used.
        ChooseCityActivity.start(main, "郑州市", 0, null);
        ChooseCityActivity choose = AppDriver.next(main, ChooseCityActivity.class);
        GridView grid = (GridView) choose.findViewById(R.id.gv_city);
        AppDriver.waitUntil("opened cities", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        choose.findViewById(R.id.ll_current_city).performClick();
        assertTrue(choose.isFinishing());
        AppDriver.waitUntil("郑州 products", () -> rows(main).getCount() == 2);
        assertEquals("郑州市", ((TextView) main.findViewById(R.id.position_txt)).getText().toString());
    }

    @Test
    public void offlineShowsReloadAndReloadLoadsHome() throws Exception {
        // A null active network makes the tab show rl_error instead of the list, and reload keeps
        // the panel while still offline.
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.rl_error).isShown());
        assertFalse(list(main).isShown());
        main.findViewById(R.id.tv_reload).performClick();
        assertTrue("still offline", main.findViewById(R.id.rl_error).isShown());
        // Once a connected Wi-Fi network is reported, reload hides the panel at once and the 3
        // rows follow.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.findViewById(R.id.tv_reload).performClick();
        assertFalse(main.findViewById(R.id.rl_error).isShown());
        AppDriver.waitUntil("rows after reload", () -> rows(main) != null && rows(main).getCount() == 3);
    }
}
