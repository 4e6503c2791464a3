/*
 * Drives a shopping home screen. At creation it restores the last saved city from preferences and
 * fetches two data sets for that city: an upper section (banner carousel, takeout tiles, titled
 * image sections, full-width promo images and theme pairs) and a paged product grid. In parallel
 * it fetches the list of served cities. Once the host activity reports a location fix, it matches
 * the located district or city against that list and prompts the user to switch or to pick a city
 * by hand. City selection events, pull-to-refresh and scrolling to the bottom all re-issue the
 * requests with the chosen city ID, either resetting or advancing the shared page counter.
 */
package com.privero.gw.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.privero.gw.R;
import com.privero.gw.activity.ActivitiesWebViewActivity;
import com.privero.gw.activity.ChooseCityActivity;
import com.privero.gw.activity.GoodsList;
import com.privero.gw.activity.MainActivity;
import com.privero.gw.activity.ProductDetailActivity;
import com.privero.gw.activity.SearchActivity;
import com.privero.gw.activity.TakeOutActivity;
import com.privero.gw.bean.CityBean;
import com.privero.gw.bean.HomePageBean;
import com.privero.gw.bean.StoresDetailsBean;
import com.privero.gw.bean.UpdataBean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.NetStatus;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.utils.VolleyUtil;
import com.privero.gw.view.BottomScrollView;
import com.privero.gw.view.CustomerAlertDialog;
import com.privero.gw.view.MyGridView;
import com.privero.gw.view.MyRollViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for clicks, location callbacks, carousel paging,
 * bottom-of-scroll, grid item clicks and pull-to-refresh. Its onActivityCreated casts the host to
 * MainActivity, so it can only live inside that activity.
 */
public class HomeFragment3 extends BaseFragment implements View.OnClickListener, MainActivity.OnLocationChangeListener,
        ViewPager.OnPageChangeListener, MyRollViewPager.onViewPagerItemClick, BottomScrollView.OnScrollToBottomListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * 定位成功
     */
    public static final int GET_LOCATION_SUCCESS = 0;
    /**
     * 定位失败
     */
    public static final int GET_LOCATION_FAILUER = 2;
    /**
     * 正在定位中
     */
    public static final int GETTING_LOCATION = 3; // 正在定位中

    /**
     * Built in code inside initView rather than injected, so it is added by hand to ll_lunbo1 and
     * is not ready before initView runs.
     */
    private MyRollViewPager viewPager;

    @ViewInject(R.id.ll_point_group)
    private LinearLayout ll_points_goup;

    @ViewInject(R.id.ll_lunbo1)
    private LinearLayout ll_lunbo1;

    @ViewInject(R.id.ll_lunbo2)
    private LinearLayout ll_lunbo2;

    @ViewInject(R.id.ll_lunbo3)
    private LinearLayout ll_lunbo3;

    /**
     * Carousel items from the upper-section response; onviewpageItemclick and addPoints index this
     * list by page position.
     */
    private ArrayList<HomePageBean.Homebean1> data1;
    /**
     * Takeout tile links; onClick reads entries 1 and 2 only after checking the size.
     */
    private ArrayList<HomePageBean.Homebean2> data2;
    private ArrayList<HomePageBean.Homebean3> data3;
    /**
     * Theme street images, laid out two per row by addFive.
     */
    private ArrayList<HomePageBean.Homebean4> data4;
    /**
     * Full-width promo images built by addFour, one ImageView per entry.
     */
    private ArrayList<HomePageBean.Homebean2> data5;
    /**
     * Titled sections, each holding image pairs, built by addtwo.
     */
    private ArrayList<HomePageBean.Homebean6> data6;

    @ViewInject(R.id.im_goodsclassy)
    private ImageView im_goodsclassy;// 商品分类

    @ViewInject(R.id.im_storesclassy)
    private ImageView im_storesclassy;// 门店分类

    @ViewInject(R.id.im_fuli)
    private ImageView im_fuli;// 福利

    @ViewInject(R.id.im_geren)
    private ImageView im_geren;// 个人栏

    @ViewInject(R.id.zhutijie)
    private TextView zhutijie;// 主题街标题

    @ViewInject(R.id.ll_theme)
    private LinearLayout ll_theme;// 主题街占位符

    /**
     * Reset to 0 whenever the indicator dots are rebuilt so onPageSelected never greys an index
     * from the old dot list.
     */
    private int lastpoint;// 上一次指向点

    /**
     * One-based page for the product grid request. Bottom scroll increments it before requesting.
     * Refresh and city change reset it to 1, and a load with page 1 scrolls the view back to the
     * top.
     */
    private int page = 1;

    @ViewInject(R.id.ll_second)
    private LinearLayout ll_second;// 第二板块

    @ViewInject(R.id.ll_show)
    private LinearLayout ll_show;// 分段模块展示

    @ViewInject(R.id.ll_theme_left)
    private LinearLayout ll_theme_left;// 左边addview
    @ViewInject(R.id.ll_theme_right)
    private LinearLayout ll_theme_right;// 右边addview

    /**
     * Indicator dots in the same order as data1, so a carousel position indexes both lists.
     */
    private ArrayList<ImageView> points = new ArrayList<ImageView>();
    private ArrayList<ImageView> points2 = new ArrayList<ImageView>();
    private ArrayList<ImageView> points3 = new ArrayList<ImageView>();
    @ViewInject(R.id.search_editText)
    private EditText searchInput;

    @ViewInject(R.id.iv_ico_search)
    private ImageView searchImgBtn;

    @ViewInject(R.id.rl_error)
    private RelativeLayout rl_error;

    @ViewInject(R.id.tv_reload)
    private TextView tv_reload;

    @ViewInject(R.id.scrollView)
    private BottomScrollView scrollView;

    @ViewInject(R.id.iv_position)
    private ImageView positionImg;// 位置显示

    @ViewInject(R.id.position_txt)
    private TextView position_txt;// 当前位置显示

    @ViewInject(R.id.red_point)
    private View red_point;

    @ViewInject(R.id.srl_refresh)
    private SwipeRefreshLayout srl_refresh;

    @ViewInject(R.id.ll_gridview)
    private LinearLayout ll_gridview;

    @ViewInject(R.id.ll_listview)
    private LinearLayout ll_listview;

    @ViewInject(R.id.gridview3)
    private MyGridView gridView;

    @ViewInject(R.id.guess)
    private TextView guess;// 猜你喜欢

    /**
     * The same list object is handed to MyAdapter. Later loads clear or append in place and call
     * notifyDataSetChanged instead of replacing the reference.
     */
    private ArrayList<StoresDetailsBean.DetailsBean> datas;

    private MyAdapter adapter;

    /**
     * Filled only by a successful location fix and used for matching against cityBeans.
     */
    private String locationCity;
    private String locationDistrict;

    private String currentCity;
    private String currentDistrict;

    /**
     * City found by comparisonCity, held until the user confirms the switch dialog.
     */
    private String tempCity;
    private String tempCityId;

    /**
     * Set on every location callback, whether or not the fix succeeded.
     */
    protected boolean isGetCity;
    /**
     * Set when initdata finds no network, so the next online initdata also restarts location.
     */
    private boolean isLoadError;

    /**
     * Served cities from requestCityData; stays null until that request succeeds.
     */
    protected ArrayList<CityBean> cityBeans;

    /**
     * Null until the user switches city. Callers then fall back to lastCityId.
     */
    private String currentCityId;

    private boolean isComparisonOk;

    /**
     * Saved city read once in initView; comparisonCity compares against this ID, not the current
     * one.
     */
    private String lastCity;
    private String lastCityId;

    private String url;

    private AlertDialog alertDialog;
    private TextView alertConfirmBtn;
    /**
     * Volatile because the location callback writes it while a background thread in
     * requestCityData polls it.
     */
    private volatile int currentGetLocationStatus = GETTING_LOCATION;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Wiring happens after the activity exists. EventBus registration is undone in onDestroy.
        super.onActivityCreated(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();

        activity.setOnLocationChangedListener(this);

        EventBus.getDefault().register(this);
    }

    /**
     * 读取上次保存的城市和对应的城市ID
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View initView() {
        // Preference defaults apply on first launch, before any city has been saved.
        lastCity = (String) SPUtil.getParam("city", "许昌市");
        lastCityId = (String) SPUtil.getParam("city_id", "411000");
        View view = View.inflate(getActivity(), R.layout.home_fragment3, null);
        // Injection must run before any @ViewInject field is touched below.
        ViewUtils.inject(this, view);
        currentCity = (String) SPUtil.getParam("city", "许昌市");
        scrollView.setOnScrollToBottomLintener(this);

        Log.e("tag", "上次定位城市：" + lastCity);
        Log.e("tag", "上次定位城市ID：" + lastCityId);

        position_txt.setText(lastCity);

        setEditImage();
        setEvent();

        alertDialog = new AlertDialog.Builder(getActivity()).create();
        StatusColor.setStatusColor(getActivity(), R.color.white);

        // The carousel reports page changes and item taps back to this fragment.
        viewPager = new MyRollViewPager(getActivity());
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnViewPagerItemClick(this);

        // Screen width is split into seven units to give a 7:2 banner. For example, a 1080 px
        // screen gives a unit of 154, so the banner is 1078 by 308 px.
        int unitWidth = UIUtils.getScreenWidth(getActivity()) / 7;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unitWidth * 7,
                unitWidth * 2);
        params.gravity = Gravity.CENTER;
        ll_lunbo1.addView(viewPager, params);

        gridView.setOnItemClickListener(this);
        // Pull-to-refresh calls onRefresh on this fragment.
        srl_refresh.setColorScheme(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        srl_refresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void initdata() {
        // Offline shows the error panel in place of the content; the reload text calls initdata
        // again.
        if (!NetStatus.isNetworkConnected(getActivity())) {
            scrollView.setVisibility(View.GONE);
            rl_error.setVisibility(View.VISIBLE);
            isLoadError = true;
        } else {
            rl_error.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // Location is restarted only after an earlier offline attempt.
            if (isLoadError) {
                ((MainActivity) getActivity()).startLocation();
            }
            isLoadError = false;
            // The three requests run independently and may answer in any order; the grid request
            // uses the current page value.
            requestHomeData1(lastCityId, false);
            requestHomeData2(lastCityId, false);
            requestCityData();// 首次获取定位操作，只获取本次城市列表，后期定位由定位监听返回
        }
    }

    /**
     * 获取已开通城市列表 并与定位返回的城市做比较 若能与当前城市匹配成功，则保存当前城市和对应的城市ID并同时与上次定位的城市ID比较
     * 若匹配成功但并不未当前城市，则弹窗手动切换 并重新请求数据，自动保存当前城市和就城市ID，展示数据 若匹配失败则提示手动选择
     */
    private void requestCityData() {
        // On success the served-city list is parsed, then matched against the location once a fix
        // is known. A failed request only logs, leaving cityBeans as it was.
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("tag", "==已开通城市列表请求成功==" + result);
                cityBeans = new Gson().fromJson(result, new TypeToken<List<CityBean>>() {
                }.getType());
                // The location status decides the path: match now, wait for the fix, or report
                // failure.
                if (currentGetLocationStatus == GET_LOCATION_SUCCESS) {
                    comparisonCity();
                } else if (currentGetLocationStatus == GETTING_LOCATION) {
                    // Still locating: a background thread checks every 200 ms until the status
                    // leaves GETTING_LOCATION or the fragment detaches, then hands the result to
                    // the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            while (currentGetLocationStatus == GETTING_LOCATION && getActivity() != null) {
                                SystemClock.sleep(200);
                            }
                            Activity activity = getActivity();
                            // Detached while waiting, so nothing is shown.
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads the status again on the UI thread because failure also
                                    // ends the wait.
                                    if (currentGetLocationStatus == GET_LOCATION_SUCCESS) {
                                        comparisonCity();
                                    } else {
                                        ToastUtils.showShort("位置信息获取失败");
                                    }
                                }
                            });
                        }
                    }.start();

                } else {
                    Log.e("tag", "==定位失败==");
                    ToastUtils.showShort("位置信息获取失败");
                }
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                Log.e("tag", "==已开通城市列表请求失败==" + errorMsg);
            }
        }).requestData("http://api.shop.example/api/app_uc126.php", null);
    }

    private void comparisonCity() {
        // Reset on each call so an earlier match cannot carry over.
        isComparisonOk = false;

        // 若定位获取到的区县和开通城市列表中相同，则保存当前定位区的ID
        for (CityBean city : cityBeans) {
            if (city.getName().equals(locationDistrict)) {
                tempCityId = city.getId();
                // A district match leaves the saved district preference untouched.
                tempCity = currentDistrict = locationDistrict;
                isComparisonOk = true;
                break;
            }
        }

        // 区县未匹配上时按市级匹配，并在该市的区县列表中寻找定位区县，存在则保存，否则清空
        if (!isComparisonOk) {
            for (CityBean city : cityBeans) {
                if (city.getName().equals(locationCity)) {
                    tempCityId = city.getId();
                    tempCity = locationCity;
                    isComparisonOk = true;
                    if (city.getArea().contains(locationDistrict)) {
                        currentDistrict = locationDistrict;
                        SPUtil.setParam("district", locationDistrict);
                    } else {
                        SPUtil.setParam("district", "");
                    }
                    break;
                }
            }
        }

        // No served entry matched, so the dialog's confirm button opens manual city selection with
        // the located city and status.
        if (!isComparisonOk) {// 未与已开通城市匹配上,提示手动选择
            Log.e("tag", "==定位获取的城市不存在已开通城市列表==");
            Log.e("tag", "==当前城市位置未开通==");
            ToastUtils.showShort("当前城市未开通");

            CustomerAlertDialog alertDialog = new CustomerAlertDialog(getActivity());
            alertDialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked(View view) {
                    ChooseCityActivity.start(getActivity(), locationCity, currentGetLocationStatus, cityBeans);
                }
            });
            alertDialog.show("温馨提示", "当前定位城市" + locationCity + "暂未开通", "取消", "手动选择");

        } else {
            // A match equal to the saved city needs no prompt and no reload.
            if (lastCityId.equals(tempCityId)) {
                Log.e("tag", "==当前定位城市和刚刚请求城市一致不执行操作==");
            } else {
                CustomerAlertDialog alertDialog = new CustomerAlertDialog(getActivity());
                alertDialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(View view) {
                        // On confirm, the new city is persisted and shown, and both sections
                        // reload: the upper one in refresh mode and the grid as a replacement.
                        currentCityId = tempCityId;
                        SPUtil.setParam("city", tempCity);
                        SPUtil.setParam("city_id", currentCityId);
                        position_txt.setText(tempCity);
                        srl_refresh.setRefreshing(true);
                        requestHomeData1(currentCityId, true);
                        requestHomeData2(currentCityId, false);
                    }
                });
                alertDialog.show("是否切换到当前定位城市" + tempCity + "?");
                Log.e("tag", "==提示用户切换城市且重新请求数据==");
            }
        }

    }

    /**
     * POSTs the city ID and hands the body to parseHomeJson1. Failure only logs, so the refresh
     * spinner is stopped by requestHomeData2 alone.
     */
    public void requestHomeData1(String cityId, final boolean isRefresh) {
        String url = "http://api.shop.example/api/app_index.php";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Log.i("home", "首页1cityId:" + cityId);
        params.addBodyParameter("city", cityId);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("home", "获取首页数据失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.i("home", "首页上半部分json数据:" + response.result);
                parseHomeJson1(response.result, isRefresh);

            }
        });
    }

    /**
     * POSTs the current page and city. Both outcomes end the bottom-scroll loading state and the
     * refresh spinner; isLoadMore chooses append or replace in parseHomeJson2.
     */
    public void requestHomeData2(String cityId, final boolean isLoadMore) {

        String url = "http://api.shop.example/api/app_uc127.php";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", "" + page);
        Log.i("home", "首页2cityId:" + cityId);
        params.addBodyParameter("city", cityId);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("home", "获取首页数据失败");
                scrollView.loadMoreFinish();
                srl_refresh.setRefreshing(false);

            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                scrollView.loadMoreFinish();
                parseHomeJson2(response.result, isLoadMore);
                srl_refresh.setRefreshing(false);
            }
        });
    }

    public void volleyRequestHomedata2() {

        StringRequest request = new StringRequest(Request.Method.POST, "http://api.shop.example/api/app_uc127.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }
        };
        VolleyUtil.getRequestQueue().add(request);
    }

    /**
     * 上半部分数据加载
     *
     * @param result
     * @param isRefresh
     */
    protected void parseHomeJson1(String result, boolean isRefresh) {
        Gson gson = new Gson();
        // The whole response is one object whose data1 to data6 lists feed the sections.
        HomePageBean homePageBean = gson.fromJson(result, HomePageBean.class);

        data1 = homePageBean.data1;
        // Refresh path, taken only after an earlier load filled data2. It rebuilds the carousel
        // and dots and copies the new lists into the existing ones. startRoll is not called again
        // because the carousel is already rolling.
        if (isRefresh && data2 != null) {
            ll_points_goup.removeAllViews();
            points.clear();
            // Dots are cleared above, so the remembered index must go back to the first dot.
            lastpoint = 0;
            viewPager.setRollViewPager(data1);
            addPoints(data1, ll_points_goup);
            if (data2 != null) {
                data2.clear();
                data2.addAll(homePageBean.data2);
            }
            if (data3 != null) {
                data3.clear();
                data3.addAll(homePageBean.data3);
            }
            if (data4 != null) {
                data4.clear();
                data4.addAll(homePageBean.data4);
            }
            if (data5 != null) {
                data5.clear();
                data5.addAll(homePageBean.data5);
            }
            if (data6 != null) {
                data6.clear();
                data6.addAll(homePageBean.data6);
            }
        } else {
            // First load takes the parsed lists directly and starts the carousel rolling.
            data2 = homePageBean.data2;
            data3 = homePageBean.data3;
            data4 = homePageBean.data4;
            data5 = homePageBean.data5;
            data6 = homePageBean.data6;

            viewPager.setRollViewPager(data1);
            addPoints(data1, ll_points_goup);
            viewPager.startRoll();
        }

        // Every load rebuilds the three sections from the lists just set.
        addtwo();
        addFour();
        addFive();
    }

    /**
     * 下半部分数据加载
     *
     * @param result
     * @param isLoadMore
     */
    protected void parseHomeJson2(String result, boolean isLoadMore) {
        Gson gson = new Gson();
        // Shown once any grid response arrives.
        guess.setVisibility(View.VISIBLE);
        // First response creates the adapter on a fresh list. Later responses append for load-more
        // or clear and refill otherwise, keeping the adapter's list reference.
        if (adapter == null) {
            datas = gson.fromJson(result, new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {
            }.getType());
            adapter = new MyAdapter(datas);
            gridView.setAdapter(adapter);
        } else {
            if (isLoadMore) {
                datas.addAll(gson.<ArrayList<StoresDetailsBean.DetailsBean>>fromJson(result,
                        new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {
                }.getType()));
                adapter.notifyDataSetChanged();
            } else {
                datas.clear();
                datas.addAll(gson.<ArrayList<StoresDetailsBean.DetailsBean>>fromJson(result,
                        new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {
                }.getType()));
                adapter.notifyDataSetChanged();
            }
        }
        // 200 ms later, if the fragment is still attached and this was page 1, the scroll view
        // returns to the top.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (page == 1) {
                                // 首次加载数据恢复到顶部
                                scrollView.scrollTo(0, 0);
                            }
                        }
                    });
                }
            }
        }, 200);

    }

    /**
     * Caches the four views of one grid cell in the cell's tag so recycled cells skip
     * findViewById.
     */
    public class ViewHolder {
        public ImageView product_img;
        public TextView product_name, product_price, product_msrp_price;
    }

    /**
     * 主题街
     */
    private void addFive() {
        // Skipped once detached because inflation needs the activity.
        if (getActivity() == null)
            return;
        // Child 0 of ll_theme is kept and every later child is removed, so only the theme rows are
        // rebuilt.
        if (ll_theme.getChildCount() > 1) {
            ll_theme.removeViews(1, ll_theme.getChildCount() - 1);
        }

        zhutijie.setVisibility(View.VISIBLE);
        // Rows hold two items each, so an odd last item is dropped. For example, 5 items give 2
        // rows using indices 0 to 3.
        int addCount = data4.size() / 2;
        int index = 0;
        for (int i = 0; i < addCount; i++) {
            View listView = View.inflate(getActivity(), R.layout.hometheme_item, null);
            final ImageView img_left = (ImageView) listView.findViewById(R.id.img_theme_left);
            final ImageView img_right = (ImageView) listView.findViewById(R.id.img_theme_right);

            for (int index1 = index; index1 < index + 2; index1++) {
                final HomePageBean.Homebean4 homebean4 = data4.get(index1);
                // Even indices fill the left image and odd ones the right; each tap opens the
                // goods list for that item's category.
                if (index1 % 2 == 0) {
                    ImageLoaderUtils.display(HomeFragment3.this, homebean4.image_server, img_left);
                    img_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), GoodsList.class);
                            intent.putExtra("goodslist", homebean4.categories_id);
                            intent.putExtra("status", "productlist");
                            startActivity(intent);
                        }
                    });
                } else {
                    ImageLoaderUtils.display(HomeFragment3.this, homebean4.image_server, img_right);
                    img_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), GoodsList.class);
                            intent.putExtra("goodslist", homebean4.categories_id);
                            intent.putExtra("status", "productlist");
                            startActivity(intent);
                        }
                    });
                }
            }

            index = index + 2;
            ll_theme.addView(listView);
        }
    }

    /**
     * 《分段模块展示》
     */
    private void addFour() {
        if (getActivity() == null)
            return;
        // Cleared first so repeated loads do not stack images.
        if (ll_show.getChildCount() > 0) {
            ll_show.removeAllViews();
        }

        if (data5 != null) {
            for (int i = 0; i < data5.size(); i++) {
                String url2 = data5.get(i).url;

                // Same 7:2 sizing as the carousel, with 1 dp side and bottom margins.
                int unitWidth = UIUtils.getScreenWidth(getActivity()) / 7;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unitWidth * 7,
                        unitWidth * 2);
                int dip2px = UIUtils.dip2px(1.0F);
                params.setMargins(dip2px, 0, dip2px, dip2px);
                ImageView imageview = new ImageView(getActivity());
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoaderUtils.display(HomeFragment3.this, url2, imageview);

                // Captured per item so each image opens its own page in the web view.
                final String url_html = data5.get(i).url_html;
                imageview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActivitiesWebViewActivity.start(getActivity(), url_html, "");
                    }
                });
                ll_show.addView(imageview, params);
            }
        }
    }

    /**
     * 双链接图片显示（子图）
     */
    private void addtwo() {
        if (getActivity() == null)
            return;
        // Rebuilt from scratch on every load.
        if (ll_second.getChildCount() > 0) {
            ll_second.removeAllViews();
        }
        if (data6 != null) {
            for (int i = 0; i < data6.size(); i++) {

                // Each section adds a title row, then rows of image pairs.
                View itemview = View.inflate(getActivity(), R.layout.homesecond_titleitem, null);
                TextView title = (TextView) itemview.findViewById(R.id.secondtitle);
                title.setText(data6.get(i).title);
                ll_second.addView(itemview);

                ArrayList<HomePageBean.Homebean6.bean6> data = data6.get(i).data;

                int index = 0;
                // As in addFive, items go in pairs, so an odd leftover in a section is not shown.
                for (int k = 0; k < data.size() / 2; k++) {

                    View view = View.inflate(getActivity(), R.layout.homesecond_item2, null);
                    final ImageView img_left = (ImageView) view.findViewById(R.id.img_second_left);
                    final ImageView img_right = (ImageView) view.findViewById(R.id.img_second_right);
                    for (int l = index; l < index + 2; l++) {
                        final HomePageBean.Homebean6.bean6 bean6 = data.get(l);

                        if (l % 2 == 0) {
                            ImageLoaderUtils.display(HomeFragment3.this, bean6.url, img_left);
                            img_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url_html = bean6.url_html;
                                    ActivitiesWebViewActivity.start(getActivity(), url_html, "");
                                }
                            });

                        } else {
                            ImageLoaderUtils.display(HomeFragment3.this, bean6.url, img_right);
                            img_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String url_html = bean6.url_html;
                                    ActivitiesWebViewActivity.start(getActivity(), url_html, "");
                                }
                            });
                        }
                    }

                    index = index + 2;
                    ll_second.addView(view);
                }
            }
        }
    }

    /**
     * xUtils binds these view IDs to this method during injection in initView.
     */
    @OnClick({R.id.tv_reload, R.id.img_takeout, R.id.img_takeout_righttop, R.id.img_takeout_rightbotom,
            R.id.position_txt})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload:
                initdata();
                break;
            case R.id.img_takeout:
                TakeOutActivity.start(getActivity());
                break;

            case R.id.img_takeout_righttop:
                // The size check guards index 1; an empty link does nothing.
                if (data2 != null && data2.size() > 1 && !TextUtils.isEmpty(data2.get(1).url_html)) {
                    ActivitiesWebViewActivity.start(getActivity(), data2.get(1).url_html, "");
                }
                break;

            case R.id.img_takeout_rightbotom:
                if (data2 != null && data2.size() > 2 && !TextUtils.isEmpty(data2.get(2).url_html)) {
                    ActivitiesWebViewActivity.start(getActivity(), data2.get(2).url_html, "");
                }
                break;

            // Opens city selection even before the city list or a location fix exists, passing
            // whatever is known.
            case R.id.position_txt:
                ChooseCityActivity.start(getActivity(), locationCity, currentGetLocationStatus, cityBeans);
                break;
        }
    }

    /**
     * "no_network" hides the content; any other message reattaches the search icon and listener.
     */
    private void setNoNetwork(String msg) {
        if (msg.equals("no_network")) {
            // 没有网络
            setDisable();
        } else {
            setEditImage();
            setEvent();
        }
    }

    private void setDisable() {
        scrollView.setVisibility(View.GONE);
    }

    private void setEvent() {
        searchImgBtn.setOnClickListener(new SearchListener());
    }

    public class SearchListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only a completely empty string is rejected; the raw text is passed as the search
            // keyword.
            if (!"".equals(searchInput.getText().toString())) {
                Intent intent = new Intent(getActivity(), GoodsList.class);
                intent.putExtra("status", "homesearch");
                intent.putExtra("keyword", searchInput.getText().toString());
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "输入不能为空", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Adds one grey 10 dp dot per carousel item. Each dot after the first gets a 20 px left gap,
     * and all are appended to points so positions line up with data1.
     */
    private void addPoints(ArrayList<HomePageBean.Homebean1> data, LinearLayout container) {

        for (int j = 0; j < data.size(); j++) {
            if (getActivity() == null) {
                break;
            }
            ImageView ponit = new ImageView(getActivity());
            ponit.setBackgroundResource(R.drawable.shape_point_gray);
            int width = UIUtils.dip2px(10.0F);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);

            if (j > 0) {
                params.leftMargin = 20;
            }
            ponit.setLayoutParams(params);
            points.add(ponit);
            container.addView(ponit);
        }
    }

    private void setEditImage() {
        // Bounds are fixed at 35 px, not scaled by density.
        Drawable search = getResources().getDrawable(R.drawable.zoom);
        search.setBounds(0, 0, 35, 35);
        searchInput.setCompoundDrawables(search, null, null, null);
    }

    public static void start(Activity aty, String msg) {
        if (aty != null) {
            Intent intent = new Intent(aty, HomeFragment.class);
            intent.putExtra("status", msg);
            aty.startActivity(intent);
        }
    }

    /**
     * Stores the download URL, then shows the update dialog only when the version code equals the
     * fixed string. Confirm opens the URL with ACTION_VIEW.
     */
    public void parseUpadataJson(String result) {
        Gson gson = new Gson();
        UpdataBean updataBean = gson.fromJson(result, UpdataBean.class);
        url = updataBean.getUrl();
        if (updataBean.getVersion_code().equals("002")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.applogo_small);
            builder.setTitle("更新提示");
            builder.setMessage("有新版本更新，确定要更新吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getActivity(), "你取消了操作: " + which, Toast.LENGTH_SHORT).show();
                }
            });
            builder.show();
        }
    }

    /**
     * 高德定位方法
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Marks that a callback arrived, whatever its outcome.
        isGetCity = true;
        Log.e("tag", "定位回调");
        // An error code of 0 is the success case; the status is written after the city fields so
        // the polling thread sees them filled.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            currentCity = locationCity = amapLocation.getCity();
            currentDistrict = locationDistrict = amapLocation.getDistrict();
            currentGetLocationStatus = GET_LOCATION_SUCCESS;
        } else {
            // On failure the saved city stands in for both city and district.
            currentGetLocationStatus = GET_LOCATION_FAILUER;
            currentCity = (String) SPUtil.getParam("city", "许昌市");
            currentDistrict = currentCity;
        }
    }

    /**
     * 滚动过程中回调的方法，会一直持续执行
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 当前选中的页面对应的viewpager对应的索引
     */
    @Override
    public void onPageSelected(int position) {

        // Greys the previous dot and reds the new one. The position must be within points, which
        // addPoints builds from the same data1.
        points.get(lastpoint).setImageResource(R.drawable.shape_point_gray);
        points.get(position).setImageResource(R.drawable.shape_point_red);
        lastpoint = position;
    }

    /**
     * 状态改变的时候回调的方法
     */
    @Override
    public void onPageScrollStateChanged(int state) {

        // Manual swipes wrap around: when scrolling stops on the last page it jumps to the first,
        // and on the first it jumps to the last. This is skipped while the carousel is rolling on
        // its own.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !viewPager.isRunning) {
                    viewPager.setCurrentItem(0);
                } else if (viewPager.getCurrentItem() == 0 && !viewPager.isRunning) {
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // A drag by the user clears the rolling flag and settling sets it, so the wrap
                // above only follows manual movement.
                viewPager.isRunning = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                viewPager.isRunning = true;
                break;
            default:
                break;
        }

    }

    @Override
    public void onviewpageItemclick(int position) {

        // The position indexes data1, so the carousel pages must match that list; empty and "#"
        // links are ignored.
        String url = data1.get(position).url_html;
        if (!TextUtils.isEmpty(url) && !"#".equals(url)) {

            ActivitiesWebViewActivity.start(getActivity(), url, "");
        }

    }

    @Override
    public void onScrollBottomListener(BottomScrollView scrollView) {
        // The page is advanced before the request, and the result is appended to the grid.
        page++;
        if (TextUtils.isEmpty(currentCityId)) {
            requestHomeData2(lastCityId, true);
        } else {
            requestHomeData2(currentCityId, true);
        }
    }

    /**
     * 选择城市后的选中城市的回调
     *
     * @param cityBean
     */
    public void onEventMainThread(CityBean cityBean) {

        String selectedCityID = cityBean.getId();
        String selectedCity = cityBean.getName();
        Log.e("tag", "selectedCityID=" + selectedCityID + "---selectedCity=" + selectedCity);

        // Before any switch, the saved city stands in as the current one.
        if (currentCityId == null)
            currentCityId = lastCityId;

        if (currentCityId.equals(selectedCityID)) {// 当前城市和选择城市一致不重新刷新
            Log.e("tag", "选择城市和当前加载城市结果一致，不执行刷新操作");
        } else {// 否则，保存当前城市和对应的城市ID，重新请求数据，更新页面显示
            // A different city is persisted and shown, and the page is reset so the grid restarts
            // from page 1.
            currentCityId = selectedCityID;
            currentCity = selectedCity;
            SPUtil.setParam("city", cityBean.getName());
            SPUtil.setParam("city_id", cityBean.getId());
            position_txt.setText(cityBean.getName());
            srl_refresh.setRefreshing(true);
            page = 1;
            requestHomeData1(currentCityId, true);
            requestHomeData2(currentCityId, false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // datas is the adapter's list, so the grid position maps directly to it; an empty product
        // ID opens nothing.
        String products_id = datas.get(position).products_id;
        if (!TextUtils.isEmpty(products_id)) {
            ProductDetailActivity.start(getActivity(), products_id);
        }
    }

    /**
     * Grid adapter over the shared product list. getItem and getItemId return fixed values, so
     * clicks are resolved through datas in onItemClick.
     */
    public class MyAdapter extends BaseAdapter {
        private ArrayList<StoresDetailsBean.DetailsBean> gridata;

        public MyAdapter(ArrayList<StoresDetailsBean.DetailsBean> datas) {
            this.gridata = datas;
        }

        @Override
        public int getCount() {
            return gridata.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.storesdetails_gridview_item2, null);
                vh.product_img = (ImageView) convertView.findViewById(R.id.product_img);
                vh.product_name = (TextView) convertView.findViewById(R.id.product_name);
                vh.product_price = (TextView) convertView.findViewById(R.id.product_price);
                vh.product_msrp_price = (TextView) convertView
                        .findViewById(R.id.product_msrp_price);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            StoresDetailsBean.DetailsBean detailsBean = gridata.get(position);
            vh.product_name.setText(detailsBean.products_name);
            vh.product_price.setText(detailsBean.price);
            vh.product_msrp_price.setText(detailsBean.msrp_price);
            // The image URL is the server name followed by the image path, and it is loaded only
            // when the path is present.
            if (!TextUtils.isEmpty(detailsBean.products_image)) {
                ImageLoaderUtils.display(HomeFragment3.this, detailsBean.server_name + detailsBean.products_image, vh.product_img);
            }
            return convertView;
        }

    }

    @Override
    public void onRefresh() {
        // A refresh always returns the grid to page 1, replaces its rows and rebuilds the upper
        // section, using the saved city when no switch has happened.
        page = 1;
        if (TextUtils.isEmpty(currentCityId)) {
            requestHomeData1(lastCityId, true);
            requestHomeData2(lastCityId, false);
        } else {
            requestHomeData1(currentCityId, true);
            requestHomeData2(currentCityId, false);
        }
    }

    /**
     * Opens the search screen on click, without passing any input.
     */
    public class jumpSearchActivity implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        }

    }

}
