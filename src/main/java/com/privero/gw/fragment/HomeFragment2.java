/*
 * Builds a shopping home screen from two POST requests keyed by a city id: one returns the
 * carousel and section data, the other a paged product list for a grid. A third request fetches
 * the opened-city list and compares it with the city reported by the hosting MainActivity through
 * onLocationChanged. The volatile status field coordinates the two: a city list that arrives
 * before any location result makes a background thread poll every 200 ms. Section data is drawn by
 * parseHomeJson1 and the grid by parseHomeJson2. The city changes through the compare dialog, an
 * EventBus CityBean event, or pull-to-refresh, while reaching the scroll bottom increments page
 * and appends.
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

/**
 * 首页
 */
public class HomeFragment2 extends BaseFragment implements View.OnClickListener, MainActivity.OnLocationChangeListener,
        ViewPager.OnPageChangeListener, MyRollViewPager.onViewPagerItemClick, BottomScrollView.OnScrollToBottomListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.tv_reload)
    private TextView tv_reload;
    @ViewInject(R.id.rl_error)
    private RelativeLayout rl_error;
    @ViewInject(R.id.ll_gridview)
    private LinearLayout ll_gridview;
    @ViewInject(R.id.ll_listview)
    private LinearLayout ll_listview;
    @ViewInject(R.id.scrollView)
    private BottomScrollView scrollView;
    @ViewInject(R.id.tesegou)
    private TextView tesegou;
    @ViewInject(R.id.zhutijie)
    private TextView zhutijie;
    @ViewInject(R.id.guess)
    private TextView guess;
    @ViewInject(R.id.ll_point_group)
    private LinearLayout ll_points_goup;
    @ViewInject(R.id.ll_lunbo2)
    private LinearLayout ll_lunbo2;
    @ViewInject(R.id.ll_lunbo3)
    private LinearLayout ll_lunbo3;
    @ViewInject(R.id.ll_show)
    private LinearLayout ll_show;

    @ViewInject(R.id.img_takeout)
    private ImageView img_takeout;
    @ViewInject(R.id.im_storesclassy)
    private ImageView im_storesclassy;
    @ViewInject(R.id.im_fuli)
    private ImageView im_fuli;
    @ViewInject(R.id.im_goodsclassy)
    private ImageView im_goodsclassy;
    @ViewInject(R.id.im_geren)
    private ImageView im_geren;

    @ViewInject(R.id.img_takeout_righttop)
    private ImageView img_takeoutrighttop;
    @ViewInject(R.id.img_takeout_rightbotom)
    private ImageView img_takeoutrightbotom;

    @ViewInject(R.id.ll_theme)
    private LinearLayout ll_theme;
    @ViewInject(R.id.ll_lunbo1)
    private LinearLayout ll_lunbo1;
    @ViewInject(R.id.ll_theme_left)
    private LinearLayout ll_theme_left;
    @ViewInject(R.id.ll_theme_right)
    private LinearLayout ll_theme_right;

    @ViewInject(R.id.search_editText)
    private EditText searchInput;
    @ViewInject(R.id.iv_ico_search)
    private ImageView searchImgBtn;
    @ViewInject(R.id.ll_tese)
    private LinearLayout ll_tese;

    @ViewInject(R.id.red_point)
    private View red_point;
    /**
     * Product grid filled by MyAdapter; taps reach onItemClick, which reads datas by position.
     */
    @ViewInject(R.id.gridview)
    private MyGridView gridView;

    private int pointdistance;
    private MyRollViewPager viewPager;
    /**
     * Page number sent by requestHomeData2. It starts at 1, onScrollBottomListener increments it,
     * and onRefresh and onEventMainThread reset it to 1. parseHomeJson2 scrolls to the top only
     * while it is 1.
     */
    private int page = 1;

    /**
     * Carousel items. Page positions map to these entries in onviewpageItemclick and to the dots
     * in points.
     */
    private ArrayList<HomePageBean.Homebean1> data1;
    /**
     * The first three entries feed the three fixed images in setSecondLayout. Entries 1 and 2 also
     * supply url_html for their clicks.
     */
    private ArrayList<HomePageBean.Homebean2> data2;
    /**
     * One feature row per entry, built by addThree.
     */
    private ArrayList<HomePageBean.Homebean3> data3;
    /**
     * Theme tiles, consumed in pairs by addFive.
     */
    private ArrayList<HomePageBean.Homebean4> data4;
    /**
     * Full-width banner images for addFour.
     */
    private ArrayList<HomePageBean.Homebean2> data5;
    /**
     * Carousel indicator dots, index-aligned with data1. onPageSelected indexes it directly by
     * page position.
     */
    private ArrayList<ImageView> points = new ArrayList<>();
    private ArrayList<ImageView> points2 = new ArrayList<>();
    private ArrayList<ImageView> points3 = new ArrayList<>();

    /**
     * Index of the dot currently shown red. It is reset to 0 whenever the dots are rebuilt on
     * refresh.
     */
    private int lastpoint;

    /**
     * Download link taken from the update response and opened by the update dialog's positive
     * button.
     */
    private String url;
    private AlertDialog alertDialog;
    private TextView alertConfirmBtn;
    /**
     * Same list object that MyAdapter holds. Clearing or adding here and calling
     * notifyDataSetChanged updates the grid without a new adapter.
     */
    private ArrayList<StoresDetailsBean.DetailsBean> datas;
    private MyAdapter adapter;

    /**
     * City and district from the last successful location callback. They are compared against
     * cityBeans in comparisonCity.
     */
    private String locationCity;
    private String locationDistrict;
    private String currentCity;
    private String currentDistrict;
    /**
     * Null until a city is switched through the compare dialog or a CityBean event. While it is
     * empty, the refresh and load-more requests fall back to lastCityId.
     */
    private String currentCityId;
    protected ArrayList<CityBean> cityBeans;
    private boolean isComparisonOk;//遍历列表判断定位的城市是否存在

    public static final int GET_LOCATION_SUCCESS = 0;
    public static final int GET_LOCATION_FAILUER = 2;
    public static final int GETTING_LOCATION = 3;
    /**
     * Starts as GETTING_LOCATION until onLocationChanged sets success or failure. It is volatile
     * so the polling thread in requestCityData sees writes made on other threads.
     */
    private volatile int currentGetLocationStatus = GETTING_LOCATION;
    /**
     * Match found by comparisonCity. It is applied and saved only when the user confirms the
     * switch dialog.
     */
    private String tempCity;
    private String tempCityId;
    /**
     * Set when initdata finds no network. The next connected initdata then restarts location on
     * the host.
     */
    private boolean isLoadError;
    @ViewInject(R.id.position_txt)
    private TextView position_txt;
    @ViewInject(R.id.iv_position)
    private ImageView positionImg;
    /**
     * City name and id stored in SPUtil, read once in initView with defaults. They are used for
     * requests until currentCityId is set.
     */
    private String lastCity;
    private String lastCityId;
    private int count = 6;
    protected boolean isGetCity;
    @ViewInject(R.id.srl_refresh)
    private SwipeRefreshLayout srl_refresh;

    /**
     * The cast requires the host to be MainActivity. The EventBus registration delivers CityBean
     * events to onEventMainThread and is undone in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity mainAcy = (MainActivity) getActivity();
        mainAcy.setOnLocationChangedListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * The stored city is read before inflating so the position label shows it at once. The
     * carousel is created in code and added to ll_lunbo1 instead of being declared in the layout.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View initView() {
        lastCity = (String) SPUtil.getParam("city", "许昌市");
        lastCityId = (String) SPUtil.getParam("city_id", "411000");
        View view = View.inflate(getActivity(), R.layout.home_fragment2, null);
        // Binds the annotated fields and @OnClick handlers; each later line in this method depends
        // on it.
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
        viewPager = new MyRollViewPager(getActivity());
        // This fragment is both the page-change listener that moves the dots and the item-click
        // listener for carousel pages.
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnViewPagerItemClick(this);
        ll_lunbo1.addView(viewPager);
        gridView.setOnItemClickListener(this);
        srl_refresh.setColorScheme(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        srl_refresh.setOnRefreshListener(this);
        return view;
    }

    /**
     * Offline, it hides the content and shows the error panel, whose tv_reload calls this method
     * again. Online, it fires three independent requests whose responses may arrive in any order,
     * all using the stored city id.
     */
    @Override
    public void initdata() {
        if (!NetStatus.isNetworkConnected(getActivity())) {
            scrollView.setVisibility(View.GONE);
            rl_error.setVisibility(View.VISIBLE);
            isLoadError = true;
        } else {
            rl_error.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // After an earlier offline pass, location is asked for again so that comparisonCity
            // can still run.
            if (isLoadError) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.startLocation();
            }
            isLoadError = false;
            requestHomeData1(lastCityId, false);
            requestHomeData2(lastCityId, false);
            requestCityData();
        }
    }

    /**
     * The list is parsed into cityBeans, and the next step depends on the location status. Success
     * compares immediately, failure shows a toast, and GETTING_LOCATION waits on a background
     * thread. On an error response nothing happens, so cityBeans keeps its previous value, which
     * may be null.
     */
    private void requestCityData() {
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {

            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                cityBeans = gson.fromJson(result, new TypeToken<List<CityBean>>() {}.getType());
                if (currentGetLocationStatus == GET_LOCATION_SUCCESS) {
                    comparisonCity();
                } else if (currentGetLocationStatus == GETTING_LOCATION) {
                    // 等待定位结果返回后再对比城市
                    new Thread() {
                        public void run() {
                            while (currentGetLocationStatus == GETTING_LOCATION && getActivity() != null) {
                                SystemClock.sleep(200);
                            }
                            Activity activity = getActivity();
                            // A detached fragment has no activity to show a dialog on, so the wait
                            // ends silently.
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (currentGetLocationStatus == GET_LOCATION_SUCCESS) {
                                        comparisonCity();
                                    } else {
                                        ToastUtils.showShort("位置信息获取失败");
                                    }
                                }
                            });
                        };

                    }.start();
                } else {
                    Log.e("tag", "==定位失败==");
                    ToastUtils.showShort("位置信息获取失败");
                }
            }

            @Override
            public void onErrorResponse(String errorMsg) {}
        }).requestData("http://api.shop.example/api/app_uc126.php", null);
    }

    /**
     * Tries two passes over cityBeans: first an entry whose name equals the located district, then
     * one whose name equals the located city. A city match also stores the district in SPUtil when
     * that entry's area contains it, otherwise an empty string. No match offers manual selection.
     * A match equal to lastCityId does nothing; any other match asks before switching.
     */
    private void comparisonCity() {
        isComparisonOk = false;//设置对比结果标识为false
        for (CityBean cityBean : cityBeans) {
            if (cityBean.getName().equals(locationDistrict)) {
                tempCityId = cityBean.getId();
                tempCity = locationDistrict;
                currentDistrict = locationDistrict;
                isComparisonOk = true;
                break;
            }
        }
        // Reached only when the district itself is not an opened entry. For example, with district
        // D and city C, an entry named D wins, otherwise an entry named C is used.
        if (!isComparisonOk) {
            for (CityBean cityBean : cityBeans) {
                if (cityBean.getName().equals(locationCity)) {
                    tempCityId = cityBean.getId();
                    tempCity = locationCity;
                    isComparisonOk = true;
                    if (cityBean.getArea().contains(locationDistrict)) {
                        currentDistrict = locationDistrict;
                        SPUtil.setParam("district", locationDistrict);
                    } else {
                        SPUtil.setParam("district", "");
                    }
                    break;
                }
            }
        }
        if (!isComparisonOk) {
            Log.e("tag", "==定位获取的城市不存在已开通城市列表==");
            Log.e("tag", "==当前城市位置未开通==");
            ToastUtils.showShort("当前城市未开通");
            CustomerAlertDialog alertDialog = new CustomerAlertDialog(getActivity());
            alertDialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked(View v) {
                    ChooseCityActivity.start(getActivity(), locationCity, currentGetLocationStatus, cityBeans);
                }
            });
            alertDialog.show("温馨提示", "当前定位城市"+locationCity+"暂未开通", "取消", "手动选择");
        } else {
            // The comparison is against the id read at initView, not against currentCityId.
            if (lastCityId.equals(tempCityId)) {
                Log.e("tag", "==当前定位城市和刚刚请求城市一致不执行操作==");
            } else {
                CustomerAlertDialog alertDialog = new CustomerAlertDialog(getActivity());
                alertDialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(View v) {
                        // On confirmation the city is saved, shown and reloaded. isRefresh true
                        // refills the section lists in place, and false on the grid replaces its
                        // items instead of appending.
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
     * Failure only logs, so the previously drawn sections stay on screen. isRefresh is passed
     * through to parseHomeJson1 to choose in-place refilling.
     */
    public void requestHomeData1(String cityId, final boolean isRefresh) {
        String homeurl = "http://api.shop.example/api/app_index.php";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Log.i("tao", "首页1cityId:" + cityId);
        params.addBodyParameter("city", cityId);
        httpUtils.send(HttpRequest.HttpMethod.POST, homeurl, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("tao", "获取首页数据失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseHomeJson1(responseInfo.result, isRefresh);
            }
        });
    }

    /**
     * Both callbacks end the load-more state and stop the refresh spinner, so neither indicator
     * stays active after the request. isLoadMore chooses append or replace in parseHomeJson2.
     */
    public void requestHomeData2(String cityId, final boolean isLoadMore) {
        String homeurl = "http://api.shop.example/api/app_uc127.php";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", page + "");
        Log.i("tao", "首页2cityId:" + cityId);
        params.addBodyParameter("city", cityId);
        httpUtils.send(HttpRequest.HttpMethod.POST, homeurl, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("tao", "获取首页数据失败");
                scrollView.loadMoreFinish();
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                scrollView.loadMoreFinish();
                parseHomeJson2(responseInfo.result, isLoadMore);
                srl_refresh.setRefreshing(false);
            }
        });
    }

    /**
     * The first load assigns the parsed lists and starts the carousel roll. A refresh after an
     * earlier load clears the dots, resets lastpoint, rebinds the carousel and refills the
     * existing lists in place. Either way, all four sections are redrawn from the lists
     * afterwards.
     */
    protected void parseHomeJson1(String result, boolean isRefresh) {
        Gson gson = new Gson();
        HomePageBean homePageBean = gson.fromJson(result, HomePageBean.class);
        data1 = homePageBean.data1;
        // A refresh that comes before any first response has data2 still null, so it takes the
        // first-load branch instead.
        if (isRefresh && data2 != null) {
            ll_points_goup.removeAllViews();
            points.clear();
            lastpoint = 0;
            viewPager.setRollViewPager(data1);
            addPoints(data1, ll_points_goup, 1);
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
        } else {
            data2 = homePageBean.data2;
            data3 = homePageBean.data3;
            data4 = homePageBean.data4;
            data5 = homePageBean.data5;
            viewPager.setRollViewPager(data1);
            addPoints(data1, ll_points_goup, 1);
            viewPager.startRoll();
        }

        setSecondLayout();
        addThree();
        addFour();
        addFive();

    }

    /**
     * The first response creates the adapter around a freshly parsed datas. Later responses append
     * for load-more or clear and refill for a refresh, always in the same list the adapter holds.
     */
    protected void parseHomeJson2(String result, boolean isLoadMore) {

        Gson gson = new Gson();
        guess.setVisibility(View.VISIBLE);
        if (adapter == null) {
            datas = gson.fromJson(result, new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {}.getType());
            adapter = new MyAdapter(datas);
            gridView.setAdapter(adapter);
        } else {
            if (isLoadMore) {
                datas.addAll(gson.fromJson(result, new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {}.getType()));
                adapter.notifyDataSetChanged();
            } else {
                datas.clear();
                datas.addAll(gson.fromJson(result, new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {}.getType()));
                adapter.notifyDataSetChanged();
            }
        }
        // Runs 200 ms later and only while page is 1, so a refresh returns to the top while
        // load-more responses keep the scroll position. The activity check skips it after
        // detaching.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (page == 1) {
                                scrollView.scrollTo(0, 0);
                            }
                        }
                    });
                }

            }
        }, 200);

    }

    /**
     * Binds entries 0 to 2 of data2 to the three fixed images, so data2 must hold at least three
     * entries. Their clicks are handled in onClick.
     */
    private void setSecondLayout() {
        ImageLoaderUtils.display(this, data2.get(0).url, img_takeout);
        ImageLoaderUtils.display(this, data2.get(1).url, img_takeoutrighttop);
        ImageLoaderUtils.display(this, data2.get(2).url, img_takeoutrightbotom);
    }

    /**
     * Keeps the first child of ll_tese and removes every later one before rebuilding, so repeated
     * loads do not stack rows. Rows alternate between two layouts: the single image, using url_01
     * and id1, sits on the right for even rows and on the left for odd rows. The stacked pair uses
     * url_03/id3 on top and url_02/id2 below. Each image opens product detail only when its id is
     * non-empty.
     */
    public void addThree() {
        if (getActivity() != null) {
            if (ll_tese.getChildCount() > 1) {
                ll_tese.removeViews(1, ll_tese.getChildCount() - 1);
            }
            tesegou.setVisibility(View.VISIBLE);
            for (int i = 0; i < data3.size(); i++) {
                final HomePageBean.Homebean3 sellData = data3.get(i);
                View listView = null;
                // For example, row 0 uses home_listview_item2, row 1 uses home_listview_item3, and
                // row 2 uses item2 again.
                if (i % 2 == 0) {
                    listView = View.inflate(getActivity(), R.layout.home_listview_item2, null);
                    ImageView image_left_top = (ImageView) listView.findViewById(R.id.image_left_top);
                    ImageView image_left_botom = (ImageView) listView.findViewById(R.id.image_left_botom);
                    ImageView image_right = (ImageView) listView.findViewById(R.id.image_right);
                    ImageLoaderUtils.display(HomeFragment2.this, sellData.url_03, image_left_top);
                    ImageLoaderUtils.display(HomeFragment2.this, sellData.url_02, image_left_botom);
                    ImageLoaderUtils.display(HomeFragment2.this, sellData.url_01, image_right);
                    image_left_top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String id3 = sellData.id3;
                            if (!TextUtils.isEmpty(id3)) {
                                ProductDetailActivity.start(getActivity(), id3);
                            }
                        }
                    });
                    image_left_botom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String id2 = sellData.id2;
                            if (!TextUtils.isEmpty(id2)) {
                                ProductDetailActivity.start(getActivity(), id2);
                            }
                        }
                    });
                    image_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String id1 = sellData.id1;
                            if (!TextUtils.isEmpty(id1)) {
                                ProductDetailActivity.start(getActivity(), id1);
                            }
                        }
                    });
                } else {
                    listView = View.inflate(getActivity(), R.layout.home_listview_item3, null);
                    ImageView image_right_top = (ImageView) listView.findViewById(R.id.image_right_top);
                    ImageView image_right_botom = (ImageView) listView.findViewById(R.id.image_right_botom);
                    ImageView image_left = (ImageView) listView.findViewById(R.id.image_left);
                    ImageLoaderUtils.display(HomeFragment2.this, sellData.url_03, image_right_top);
                    ImageLoaderUtils.display(HomeFragment2.this, sellData.url_02, image_right_botom);
                    ImageLoaderUtils.display(HomeFragment2.this, sellData.url_01, image_left);
                    image_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String id1 = sellData.id1;
                            if (!TextUtils.isEmpty(id1)) {
                                ProductDetailActivity.start(getActivity(), id1);
                            }
                        }
                    });
                    image_right_top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String id3 = sellData.id3;
                            if (!TextUtils.isEmpty(id3)) {
                                ProductDetailActivity.start(getActivity(), id3);
                            }
                        }
                    });
                    image_right_botom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String id2 = sellData.id2;
                            if (!TextUtils.isEmpty(id2)) {
                                ProductDetailActivity.start(getActivity(), id2);
                            }
                        }
                    });
                }
                ll_tese.addView(listView);
            }
        }
    }

    /**
     * One ImageView per data5 entry, rebuilt from scratch each time. Clicking opens the entry's
     * url_html in the web view activity.
     */
    private void addFour() {
        if (ll_show.getChildCount() > 0) {
            ll_show.removeAllViews();
        }
        for (int i = 0; i < data5.size(); i++) {
            String url2 = data5.get(i).url;
            // The width is the screen width rounded down to a multiple of 7, and the height is 2/7
            // of it. For example, on a 1080 px screen the unit is 154, giving 1078 by 308 px.
            int unitWidth = UIUtils.getScreenWidth(getActivity()) / 7;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unitWidth * 7, unitWidth * 2);
            params.setMargins(0, 2, 0, 0);
            ImageView imageview = new ImageView(getActivity());
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderUtils.display(HomeFragment2.this, url2, imageview);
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

    /**
     * Keeps the first child of ll_theme and builds one row per pair of data4 entries. The inner
     * loop puts even indexes on the left image and odd indexes on the right.
     */
    private void addFive() {
        if (getActivity() != null) {
            if (ll_theme.getChildCount() > 1) {
                ll_theme.removeViews(1, ll_theme.getChildCount() - 1);
            }
            zhutijie.setVisibility(View.VISIBLE);
            // Integer division drops a trailing unpaired entry. For example, 5 entries give 2
            // rows, and index 4 is never shown.
            for (int i = 0; i < data4.size() / 2; i++) {

                View listView = View.inflate(getActivity(), R.layout.hometheme_item, null);
                ImageView img_left = (ImageView) listView.findViewById(R.id.img_theme_left);
                ImageView img_right = (ImageView) listView.findViewById(R.id.img_theme_right);
                for (int j = i * 2; j < i * 2 + 2; j++) {
                    final HomePageBean.Homebean4 homebean4 = data4.get(j);
                    if (j % 2 == 0) {
                        ImageLoaderUtils.display(this, homebean4.image_server, img_left);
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
                        ImageLoaderUtils.display(this, homebean4.image_server, img_right);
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

                ll_theme.addView(listView);
            }
        }
    }

    @Override
    @OnClick({ R.id.tv_reload, R.id.img_takeout, R.id.img_takeout_righttop, R.id.img_takeout_rightbotom,
            R.id.position_txt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload:
                initdata();
                break;
            case R.id.img_takeout:
                TakeOutActivity.start(getActivity());
                break;
            case R.id.img_takeout_righttop:
                // The size check guards the index, since data2 is null until the first section
                // response.
                if (data2 != null && data2.size() > 1 && !TextUtils.isEmpty(data2.get(1).url_html)) {
                    ActivitiesWebViewActivity.start(getActivity(), data2.get(1).url_html, "");
                }
                break;
            case R.id.img_takeout_rightbotom:
                if (data2 != null && data2.size() > 2 && !TextUtils.isEmpty(data2.get(2).url_html)) {
                    ActivitiesWebViewActivity.start(getActivity(), data2.get(2).url_html, "");
                }
                break;
            case R.id.position_txt:
                // Passes the location status and the opened-city list, which is still null if the
                // city request has not succeeded.
                ChooseCityActivity.start(getActivity(), locationCity, currentGetLocationStatus,cityBeans);
                break;
        }
    }

    /**
     * Only the exact string "no_network" hides the content; any other value reinstalls the search
     * icon and listener.
     */
    private void setNoNetwork(String string) {
        if (string.equals("no_network")) {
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

    /**
     * Appends one gray 10 dp square dot per item into container, with a 20 px left margin on every
     * dot after the first. type chooses which list records the dots, and it stops early once the
     * fragment detaches. The container is not cleared here, so the refresh path clears it first.
     */
    private void addPoints(ArrayList<HomePageBean.Homebean1> data, LinearLayout container, int type) {
        for (int i = 0; i < data.size(); i++) {
            if (getActivity() == null) {
                return;
            }
            ImageView point = new ImageView(getActivity());
            point.setBackgroundResource(R.drawable.shape_point_gray);
            int width = UIUtils.dip2px(10f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            if (i > 0) {
                params.leftMargin = 20;
            }
            point.setLayoutParams(params);
            switch (type) {
                case 1:
                    points.add(point);
                    break;
                case 2:
                    points2.add(point);
                    break;
                case 3:
                    points3.add(point);
                    break;
                default:
                    break;
            }

            container.addView(point);
        }
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so they are set to 35 px square
     * first.
     */
    private void setEditImage() {
        Drawable left = getResources().getDrawable(R.drawable.zoom);
        left.setBounds(0, 0, 35, 35);
        searchInput.setCompoundDrawables(left, null, null, null);
    }

    /**
     * Any non-empty text, including only spaces, opens the goods list in homesearch mode with the
     * text as keyword. Empty text shows a toast instead.
     */
    public class SearchListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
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
     * Does nothing when aty is null; otherwise it starts the class named in the Intent with the
     * status extra.
     */
    public static void start(Activity aty, String status) {
        if (aty != null) {
            Intent intent = new Intent(aty, HomeFragment.class);
            intent.putExtra("status", status);
            aty.startActivity(intent);
        }
    }

    /**
     * Shows the update prompt only when the version code equals "002"; any other value does
     * nothing. The stored url is opened with ACTION_VIEW on confirmation. The cancel toast prints
     * whichButton, which is DialogInterface.BUTTON_NEGATIVE, that is -2.
     */
    public void parseUpadataJson(String jsonData) {
        Gson gson = new Gson();
        UpdataBean updataBean = gson.fromJson(jsonData, UpdataBean.class);
        url = updataBean.getUrl();
        if (updataBean.getVersion_code().equals("002")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.applogo_small);
            builder.setTitle("更新提示");
            builder.setMessage("有新版本更新，确定要更新吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Toast.makeText(getActivity(), "你取消了操作: " + whichButton, Toast.LENGTH_SHORT).show();
                }
            });
            builder.show();
        }
    }

    /**
     * An error code of 0 counts as success. The volatile status is written after the city and
     * district fields, so a thread that reads it also sees them. On failure or a null location,
     * the current city and district fall back to the stored city name.
     */
    @Override
    public void onLocationChanged(final AMapLocation amapLocation) {
        isGetCity = true;
        Log.e("tag", "定位回调");
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            //定位成功
            locationCity = amapLocation.getCity();
            currentCity = locationCity;
            locationDistrict = amapLocation.getDistrict();
            currentDistrict = locationDistrict;
            currentGetLocationStatus = GET_LOCATION_SUCCESS;
        } else {
            if (amapLocation != null) {
                Log.e("tag", "amapLocation=" + amapLocation.getErrorInfo());
                Log.e("tag", "amapLocation=" + amapLocation.getErrorCode());
            }
            currentGetLocationStatus = GET_LOCATION_FAILUER;
            currentDistrict = currentCity = (String) SPUtil.getParam("city", "许昌市");
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Grays the previously selected dot and reds the new one. position must stay within the dots
     * list, so the carousel page count must not exceed the number of dots.
     */
    @Override
    public void onPageSelected(int position) {
        points.get(lastpoint).setImageResource(R.drawable.shape_point_gray);
        points.get(position).setImageResource(R.drawable.shape_point_red);
        lastpoint = position;

    }

    /**
     * The pager's isRunning flag is false while the user drags and true while it settles. When
     * scrolling stops without a settle pending, the last page jumps to the first and the first to
     * the last. For example, with 4 pages, idle on 3 goes to 0 and idle on 0 goes to 3.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !viewPager.isRunning) {
                    // 手动滑动到了最后一页，回到第一页
                    viewPager.setCurrentItem(0);
                } else if (viewPager.getCurrentItem() == 0 && !viewPager.isRunning) {
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                viewPager.isRunning = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                viewPager.isRunning = true;
                break;
            default:
                break;
        }
    }

    /**
     * Opens the tapped carousel entry's link, looked up by page position in data1.
     */
    @Override
    public void onviewpageItemclick(int position) {
        final String url_html = data1.get(position).url_html;
        ActivitiesWebViewActivity.start(getActivity(), url_html, "");
    }

    // 监听scrollView上拉刷新
    @Override
    public void onScrollBottomListener(BottomScrollView scrollView) {
        page++;
        if (TextUtils.isEmpty(currentCityId)) {
            requestHomeData2(lastCityId, true);
        } else {
            requestHomeData2(currentCityId, true);
        }
    }
    /**
     * 选择城市后
     * @param cityBean
     */
    public void onEventMainThread(CityBean cityBean) {
        String selectedCityID = cityBean.getId();
        String selectedCity = cityBean.getName();
        Log.e("tag", "selectedCityID="+selectedCityID+"---selectedCity="+selectedCity);
        // Before any switch, the stored id stands in for currentCityId so the equality check has a
        // value to compare.
        if (currentCityId == null) {
            currentCityId = lastCityId;
        }
        if (currentCityId.equals(selectedCityID)) {
            Log.e("tag", "选择城市和当前加载城市结果一致，不执行刷新操作");
            return;
        }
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

    /**
     * Balances the EventBus registration made in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Opens the search screen; it is a click listener that can be set on any view.
     */
    public class jumpSearchActivity implements View.OnClickListener{
        @Override
        public void onClick(View v) {
                Intent intent =new Intent(getActivity(),SearchActivity.class);
                startActivity(intent);
        }
}

     /**
      * Holds the same list reference passed in, so changes made through datas show after
      * notifyDataSetChanged. getItem and getItemId return fixed values, so clicks read datas by
      * position instead.
      */
     public class MyAdapter extends BaseAdapter{

        private ArrayList<StoresDetailsBean.DetailsBean> gridata;

         public MyAdapter(ArrayList<StoresDetailsBean.DetailsBean> datas) {
             gridata = datas;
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
         /**
          * Recycles rows through the ViewHolder stored as the view's tag. The image is loaded from
          * server_name followed by products_image only when products_image is non-empty. Otherwise
          * a recycled row keeps whatever image it last showed.
          */
         @Override
         public View getView(int position, View convertView, ViewGroup parent) {

                 ViewHolder vh;
                 //初始化布局
                 if (convertView == null) {
                     vh = new ViewHolder();
                     convertView = View.inflate(getActivity(), R.layout.storesdetails_gridview_item2, null);
                     vh.product_img = (ImageView) convertView.findViewById(R.id.product_img);
                     vh.product_name = (TextView) convertView.findViewById(R.id.product_name);
                     vh.product_price = (TextView) convertView.findViewById(R.id.product_price);
                     vh.product_msrp_price = (TextView) convertView.findViewById(R.id.product_msrp_price);
                     convertView.setTag(vh);

                 } else {
                     vh = (ViewHolder) convertView.getTag();
                 }
                 StoresDetailsBean.DetailsBean detailsBean = gridata.get(position);
            vh.product_name.setText(detailsBean.products_name);
            vh.product_price.setText(detailsBean.price);
            vh.product_msrp_price.setText(detailsBean.msrp_price);

            if(!TextUtils.isEmpty(detailsBean.products_image)){
                ImageLoaderUtils.display(HomeFragment2.this, detailsBean.server_name + detailsBean.products_image, vh.product_img);
            }
                 return convertView;
         }
    }

    /**
     * Caches the four child views of a grid row so getView skips findViewById on recycled rows.
     */
    public class ViewHolder {
        public ImageView product_img;
        public TextView product_name, product_price, product_msrp_price;

    }

    /**
     * Opens product detail only when the tapped item has a non-empty products_id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String products_id = datas.get(position).products_id;
            if(!TextUtils.isEmpty(products_id)){
                ProductDetailActivity.start(getActivity(), products_id);
            }
    }

    /**
     * Resets paging and reloads both parts for the current or stored city. Sections are refilled
     * in place and the grid is replaced. The spinner stops in requestHomeData2's callbacks.
     */
    @Override
    public void onRefresh() {
        page = 1;
        if (TextUtils.isEmpty(currentCityId)) {
            requestHomeData1(lastCityId, true);
            requestHomeData2(lastCityId, false);
        } else {
            requestHomeData1(currentCityId, true);
            requestHomeData2(currentCityId, false);
        }
    }

}
