/*
 * Builds a city-specific home screen: a list whose header holds a rolling banner with dots,
 * navigation icons and promo image sections, and whose rows show recommended products two at a
 * time. requestHomeData1 fetches header content that parseHomeJson1 stores before the add methods
 * rebuild each section. requestHomeData2 fetches one product page that parseHomeJson2 appends or
 * swaps into the list shared with MyListAdapter. The city id starts as the saved one. It changes
 * when a location fix matches the opened-city list and the user agrees, or when a chosen CityBean
 * arrives over EventBus. Refresh resets page to 1; load-more increments it.
 */
package com.privero.gw.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.privero.gw.activity.OrderActivity;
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
import com.privero.gw.view.LoadmoreListView;
import com.privero.gw.view.MyGridView;
import com.privero.gw.view.MyRollViewPager;
import com.privero.gw.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for location fixes, banner paging, clicks, pull-to-refresh, list
 * load-more and EventBus city events, so all of this state lives in fields of one object. Request
 * callbacks write into views bound in initView, so initView has to have run before initdata or any
 * request is issued.
 */
public class HomeFragment4 extends BaseFragment implements View.OnClickListener,MainActivity.OnLocationChangeListener,ViewPager.OnPageChangeListener,SwipeRefreshLayout.OnRefreshListener,LoadmoreListView.OnRefreshListener,MyRollViewPager.onViewPagerItemClick {

    @ViewInject(R.id.ll_lunbo1)
    private LinearLayout ll_lunbo1;
    /**
     * Created in code rather than injected so its size can be set from the screen width in
     * initView.
     */
    private MyRollViewPager viewPager;
    @ViewInject(R.id.ll_group1)
    private LinearLayout ll_group1;
    @ViewInject(R.id.im_takeout)
    private ImageView im_takeout;
    @ViewInject(R.id.im_orders)
    private ImageView im_orders;
    @ViewInject(R.id.im_geren)
    private ImageView im_geren;
    @ViewInject(R.id.im_storesclassy)
    private ImageView im_storesclassy;
    @ViewInject(R.id.im_goodsclassy)
    private ImageView im_goodsclassy;
    @ViewInject(R.id.im_classy)
    private ImageView im_classy;
    @ViewInject(R.id.im_fuli)
    private ImageView im_fuli;
    @ViewInject(R.id.im_fulis)
    private ImageView im_fulis;
    @ViewInject(R.id.guess)
    private TextView guess;
    @ViewInject(R.id.gridview3)
    private MyGridView gridView;
    @ViewInject(R.id.ll_second4)
    private LinearLayout ll_second;
    @ViewInject(R.id.ll_show4)
    private LinearLayout ll_show;
    @ViewInject(R.id.zhutijie)
    private TextView zhutijie;
    @ViewInject(R.id.ll_theme4)
    private LinearLayout ll_theme;
    @ViewInject(R.id.ll_theme_left)
    private LinearLayout ll_theme_left;
    @ViewInject(R.id.ll_theme_right)
    private LinearLayout ll_theme_right;
    private String url;
    @ViewInject(R.id.home4_listview)
    private LoadmoreListView home4_listview;
    /**
     * 1-based page number sent to the recommendation endpoint. onRefresh and onEventMainThread
     * reset it to 1, and onLoadMore increases it before requesting.
     */
    private  int page=1;
    /**
     * Banner items. Positions here line up with the dots in points and with the positions passed
     * to onviewpageItemclick.
     */
    private ArrayList<HomePageBean.Homebean1> data1;
    /**
     * Besides holding section data, a null data2 tells parseHomeJson1 that no header has been
     * loaded yet, so even a refresh then takes the first-load path.
     */
    private ArrayList<HomePageBean.Homebean2> data2;
    /**
     * Backing list of recommended products. MyListAdapter holds this same object, so later updates
     * must change it in place rather than reassign it, or the adapter would keep showing the old
     * list.
     */
    private ArrayList<StoresDetailsBean.DetailsBean> datas;
    private ArrayList<HomePageBean.Homebean3> data3;
    /**
     * Theme grid items, read by addFive.
     */
    private ArrayList<HomePageBean.Homebean4> data4;
    /**
     * Wide promo images, read by addFour.
     */
    private ArrayList<HomePageBean.Homebean2> data5;
    /**
     * Titled promo groups, read by addtwo.
     */
    private ArrayList<HomePageBean.Homebean6> data6;
    /**
     * Navigation icon images, read by addDaoHang.
     */
    private ArrayList<HomePageBean.Homebean7> data7;
    private MyListAdapter listadapter;
    @ViewInject(R.id.iv_ico_search)
    private ImageView searchImgBtn;// 搜索搜索按钮
    @ViewInject(R.id.scrollView)
    private BottomScrollView scrollView;
    /**
     * Indicator dot views, one per banner item in the same order. onPageSelected indexes it
     * directly by page position.
     */
    private ArrayList<ImageView> points = new ArrayList<ImageView>();
    private ArrayList<ImageView> points2 = new ArrayList<ImageView>();
    private ArrayList<ImageView> points3 = new ArrayList<ImageView>();
    /**
     * Index in points of the dot currently drawn red, so the next page change knows which one to
     * turn gray again.
     */
    private int lastpoint;
    @ViewInject(R.id.search_editText)
    private EditText searchInput;// 搜索框
    @ViewInject(R.id.position_txt)
    private TextView position_txt;
    @ViewInject(R.id.iv_position)
    private ImageView positionImg;
    // 定位回调状态值
    public static final int GET_LOCATION_SUCCESS = 0;// 定位成功
    public static final int GET_LOCATION_FAILUER = 2;// 定位失败
    public static final int GETTING_LOCATION = 3;// 正在定位
    /**
     * Written by onLocationChanged and read in a loop on a worker thread in requestCityData.
     * volatile makes the worker see the change instead of spinning on a stale value.
     */
    private volatile int currentGetLocationStatus = GETTING_LOCATION;// (3:正在定位, 0:定位成功, 2:定位失败)
    // 地区列表
    protected ArrayList<CityBean> cityBeans;
    // 当前选择地点信息
    private String currentCity;// 当前定位城市
    private String locationCity;// 定位城市
    private String locationDistrict;// 定位区
    /**
     * Set by comparisonCity and committed to SPUtil and currentCityId only when the user confirms
     * the switch.
     */
    private String tempCity;// 临时储存当前正在处理的城市
    private String tempCityId;// 临时储存当前正在处理的城市ID
    private boolean isComparisonOk;// 是否匹配到定位城市
    /**
     * Saved city name and id, read once in initView. The id is used for the first requests and
     * whenever currentCityId is empty.
     */
    private String lastCity;
    private String lastCityId;
    /**
     * City id of the page after a confirmed or chosen switch. It stays null until then, which is
     * why callers fall back to lastCityId.
     */
    private String currentCityId;
    private String currentDistrict;
    protected boolean isGetCity;
    private LinearLayout ll_listview;
    @ViewInject(R.id.rl_error)
    private RelativeLayout rl_error;
    private AlertDialog alertDialog;
    private TextView alertConfirmBtn;
    @ViewInject(R.id.tv_reload)
    private TextView tv_reload;
    @ViewInject(R.id.srl_refresh)
    private SwipeRefreshLayout srl_refresh;//下拉刷新
    @ViewInject(R.id.ll_point_group)
    private LinearLayout ll_points_goup;
    @ViewInject(R.id.red_point)
    private View red_point;
    /**
     * Set when initdata finds no network. The next successful initdata asks MainActivity to start
     * locating again before loading.
     */
    private boolean isLoadError;
    /**
     * Dismissed at the end of parseHomeJson1.
     */
    private ProgressDialog dialog;

    /**
     * Casts the host to MainActivity, so this fragment works only inside that activity.
     * Registering with EventBus here is what lets onEventMainThread receive chosen cities until
     * onDestroy unregisters.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        activity.setOnLocationChangedListener(this);
        EventBus.getDefault().register(this);//注册eventbus

    }

    /**
     * Reads the saved city, inflates and binds the page, then builds the banner and wires the
     * refresh listeners. It issues no requests itself.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View initView() {
        // Fixed defaults are used when nothing has been saved yet.
        lastCity = (String) SPUtil.getParam("city", "许昌市");
        lastCityId = (String) SPUtil.getParam("city_id", "411000");
        View view = View.inflate(getActivity(), R.layout.home_fragment4, null);
        ViewUtils.inject(this, view);
        currentCity = (String) SPUtil.getParam("city", "许昌市");
        Log.e("tag", "上次定位城市：" + lastCity);
        Log.e("tag", "上次定位城市ID：" + lastCityId);
        position_txt.setText(lastCity);// 设置上一次加载页面的城市
        setEditImage();// 设置搜索框图片
        setEvent();
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在刷新页面...");
        //设置状态栏颜色
        StatusColor.setStatusColor(getActivity(),R.color.white);
        //添加一些东西到listview 头部
        View headerView = View.inflate(getActivity(), R.layout.home_content4, null);
        // The header comes from a separate layout, so fields whose views live in it are bound only
        // by this second injection pass.
        ViewUtils.inject(this, headerView);
        home4_listview.addHeaderView(headerView);
        //添加viewPager
        viewPager = new MyRollViewPager(getActivity());//声明一个对象 因为要动态设置其高和宽
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnViewPagerItemClick(this);
        // The banner is 7 units wide and 2 high, a 7:2 ratio. On a 1080 px screen the unit is 154,
        // giving 1078 by 308 px; the integer division drops a few pixels.
        int widthViewPager = UIUtils.getScreenWidth(getActivity()) / 7;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthViewPager * 7, widthViewPager * 2);
        params.gravity = Gravity.CENTER;
        ll_lunbo1.addView(viewPager, params);
        //添加下拉加载监听
        home4_listview.setOnRereshListener(this);
        //设置SwipeRefreshLaout监听 和颜色
        srl_refresh.setColorScheme(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-down calls onRefresh, and the list's load-more calls onLoadMore.
        srl_refresh.setOnRefreshListener(this);

        return view;
    }

    /**
     * Entry point for loading. Offline, it shows the error layout. Online, it requests the header,
     * the first product page and the opened-city list. tv_reload calls it again after an outage.
     */
    @Override
    public void initdata() {
        //判断网络连接状态
        if(!NetStatus.isNetworkConnected(getActivity())){
            //网络未连接
            home4_listview.setVisibility(View.GONE);
            rl_error.setVisibility(View.VISIBLE);
            isLoadError=true;
        }else{
            rl_error.setVisibility(View.GONE);
            home4_listview.setVisibility(View.VISIBLE);
            // Location is restarted only when recovering from an earlier offline attempt.
            if(isLoadError){
                ((MainActivity)getActivity()).startLocation();
            }
            isLoadError=false;
            //有网网路请求首页
            requestHomeData1(lastCityId, false);
            // Both requests use lastCityId, the saved city, not a city found by location. A later
            // location match is offered to the user in comparisonCity.
            requestHomeData2(lastCityId , false);
            //有网络请求开通城市列表
            requestCityData();
        }
    }

    /**
     * Fetches the opened-city list, then waits for the location result before comparing. A
     * finished fix compares at once, a pending one is awaited on a worker thread, and a failed one
     * only shows a toast.
     */
    private void requestCityData() {
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("tag", "==已开通城市列表请求成功==" + result);
                // Each successful response replaces any earlier list.
                cityBeans = new Gson().fromJson(result, new TypeToken<List<CityBean>>() {
                }.getType());
                if (currentGetLocationStatus == GET_LOCATION_SUCCESS) {// 定位成功
                    comparisonCity();//判断区是否开通
                } else if (currentGetLocationStatus == GETTING_LOCATION) {// 正在定位
                    // Polls every 200 ms instead of blocking the UI thread. The loop also ends
                    // once getActivity() returns null after the fragment is detached.
                    new Thread() {
                        public void run() {
                            while (currentGetLocationStatus == GETTING_LOCATION && getActivity() != null) {// 等待获取定位
                                SystemClock.sleep(200);
                            }
                            Activity activity = getActivity();
                            // A null activity means the loop ended by detachment, so there is
                            // nothing left to update.
                            if (activity == null) {
                                return;
                            }
                            // comparisonCity shows dialogs and touches views, so the result is
                            // handed back to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Status is read again here because the loop ends on failure
                                    // as well as on success.
                                    if (currentGetLocationStatus == GET_LOCATION_SUCCESS) {// 定位成功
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
            public void onErrorResponse(String errorMsg) {
                Log.e("tag", "==已开通城市列表请求失败==" + errorMsg);
            }
        }).requestData("http://api.shop.example/api/app_uc126.php", null);
    }

    // 判断定位信息城市信息是否匹配
    private void comparisonCity() {

        // 获取定位信息与地区列表信息进行比较,匹配成功并储存选择的信息bean
        isComparisonOk = false;// 重置判断匹配结果
        // First pass: an opened entry whose name equals the located district wins, and that
        // district name becomes the displayed city. Example: located city A, district B; an entry
        // named B is picked before any entry named A.
        for (CityBean cityBean : cityBeans) {
            if (cityBean.getName().equals(locationDistrict)) {//先匹配区 获取定位信息的区
                tempCityId = cityBean.getId();
                tempCity = currentDistrict = locationDistrict;
                isComparisonOk = true;
                break;
            }
        }
        // Second pass: the first entry named like the located city is taken only if its area text
        // contains the district. Either way the search stops at that entry, and the saved district
        // is set or cleared.
        if (!isComparisonOk) {//如果区不匹配 匹配市 取得市
            for (CityBean cityBean : cityBeans) {
                if (cityBean.getName().equals(locationCity)) {
                    String areas = cityBean.getArea();
                    if (areas.contains(locationDistrict)) {
                        tempCityId = cityBean.getId();
                        tempCity = locationCity;
                        isComparisonOk = true;
                        currentDistrict = locationDistrict;
                        SPUtil.setParam("district", locationDistrict);

                    } else {
                        SPUtil.setParam("district", "");
                    }
                    break;
                }
            }
        }
        // No match: a dialog offers manual choice, and confirming opens ChooseCityActivity with
        // the list.
        if (!isComparisonOk) {
            Log.e("tag", "==定位获取的城市不存在已开通城市列表==");
            Log.e("tag", "==当前城市位置未开通==");
            ToastUtils.showShort("当前城市未开通");// 定位失败,提示用户定位城市未开通
            // 弹窗选择地区
            CustomerAlertDialog alertDialog = new CustomerAlertDialog(getActivity());
            alertDialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked(View view) {
                    ChooseCityActivity.start(getActivity(), locationCity,currentGetLocationStatus, cityBeans);
                }
            });
            alertDialog.show("温馨提示", "当前定位城市暂未开通", "取消", "手动选择");
        } else {//判断是否在变更城市会造成重复刷新 如果市 和 的id都与当前加载页面一致 就不再刷新
            // The match is compared against lastCityId, the city saved at startup, so a location
            // matching that saved city causes no prompt or reload.
            if (lastCityId.equals(tempCityId)) {
                Log.e("tag", "==当前定位城市和刚刚请求城市一致不执行操作==");
            } else {
                //提示用户是否切换到当前定位城市
                CustomerAlertDialog alertDialog = new CustomerAlertDialog(getActivity());
                alertDialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(View view) {
                        // Confirmation commits the temporary match: it becomes the current and
                        // saved city, the label changes, and both halves reload, with the header
                        // as a refresh.
                        currentCityId = tempCityId;
                        SPUtil.setParam("city", tempCity);
                        SPUtil.setParam("city_id", currentCityId);
                        position_txt.setText(tempCity);
                        srl_refresh.setRefreshing(true);
                        requestHomeData1(currentCityId, true);// 加载首页数据
                        requestHomeData2(currentCityId, false);
                    }
                });
                alertDialog.show("是否切换到当前定位城市" + tempCity + "?");
                Log.e("tag", "==提示用户切换城市且重新请求数据==");
            }
        }
    }
    /**
     * 首页上半部分请求 轮播图和 导航栏
     * @param cityId
     */
    public void requestHomeData1(String cityId ,final boolean isRefresh){
        // Posts the city id, and parseHomeJson1 parses the response, with isRefresh deciding
        // whether existing section lists are refilled. Failure only shows a toast and leaves the
        // current header as it is.
        String homeurl="http://api.shop.example/api/app_index.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", cityId);
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {

            @Override
            public void onResponse(String result) {
                Log.i("tao", "首页上半部分json数据:"+result);
                parseHomeJson1(result,isRefresh);
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                Log.i("tao", "获取首页数据失败");
                MyToast.show(getActivity(), "获取首页数据失败，请检查网络状态", Toast.LENGTH_SHORT);
            }
        }).requestData(homeurl, params);
    }
    /**
     * 首页下半部分 推荐
     */
    public void requestHomeData2(String cityId ,final boolean isLoadMore){
        // Posts the current page and city id. isLoadMore decides whether the parsed page is
        // appended or replaces the list.
        String homeurl="http://api.shop.example/api/app_uc127.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page",page+"");
        Log.i("tao", cityId);
        params.put("city", cityId);
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
            @Override
            public void onResponse(String result) {
                //不要先取消刷新 会刷新UI的
                if (result.length() < 4) {
                    // Responses shorter than 4 characters count as no data; an empty JSON array,
                    // [], has length 2 and lands here.
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    home4_listview.refreshFinish();
                    srl_refresh.setRefreshing(false);
                    // On a first page or refresh, the old products are cleared so a city without
                    // results shows an empty list. datas is null before the first successful
                    // parse, and there is no adapter then either.
                    if (!isLoadMore && datas != null) {
                        datas.clear();
                        listadapter.notifyDataSetChanged();
                    }
                } else {
                    parseHomeJson2(result,isLoadMore);
                    srl_refresh.setRefreshing(false);
                }
            }
            @Override
            public void onErrorResponse(String errorMsg) {
                Log.i("tao", "获取首页数据失败");
                // Only the pull-down spinner is stopped on failure.
                srl_refresh.setRefreshing(false);

            }
        }).requestData(homeurl, params);
    }

    // Volley执行Post请求
    public void volleyRequestHomedata2() {
        String urlStr2 = "http://api.shop.example/api/app_uc127.php";
        StringRequest request = new StringRequest(Request.Method.POST, urlStr2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {} }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {} }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }
        };
        // 运行请求——将请求加入队列
        VolleyUtil.getRequestQueue().add(request);
        }

    /**
     * 上半部分数据 轮播图 导航栏以及精品推荐
     */
    protected void parseHomeJson1(String result,boolean isRefresh) {
        // Strips a leading byte order mark so the text starts with the JSON itself, then parses
        // the whole header response.
        Gson gson=new Gson();
        //去除bom字节
		String bom = "\uFEFF";
        if (result != null && result.startsWith(bom)) {
            result = result.substring(1);
        }
        HomePageBean homePageBean= gson.fromJson(result != null && result.startsWith(bom) ? result.substring(1): result,new TypeToken<HomePageBean>(){}.getType());
        // Banner data is replaced by reference on every call, since the banner is reset from it on
        // both paths below.
        data1=homePageBean.data1;
       // First load, or a refresh before any header arrived: the parsed lists are taken as they
       // are and the banner starts rolling.
       if(!isRefresh || data2 == null){
           data2=homePageBean.data2;
           data3=homePageBean.data3;
           data4=homePageBean.data4;
           data5=homePageBean.data5;
           data6=homePageBean.data6;
           data7=homePageBean.data7;
           viewPager.setRollViewPager(data1);
           addPoints(data1,ll_points_goup);
           viewPager.startRoll();
       }else{
           // Refresh: the dots are cleared and lastpoint reset to 0 so the new dots start in step
           // with the new banner. The existing lists are then refilled in place.
           ll_points_goup.removeAllViews();
           points.clear();
           lastpoint = 0;
           viewPager.setRollViewPager(data1);
           addPoints(data1,ll_points_goup);
           if(data2!=null){
               data2.clear();
               data2.addAll(homePageBean.data2);
           }
           if(data3!=null){
               data3.clear();
               data3.addAll(homePageBean.data3);
           }
           if(data4!=null){
               data4.clear();
               data4.addAll(homePageBean.data4);
           }
           if(data5!=null){
               data5.clear();
               data5.addAll(homePageBean.data5);
           }
           if(data6!=null){
               data6.clear();
               data6.addAll(homePageBean.data6);
           }
           if(data7!=null){
               data7.clear();
               data7.addAll(homePageBean.data7);
           }
       }
        // The builders that add views clear what they added before, so calling them again on
        // refresh rebuilds the sections rather than duplicating them.
        addDaoHang();
        addtwo();
        addFour();
        addFive();
        dialog.dismiss();
    }

    /**
     * 下半部分数据 推荐内容
     */
    protected void parseHomeJson2(String result,boolean isLoadMore) {
       // Removes every byte order mark anywhere in the text before parsing.
       result = result.replace("\uFEFF","");
        Gson gson=new Gson();
        // The first response creates datas and the adapter together. Later responses only change
        // datas in place and notify the adapter.
        if(listadapter==null){
            Log.i("json1",result);
            datas=gson.fromJson(result,new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {}.getType());
            listadapter = new MyListAdapter(datas);
            home4_listview.setAdapter(listadapter);//有数据时设置适配器
        }else{
            // Load-more appends the new page. Example: 10 products plus a page of 10 gives 20,
            // shown as 10 rows.
            if(isLoadMore){
                datas.addAll(gson.fromJson(result,new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {}.getType()));
                listadapter.notifyDataSetChanged();
            }else{
                datas.clear();
                datas.addAll(gson.fromJson(result,new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {}.getType()));
                listadapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the navigation icons from data7 into four fixed image views by index: 0 takeout, 1
     * orders, 2 classy, 3 fulis. onClick handles taps on them through their ids. An empty list
     * hides the whole icon group.
     */
    public void addDaoHang() {
        // Skips when detached or before any header data exists.
        if(getActivity()==null||data7==null){
            return;
        }
       if(data7.size()<1){
           ll_group1.setVisibility(View.GONE);
       }else{
           ll_group1.setVisibility(View.VISIBLE);
           for (int i = 0; i < data7.size(); i++) {
               ImageView currentimg=new ImageView(getActivity());
               switch (i){
                   case 0:
                       currentimg=im_takeout;
                       break;
                   case 1:
                       currentimg=im_orders;
                       break;
                   case 2:
                       currentimg=im_classy;
                       break;
                   case 3:
                       currentimg=im_fulis;
                       break;
               }
               ImageLoaderUtils.display(this,data7.get(i).url, currentimg);
           }
       }
    }

    /**
     * Rebuilds the titled promo groups. Each group adds its title view, then one row for each pair
     * of images.
     */
    private void addtwo(){
        if(getActivity()==null){
            return;
        }
        //清理掉所有的view
        if(ll_second.getChildCount()>0){
            ll_second.removeAllViews();
        }
        if(data6!=null){
            for (int i = 0; i < data6.size(); i++) {
                View titleView = View.inflate(getActivity(), R.layout.homesecond_titleitem, null);
                TextView title = (TextView) titleView.findViewById(R.id.secondtitle);
                title.setText(data6.get(i).title);
                ll_second.addView(titleView);

                //添加内容部分
                ArrayList<HomePageBean.Homebean6.bean6> data =data6.get(i).data;
                int start = 0;
                // The row count is size/2, so a trailing unpaired item is not shown; with 5 items
                // there are 2 rows covering indices 0 to 3.
                for (int j = 0; j <data.size()/2; j++) {
                    View rowView = View.inflate(getActivity(), R.layout.homesecond_item2, null);
                    int widthView=UIUtils.getScreenWidth(getActivity());
                    // Each row is as wide as the screen and a quarter of that width high.
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(widthView, widthView/4);

                    //添加图片
                    ImageView img_left = (ImageView) rowView.findViewById(R.id.img_second_left);
                    ImageView img_right = (ImageView)rowView.findViewById(R.id.img_second_right);
                    // start is always even, so the first index of the pair goes to the left image
                    // and the second to the right.
                    for (int k = start; k < start+2; k++) {
                        // A final copy per item lets each click listener open its own item's link.
                        final HomePageBean.Homebean6.bean6 bean6 = data.get(k);
                            if (k %2==0){
                                ImageLoaderUtils.display(this,bean6.url,img_left);
                                img_left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String url_html = bean6.url_html;
                                        ActivitiesWebViewActivity.start(getActivity(), url_html, "");
                                    }
                                });
                            }else {
                                ImageLoaderUtils.display(this,bean6.url,img_right);
                                img_right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String url_html = bean6.url_html;
                                        ActivitiesWebViewActivity.start(getActivity(), url_html, "");
                                    }
                                });
                            }
                    }
                    start += 2;
                    ll_second.addView(rowView,params2);
                }
            }
        }
    }

    //第三部分
    private void addFour() {
        // Rebuilds the wide promo column: one full-width image per data5 item, in the banner's 7:2
        // ratio, each opening its link in the web view.
        if(getActivity()==null){
            return;
        }
        //清理掉所有的view
        if(ll_show.getChildCount()>0){
            ll_show.removeAllViews();
        }
        if(data5==null){
            return;
        }
        for (int i = 0; i < data5.size(); i++) {
            String url2 = data5.get(i).url;
            int widthView=UIUtils.getScreenWidth(getActivity())/7;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthView*7, widthView*2);
            // Leaves 1 dp gaps on both sides and below each image, none above.
            int margin = UIUtils.dip2px(1);
            params.setMargins(margin, 0,margin, margin);
            ImageView imageview = new ImageView(getActivity());
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderUtils.display(this,url2,imageview);
            final String url_html = data5.get(i).url_html;

            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitiesWebViewActivity.start(getActivity(), url_html, "");
                }
            });
            ll_show.addView(imageview,params);
        }

    }
    //第四部分
    private void addFive() {
        // Rebuilds the theme grid with two images per row. Each tap opens GoodsList for that
        // item's category in productlist mode.
        if(getActivity()==null){
            return;
        }
        //清理掉所有的view
        if (ll_theme.getChildCount()>1){
            ll_theme.removeViews(1,ll_theme.getChildCount()-1);
        }
        if(data4==null){
            return;
        }
        zhutijie.setVisibility(View.VISIBLE);
        // Pairs the items the same way as addtwo: 7 items give 3 rows, and the seventh is not
        // shown.
        int rowCount = data4.size()/2;

        int start = 0;
        for (int i = 0; i < rowCount; i++) {

            View rowView = View.inflate(getActivity(), R.layout.hometheme_item, null);

            //添加图片
            ImageView img_left = (ImageView) rowView.findViewById(R.id.img_theme_left);
            ImageView img_right = (ImageView) rowView.findViewById(R.id.img_theme_right);

            for (int j = start; j < start+2; j++) {
               final HomePageBean.Homebean4  homebean4=data4.get(j);
                if(j%2==0)
                {
                    ImageLoaderUtils.display(this,homebean4.image_server,img_left);
                    img_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), GoodsList.class);
                            intent.putExtra("goodslist",homebean4.categories_id);
                            intent.putExtra("status","productlist");
                            startActivity(intent);
                        }
                    });
                }else
                {
                    ImageLoaderUtils.display(this,homebean4.image_server,img_right);
                    img_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), GoodsList.class);
                            intent.putExtra("goodslist",homebean4.categories_id);
                            intent.putExtra("status","productlist");

                            startActivity(intent);
                        }
                    });
                }
            }
            start += 2;
            ll_theme.addView(rowView);
        }
    }

    /**
     * 点击监听
     */
    @OnClick(value={R.id.tv_reload,R.id.im_takeout, R.id.im_orders, R.id.im_classy, R.id.im_fulis, R.id.position_txt})
    @Override
    public void onClick(View view) {
        // Bound through the @OnClick ids during injection. tv_reload retries the whole load.
        switch (view.getId()) {
            case R.id.tv_reload:
                initdata();//没网状态下的重新加载
                break;
            case R.id.im_takeout:
                TakeOutActivity.start(getActivity());
                break;
            case R.id.im_orders:
                // 跳转到商城Rb跳转之前保存标识进行初始化使用。
                Intent intent2 = new Intent(getActivity(), MainActivity.class);
                intent2.putExtra("from", "shangcheng");
                startActivity(intent2);
                break;
            case R.id.im_classy:
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("from", "fuli");
                startActivity(intent);
                break;
            case R.id.im_fulis:
                // The saved uid defaults to 0 when none is stored.
                int uid = (Integer) SPUtil.getParam("uid", 0);
                OrderActivity.startOrderActivity(getActivity(), uid);
                break;
            case R.id.position_txt:
                // cityBeans may still be null here if the city list request has not returned yet.
                ChooseCityActivity.start(getActivity(), locationCity,currentGetLocationStatus, cityBeans);
                break;
        }
    }

    // 网络异常时置灰处理程序入口
    private void setNoNetwork(String str) {
        // The value no_network hides the scroll view. Any other value re-applies the search icon
        // and its listener.
        if (str.equals("no_network")) {
            setDisable();
        } else {
            setEditImage();
            setEvent();
        }
    }
    // 网络异常时隐藏内容
    private void setDisable() {
        scrollView.setVisibility(View.GONE);
    }
    /**
     * A tap on the search icon runs SearchListener, which reads the typed text at that moment.
     */
    private void setEvent() {
        searchImgBtn.setOnClickListener(new SearchListener());// 添加输入文本框图片点击事件
    }
    // 添加圆点
    private void addPoints(ArrayList<HomePageBean.Homebean1> data,LinearLayout lv) {
        // Appends one 10 dp gray dot per banner item; every dot but the first gets a 20 pixel left
        // margin. Dots go into points in banner order, so points must be empty beforehand for
        // indices to match pages.
        for (int i = 0; i < data.size(); i++) {
            if(getActivity()==null)
                return;
            ImageView ponit = new ImageView(getActivity());
            ponit.setBackgroundResource(R.drawable.shape_point_gray);
            int width=UIUtils.dip2px(10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);

            // 设置小圆点的边距
            if (i > 0) {
                params.leftMargin = 20;
            }
            ponit.setLayoutParams(params);
            points.add(ponit);
            lv.addView(ponit);
        }
    }



    //============listview adapter===============
    class ViewHolder2 {
        /**
         * Holds the views of both halves of a list row so getView can skip the lookups on recycled
         * rows.
         */
        public ImageView product_img;
        public TextView product_name;
        public TextView product_price;
        public TextView product_msrp_price;
        private ImageView product_img2;
        private TextView product_name2;
        private TextView product_price2;
        private TextView product_msrp_price2;
        private LinearLayout ll_listright;
        private LinearLayout ll_listleft;
    }
    /**
     * Shows the products in datas two per row. It keeps the fragment's list object itself, so the
     * fragment's in-place changes show after notifyDataSetChanged.
     */
    public class MyListAdapter extends BaseAdapter {
        private ArrayList<StoresDetailsBean.DetailsBean> listdatas;
        public MyListAdapter(ArrayList<StoresDetailsBean.DetailsBean> datas) {
            listdatas = datas;
        }
        /**
         * Rows are products/2; with 7 products there are 3 rows, and the seventh is not shown.
         */
        @Override
        public int getCount() {
            return listdatas.size()/2;
        }

        @Override
        public Object getItem(int position) {
            return listdatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row p fills its left half from product 2p and its right half from product 2p+1.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 vh;
            // A new row view is inflated and its views looked up only when no view is given for
            // reuse; a reused view keeps its holder in its tag.
            if (convertView == null) {
                vh = new ViewHolder2();
                convertView = View.inflate(getActivity(),R.layout.list_ll_loadmore, null);
                vh.product_img = (ImageView) convertView.findViewById(R.id.product_img);
                vh.product_img2 = (ImageView) convertView.findViewById(R.id.product_img2);
                vh.product_msrp_price = (TextView) convertView.findViewById(R.id.product_msrp_price);
                vh.product_msrp_price2 = (TextView) convertView.findViewById(R.id.product_msrp_price2);
                vh.product_name = (TextView) convertView.findViewById(R.id.product_name);
                vh.product_name2 = (TextView) convertView.findViewById(R.id.product_name2);
                vh.product_price = (TextView) convertView.findViewById(R.id.product_price);
                vh.product_price2 = (TextView)convertView.findViewById(R.id.product_price2);
                vh.ll_listleft = (LinearLayout) convertView.findViewById(R.id.ll_listleft);
                vh.ll_listright = (LinearLayout) convertView.findViewById(R.id.ll_listright);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder2) convertView.getTag();
            }
            UIUtils.px2sp(22);
            UIUtils.px2sp(18);
            if(position*2<listdatas.size()){//先检测是否右边达到条目要求
                final StoresDetailsBean.DetailsBean  detailsBean=listdatas.get(position*2);
                vh.product_name.setText(detailsBean.products_name);
                vh.product_price.setText(detailsBean.price);
                vh.product_msrp_price.setText(detailsBean.msrp_price);
                // Draws the msrp price crossed out.
                vh.product_msrp_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                // The image URL is server_name followed by products_image, and it is loaded only
                // when products_image is non-empty.
                if (!TextUtils.isEmpty(detailsBean.products_image)) {
                    ImageLoaderUtils.display(HomeFragment4.this,detailsBean.server_name + detailsBean.products_image, vh.product_img);
                }
                vh.ll_listleft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       ProductDetailActivity.start(getActivity(), detailsBean.products_id);
                    }
                });
                final StoresDetailsBean.DetailsBean  detailsBean2=listdatas.get(position*2+1);
                vh.product_name2.setText(detailsBean2.products_name);
                vh.product_price2.setText(detailsBean2.price);
                vh.product_msrp_price2.setText(detailsBean2.msrp_price);
                vh.product_msrp_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                if (!TextUtils.isEmpty(detailsBean2.products_image)) {
                    ImageLoaderUtils.display(HomeFragment4.this,detailsBean2.server_name + detailsBean2.products_image, vh.product_img2);
                }
                vh.ll_listright.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.start(getActivity(), detailsBean2.products_id);
                    }
                });
            }
            return convertView;
        }
    }


    // 跳转搜索页面
    public class SearchListener implements View.OnClickListener {
        /**
         * Opens GoodsList in homesearch mode with the typed keyword. Only a zero-length input is
         * refused with a toast, so text of spaces alone is still sent.
         */
        @Override
        public void onClick(View v) {
            if (!"".equals(searchInput.getText().toString())) {
                Intent goodsListIntent = new Intent(
                        getActivity(), GoodsList.class);
                goodsListIntent.putExtra("status", "homesearch");
                goodsListIntent.putExtra("keyword", searchInput.getText().toString());
                startActivity(goodsListIntent);
            } else {
                Toast.makeText(getActivity(), "输入不能为空", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
    // 进入搜索页面
    public class jumpSearchActivity implements View.OnClickListener {
        /**
         * Opens SearchActivity without passing the typed text.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        }
    }
    // 设置搜索框图片
    private void setEditImage(){
        // setCompoundDrawables draws with the drawable's own bounds, so setBounds must come first;
        // the icon is fixed at 35 by 35 pixels.
        Drawable drawable1 = getResources().getDrawable(R.drawable.zoom);
        drawable1.setBounds(0, 0, 35, 35);
        searchInput.setCompoundDrawables(drawable1,null,null,null);
    }
    public static void start(Activity aty, String status) {
        if (aty != null) {
            Intent intent = new Intent(aty, HomeFragment.class);
            intent.putExtra("status", status);
            aty.startActivity(intent);
        }
    }
    /**
     * Parses update info and keeps its url in a field for the dialog button. It shows the update
     * dialog only when version_code equals the literal checked below, and confirming opens the url
     * with ACTION_VIEW.
     */
    public void parseUpadataJson(String jsonData) {
        Gson gson=new Gson();
        UpdataBean updataBean = gson.fromJson(jsonData, UpdataBean.class);
        url = updataBean.getUrl();
        String version_code = updataBean.getVersion_code();
        if (version_code.equals("002")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.applogo_small);
            builder.setTitle("更新提示");
            builder.setMessage("有新版本更新，确定要更新吗？");

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                //实现点击事件
                public void onClick(DialogInterface dialog, int which) {
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse(url));
                    startActivity(in);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getActivity(), "你取消了操作: " + which, Toast.LENGTH_SHORT).show();
                }
            });
            // 创建对话框并且显示出来
            builder.show();
        }
    }

    /**
     * Receives location fixes from MainActivity. Error code 0 counts as success, and city and
     * district go into both the location and current fields. On failure, the saved city name
     * stands in for both city and district.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        isGetCity = true;
        Log.e("tag", "定位回调");
        if (amapLocation != null
                && amapLocation.getErrorCode() == 0) {
            // 定位成功回调信息，设置相关消息
            currentCity = locationCity = amapLocation.getCity();
            currentDistrict = locationDistrict = amapLocation
                    .getDistrict();
            // Status is written last, so a worker thread that sees the new volatile value also
            // sees the city and district written before it.
            currentGetLocationStatus = GET_LOCATION_SUCCESS;
        } else {
            // 定位失败
            currentGetLocationStatus = GET_LOCATION_FAILUER;
            currentCity = (String) SPUtil.getParam("city", "许昌市");
            currentDistrict = currentCity;
        }
    }
    // 滚动过程中发生改变
    @Override
    public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
    // 滚动到那一项
    @Override
    public void onPageSelected(int position) {
        // Moves the red highlight from the previous dot to the one at position. position must be
        // within points.
        points.get(lastpoint).setImageResource(R.drawable.shape_point_gray);
        points.get(position).setImageResource(R.drawable.shape_point_red);
        lastpoint = position;
    }
    // 滚动状态改变
    @Override
    public void onPageScrollStateChanged(int state) {
        // isRunning is cleared when the user drags and set when the pager settles. At idle, and
        // only while it is clear, the last page jumps to the first and the first page to the last.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if(viewPager.getCurrentItem() == viewPager.getAdapter().getCount()-1&&!viewPager.isRunning){
                    viewPager.setCurrentItem(0);
                }else if(viewPager.getCurrentItem() == 0&&!viewPager.isRunning){
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount()-1);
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
     * Opens the banner item's link unless it is empty or a bare #.
     */
    @Override
    public void onviewpageItemclick(int position) {

        String url_html = data1.get(position).url_html;
        if(!TextUtils.isEmpty(url_html)&&!"#".equals(url_html)){
            ActivitiesWebViewActivity.start(getActivity(),url_html, "");
        }
    }
    //当切换完成之后 调用此方法 替换本地值  执行加载动作
    public void onEventMainThread(CityBean cityBean) {
       // EventBus calls this on the main thread when a CityBean is posted after the user picks a
       // city. A choice equal to the current city does nothing. Otherwise the city is saved and
       // shown, page returns to 1, and both halves reload.
       String selectedCityID= cityBean.getId();
       String selectedCity= cityBean.getName();
        Log.e("tag","selectedCityID="+selectedCityID+"---selectedCity="+selectedCity);
        //如果currentCityId=null 之前定位就没成功再次加载一次就行
        if(currentCityId==null){
            currentCityId =lastCityId;
        }
        if(currentCityId.equals(selectedCityID)){
            Log.e("tag","选择城市和当前加载城市结果一致，不执行刷新操作");
        }else{
            //这里初始化 mainactivcity穿过来的值 而不是 onCreat进行初始化
            currentCityId =selectedCityID;
            currentCity =selectedCity;
            SPUtil.setParam("city", cityBean.getName());
            SPUtil.setParam("city_id", cityBean.getId());
            position_txt.setText(cityBean.getName());
            //回掉成功 同步网络数据
            srl_refresh.setRefreshing(true);
            page = 1;
            requestHomeData1(currentCityId, true);// 加载首页数据
            requestHomeData2(currentCityId , false);
        }
    }

    /**
     * Pairs with the registration in onActivityCreated so EventBus stops delivering cities to a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//销毁时解注册
    }

    /**
     * Pull-down reload of both halves for the switched-to city, or the saved one if there was no
     * switch. page goes back to 1 first so the product list starts over.
     */
    @Override
    public void onRefresh() {
        page = 1;
        if(TextUtils.isEmpty(currentCityId )){
            requestHomeData1(lastCityId, true);// 加载首页数据
            requestHomeData2(lastCityId , false);
        }else{
            requestHomeData1(currentCityId, true);// 加载首页数据
            requestHomeData2(currentCityId , false);
        }
    }

    /**
     * Increments page before requesting so the next page is fetched; for example, page 1 becomes
     * 2. The results are appended, and only the product list is requested, not the header.
     */
    @Override
    public void onLoadMore() {
        page++;
        if(TextUtils.isEmpty(currentCityId)){
            requestHomeData2(lastCityId , true);
        }else{
            requestHomeData2(currentCityId , true);

        }
    }
}
