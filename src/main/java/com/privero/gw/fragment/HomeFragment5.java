/*
 * Builds a city-aware shopping home screen. A header holds a banner carousel with dot indicator,
 * four navigation icons, promotion rows, a flash-sale strip with countdown and a themed grid,
 * above a paged two-column product list. initView inflates the layout and header; initdata issues
 * two home requests and an opened-city request, and parseHomeJson1 and parseHomeJson2 store the
 * replies in fields before the add methods rebuild each section. Both home requests send the city
 * id stored in SPUtil, so each city change writes it there first. The location from MainActivity
 * is matched against the opened cities, and manual city picks arrive through EventBus.
 */
package com.privero.gw.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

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
import com.privero.gw.activity.LoginActivity;
import com.privero.gw.activity.MainActivity;
import com.privero.gw.activity.OrderManagerActivity;
import com.privero.gw.activity.ProductDetailActivity2;
import com.privero.gw.activity.SearchActivity;
import com.privero.gw.activity.SecKillActivity;
import com.privero.gw.activity.SnapUpActivity;
import com.privero.gw.activity.TakeOutActivity;
import com.privero.gw.bean.CityBean;
import com.privero.gw.bean.HomePageBean;
import com.privero.gw.bean.MiaoShaAddBean;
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
import com.privero.gw.view.HorizontalListView;
import com.privero.gw.view.LoadmoreListView;
import com.privero.gw.view.MyGridView;
import com.privero.gw.view.MyRollViewPager;
import com.privero.gw.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment is its own listener for clicks, location updates from MainActivity, carousel page
 * changes and banner taps, and for both refresh gestures: pull-down on srl_refresh and reaching
 * the end of the product list.
 */
public class HomeFragment5 extends BaseFragment implements View.OnClickListener,
        MainActivity.OnLocationChangeListener, ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, LoadmoreListView.OnRefreshListener,
        MyRollViewPager.onViewPagerItemClick {
    /**
     * Values of currentGetLocationStatus. onLocationChanged sets success or failure;
     * GETTING_LOCATION is the starting value until the first location callback arrives.
     */
    public static final int GET_LOCATION_SUCCESS = 0;
    public static final int GET_LOCATION_FAILUER = 2;

    public static final int GETTING_LOCATION = 3;
    private TextView miao_see_more;
    /**
     * 定位得到的城市
     */
    private String locationCity;
    /**
     * 定位得到的区域地址
     */
    private String locationDistrict;

    /**
     * 首页 搜索框
     */
    @ViewInject(R.id.iv_position)
    private ImageView positionImg;
    @ViewInject(R.id.position_txt)
    private TextView position_txt;
    /**
     * 主体部分scrollview
     */
    @ViewInject(R.id.scrollView)
    private BottomScrollView scrollView;
    /**
     * 轮播图的布局
     */
    @ViewInject(R.id.ll_lunbo1)
    private LinearLayout ll_lunbo1;

    /**
     * 第一组导航栏的四个部分的布局
     */
    @ViewInject(R.id.ll_group1)
    private LinearLayout ll_group1;
    @ViewInject(R.id.home4_listview)
    private LoadmoreListView home4_listview;// 商家商品列表
    /**
     * 第一次请求数据的显示界面
     */
    @ViewInject(R.id.tv_reload)
    private TextView tv_reload;
    private AlertDialog alertDialog;
    private TextView alertConfirmBtn;
    /**
     * 水平listview适配器
     */
    private HorizontalListViewAdapter hListViewAdapter;
    /**
     * 水平listview的实例
     */
    private HorizontalListView hListView;

    /**
     * City name and id read from SPUtil in initView, with built-in defaults when nothing is saved.
     * lastCityId is assigned only there, so it keeps the id that was current when the view was
     * built; onRefresh and onLoadMore fall back to it while currentCityId is empty, and
     * comparisonCity compares against it.
     */
    private String lastCity;
    private String lastCityId;

    protected boolean isGetCity;
    /**
     * 定位获取的城市
     */
    private String currentCity;
    /**
     * currentCityId stays null until the user confirms a switch in comparisonCity or picks a city
     * in onEventMainThread.
     */
    private String currentCityId;
    private String currentDistrict;
    /**
     * Result of comparisonCity, held until the user confirms the switch dialog: the matched open
     * city's id and the name to show, which is the district name on a district match and the city
     * name otherwise.
     */
    private String tempCity;
    private String tempCityId;
    @ViewInject(R.id.ll_theme4)
    private LinearLayout ll_theme;
    @ViewInject(R.id.ll_theme_left)
    private LinearLayout ll_theme_left;
    @ViewInject(R.id.ll_theme_right)
    private LinearLayout ll_theme_right;
    @ViewInject(R.id.zhutijie)
    private TextView zhutijie;
    @ViewInject(R.id.ll_second5)
    private LinearLayout ll_second5;
    @ViewInject(R.id.ll_show4)
    private LinearLayout ll_show;
    /** 商品列表展示 **/
    @ViewInject(R.id.gridview3)
    private MyGridView gridView;

    // 导航栏参数
    @ViewInject(R.id.im_takeout)
    private ImageView im_takeout;
    @ViewInject(R.id.im_orders)
    private ImageView im_orders;
    @ViewInject(R.id.im_classy)
    private ImageView im_classy;
    @ViewInject(R.id.im_fulis)
    private ImageView im_fulis;
    private ArrayList<HomePageBean.Homebean7> data7;

    private String url;

    @ViewInject(R.id.ll_point_group)
    private LinearLayout ll_points_goup;
    private ProgressDialog dialog;
    private boolean isLoadError;
    @ViewInject(R.id.srl_refresh)
    private SwipeRefreshLayout srl_refresh;
    @ViewInject(R.id.guess)
    private TextView guess;
    /**
     * Section lists filled by parseHomeJson1: data1 feeds the banner and its dots, data7 the
     * navigation icons, data6 addtwo, data5 addFour, data4 addFive, and data8 (taken from the
     * data8.date field of the reply) the flash-sale strip.
     */
    private ArrayList<HomePageBean.Homebean1> data1;
    private ArrayList<HomePageBean.Homebean2> data2;
    private ArrayList<HomePageBean.Homebean3> data3;
    private ArrayList<HomePageBean.Homebean4> data4;
    private ArrayList<HomePageBean.Homebean2> data5;
    private ArrayList<HomePageBean.Homebean6> data6;

    private ArrayList<HomePageBean.data8.dataChildBean> data8;


    @ViewInject(R.id.ll_second4)
    private LinearLayout ll_second;
    @ViewInject(R.id.im_geren)
    private ImageView im_geren;
    /**
     * Logged-in user id from SPUtil, 0 when logged out. Click handlers re-read it from SPUtil at
     * click time instead of relying on this copy.
     */
    private int user_id = 0;
    @ViewInject(R.id.red_point)
    private View red_point;
    @ViewInject(R.id.im_goodsclassy)
    private ImageView im_goodsclassy;
    @ViewInject(R.id.im_fuli)
    private ImageView im_fuli;
    @ViewInject(R.id.im_storesclassy)
    private ImageView im_storesclassy;
    private LinearLayout ll_miao_all;
    private HomePageBean.data8 miaoshaData;
    private TextView tv_clock;
    private CountdownView cv_countdown;
    private ImageView miaoshaTitleImg;

    private ImageView limitBuy;
    private ImageView chenghuiBuy;
    private LinearLayout llListview;
    private LinearLayout ll_listview;
    /**
     * Page number sent with the product-list request. onRefresh and a city change reset it to 1;
     * onLoadMore increments it before requesting.
     */
    private int page = 1;
    private MyListAdapter listadapter;
    /**
     * Backing list of the product list. MyListAdapter holds this same list object, so once the
     * adapter exists parseHomeJson2 changes it in place with clear and addAll; assigning a new
     * list here would leave the adapter showing the old one.
     */
    private ArrayList<StoresDetailsBean.DetailsBean> datas;
    @ViewInject(R.id.rl_error)
    private RelativeLayout rl_error;
    @ViewInject(R.id.search_editText)
    private EditText searchInput;
    @ViewInject(R.id.iv_ico_search)
    private ImageView searchImgBtn;
    /**
     * volatile because the polling thread started in requestCityData reads it while
     * onLocationChanged writes it from another thread; without it the loop could keep seeing a
     * stale GETTING_LOCATION.
     */
    private volatile int currentGetLocationStatus = GETTING_LOCATION; //当前定位获取状态


    /**
     * Opened-city list from requestCityData; null until that reply arrives, and handed as-is to
     * ChooseCityActivity when the city name is tapped.
     */
    protected ArrayList<CityBean> cityBeans;
    private boolean isComparisonOk;
    private HomePageBean homePageBean;

    public View topView;
    /**
     * 初始化Activity
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置定位监听
        MainActivity activity = (MainActivity) getActivity();
        // The host must be MainActivity, or the cast above throws. Registering with EventBus lets
        // onEventMainThread receive CityBean events; onDestroy unregisters.
        activity.setOnLocationChangedListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private BitmapUtils bitmapUtils;
    private MyRollViewPager viewPager;

    @Override
    @SuppressLint("ResourceAsColor")
    public View initView() {
        // The same SPUtil keys are written after every city switch, so the next launch starts from
        // the last chosen city; the defaults apply only when nothing has been saved yet.
        lastCity = (String) SPUtil.getParam("city", "许昌市");
        lastCityId = (String) SPUtil.getParam("city_id", "411000");
        View view = View.inflate(getActivity(), R.layout.home_fragment4, null);
        ViewUtils.inject(this, view);
        bitmapUtils = new BitmapUtils(getActivity());
        currentCity = (String) SPUtil.getParam("city", "许昌市");
        Log.e("tag","上次定位城市："+lastCity);
        Log.e("tag","上次定位城市ID："+lastCityId);
        position_txt.setText(lastCity);
        user_id = (Integer) SPUtil.getParam("uid", 0);
		/* 设置输入栏屏幕点击事件 */
        // 放大镜图片
        setEditImage();
        // 主体部分点击事件
        setEvent();

        // The ProgressDialog is created once here; parseHomeJson1 dismisses it at the end of every
        // parse.
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在刷新页面...");

        // The home content becomes the list header, so banner, navigation, promotions and flash
        // sale scroll together with the product rows. The header goes in here, before
        // parseHomeJson2 sets the adapter on the first product reply.
        topView = View.inflate(getActivity(), R.layout.home_content4, null);
        ViewUtils.inject(this, topView);
        home4_listview.addHeaderView(topView);

        // 轮播图
			/*ViewPager有条目展示的适配器，用户
			给他设置数据--》getview--》view-->展示*/

        viewPager = new MyRollViewPager(getActivity());
        // 带页面改变监听的，他实现的接口，
        // 意思就是viewpager页面状态变化的时候会有相应的
        // 一些方法被调用
        viewPager.setOnPageChangeListener(this);
        // Page changes drive the dot indicator and the wrap-around in onPageScrollStateChanged;
        // item clicks open the banner's link in onviewpageItemclick.
        viewPager.setOnViewPagerItemClick(this);
        ll_lunbo1.addView(viewPager);

        // Reaching the end of the list calls onLoadMore, pulling down calls onRefresh; both are
        // handled by this fragment.
        home4_listview.setOnRereshListener(this);
        srl_refresh.setColorScheme(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srl_refresh.setOnRefreshListener(this);

        StatusColor.setStatusColor(getActivity(), R.color.white);

        return view;
    }

    /**
     * 请求首页数据
     */
    @Override
    public void initdata() {
        // With no network only the error panel shows and isLoadError is set, so the next call that
        // finds a network, for example from the reload text, also restarts location through
        // MainActivity before requesting data.
        if (!NetStatus.isNetworkConnected(getActivity())) {
            home4_listview.setVisibility(View.GONE);
            rl_error.setVisibility(View.VISIBLE);
            isLoadError = true;
        } else {

            rl_error.setVisibility(View.GONE);
            home4_listview.setVisibility(View.VISIBLE);

            if (isLoadError) {
                ((MainActivity) getActivity()).startLocation();
            }
            isLoadError = false;
            //若网络良好 请求首页数据
            requestHomeData1(lastCityId, false);
            // Both home halves are requested for lastCityId, though the requests actually send the
            // city_id stored in SPUtil; the opened-city request follows, and its reply triggers
            // the comparison with the located city.
            requestHomeData2(lastCityId, false);
            //请求定位数据 开通城市列表数据
            requestCityData();
        }
    }

    /**
     * 请求已开通城市列表数据
     */
    private void requestCityData() {
        // Runs only while attached. The reply replaces cityBeans and then, by
        // currentGetLocationStatus, compares at once, waits for the location result, or reports
        // failure; an error reply only logs, leaving cityBeans as it was.
        if (getActivity() != null) {
            CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    Log.e("tag", "==已开通城市列表请求成功==" + result);
                    cityBeans = new Gson().fromJson(result, new TypeToken<List<CityBean>>() {
                    }.getType());
                    if (currentGetLocationStatus == GET_LOCATION_SUCCESS) { //获取成功
                        comparisonCity();
                    } else if (currentGetLocationStatus == GETTING_LOCATION) { //no success no fail
                        //开启线程不断的判断
                        new Thread() {
                            public void run() {
                                // Polls every 200 ms until the location callback changes the
                                // status or the fragment detaches; a fix arriving after one second
                                // means about five sleeps. The result is handled back on the UI
                                // thread because comparisonCity shows dialogs and touches views.
                                while (currentGetLocationStatus == GETTING_LOCATION && getActivity() != null) {
                                    SystemClock.sleep(200);
                                }
                                //运行在主线程
                                if (getActivity() != null)
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            //获取位置信息不成功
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
                        // Failed location: no comparison is made and only a toast appears, but
                        // cityBeans is kept for a manual choice.
                        Log.e("tag", "==定位失败==");
                        ToastUtils.showShort("位置信息获取失败");
                    }
                }

                @Override
                public void onErrorResponse(String errorMsg) {
                    Log.e("tag", "==已开通城市列表请求失败==" + errorMsg);
                }
            }).requestData("http://api.shop.example/mobileapi/app_uc126.php", null);
        }
    }

    /**
     * 开城城市列表和当前定位的城市对比
     */
    private void comparisonCity() {
        // Two passes over the opened cities. First an entry whose name equals the located
        // district; failing that, an entry named like the located city whose area contains the
        // district. Example: located city X, district Y. An entry named Y gives tempCity Y.
        // Otherwise an entry named X whose area contains Y gives tempCity X and saves Y as
        // district. An entry X without Y stores an empty district and leaves the match unset.
        isComparisonOk = false;
        for (CityBean cityBean : cityBeans) {
            //如果区域相同
            if (cityBean.getName().equals(locationDistrict)) {
                tempCityId = cityBean.getId();
                currentDistrict = locationDistrict;
                tempCity = currentDistrict;
                isComparisonOk = true;
                break;
            }
        }
        if (!isComparisonOk) {  //区域没有找到
            for (CityBean cityBean : cityBeans) {
                //如果城市相同
                if (cityBean.getName().equals(locationCity)) {
                    //判断当前开通的城市是否包含区域
                    if (cityBean.getArea().contains(locationDistrict)) {
                        tempCityId = cityBean.getId();
                        tempCity = locationCity;
                        isComparisonOk = true;
                        //城市一致区域更新
                        currentDistrict = locationDistrict;
                        SPUtil.setParam("district", locationDistrict);
                    } else {
                        SPUtil.setParam("district", "");
                    }
                    break;
                }
            }
        }
        // No match: a toast, then a dialog whose confirm button opens ChooseCityActivity with the
        // located city, the status and the opened-city list.
        if (!isComparisonOk) {
            Log.e("tag", "==定位获取的城市不存在已开通城市列表==");
            Log.e("tag", "==当前城市位置未开通==");
            ToastUtils.showShort("当前城市未开通");
            //弹框对话框提示手动选择
            CustomerAlertDialog alertDialog = new CustomerAlertDialog(getActivity());
            alertDialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked(View view) {
                    ChooseCityActivity.start(getActivity(), locationCity, currentGetLocationStatus, cityBeans);
                }
            });
            alertDialog.show("温馨提示", "当前定位城市暂未开通", "取消", "手动选择");
        } else {
            // The matched id is compared with the id loaded in initView, not with a city chosen
            // later. Equal ids leave the page as it is; a different id asks before switching.
            if (lastCityId.equals(tempCityId)) {
                Log.e("tag", "==当前定位城市和刚刚请求城市一致不执行操作==");
            } else {
                //提示用户切换城市
                CustomerAlertDialog alertDialog = new CustomerAlertDialog(getActivity());
                alertDialog.setOnConfirmClickedListener(new CustomerAlertDialog.OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(View view) {
                        //切换城市且刷新页面
                        currentCityId = tempCityId;
                        Log.e("tag", "CITY_ID=" + currentCityId);
                        // SPUtil is written before the requests because requestHomeData1 and
                        // requestHomeData2 read city_id from there, not from their argument;
                        // reversing the order would reload the old city.
                        SPUtil.setParam("city", tempCity);
                        SPUtil.setParam("city_id", currentCityId);
                        position_txt.setText(tempCity);
                        srl_refresh.setRefreshing(true);
                        // true makes parseHomeJson1 refill the existing lists; false for the
                        // product list replaces its rows rather than appending.
                        requestHomeData1(currentCityId, true);
                        requestHomeData2(currentCityId, false);
                    }
                });
                alertDialog.show("是否切换到当前定位城市" + tempCity + "?");
                Log.e("tag", "==提示用户切换城市且重新请求数据==");
            }
        }
    }

    // 请求第一组数据
    public void requestHomeData1(String cityId, final boolean isRefresh) {
        String homeurl = "http://api.shop.example/mobileapi/app_index.php";
        Map<String, String> params = new HashMap<String, String>();
        // The cityId argument is not sent: city comes from SPUtil with the same default as
        // initView, and user_id is the stored uid, 0 when logged out. isRefresh is passed on to
        // parseHomeJson1.
        params.put("city", (String) SPUtil.getParam("city_id", "411000"));
        params.put("user_id", SPUtil.getParam("uid", 0) + "");
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {

            @Override
            public void onResponse(String result) {
                Log.i("HomeLog", "首页上半部分json数据:" + result);
                parseHomeJson1(result, isRefresh);
            }

            @Override
            public void onErrorResponse(String error) {
                // A failure only toasts while attached; lists and views keep their previous
                // content.
                Log.i("HomeLog", "获取首页数据失败");
                if (getActivity() != null) {
                    MyToast.show(getActivity(), "获取首页数据失败，请检查网络状态", Toast.LENGTH_SHORT);
                }
            }
        }).requestData(homeurl, params);
    }

    public void requestHomeData2(String cityId, final boolean isLoadMore) {
        String homeurl = "http://api.shop.example/mobileapi/app_uc127.php";
        Map<String, String> params = new HashMap<String, String>();
        // The page comes from the field and the city from SPUtil; cityId is only logged.
        params.put("page", page + "");
        Log.i("HomeLog", cityId);
        params.put("city", (String) SPUtil.getParam("city_id", "411000"));
        params.put("user_id", SPUtil.getParam("uid", 0) + "");
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {

            @Override
            public void onResponse(String result) {
                // A body shorter than four characters, such as an empty JSON array "[]", counts as
                // no more data: the load-more footer and the spinner stop, and for a first page
                // the current rows are cleared, so a city without products shows an empty list.
                if (result.length() < 4) {
                    Log.e("diershuju", result);
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
                            .show();
                    home4_listview.refreshFinish();
                    srl_refresh.setRefreshing(false);
                    if (!isLoadMore && datas != null) {
                        datas.clear();
                        listadapter.notifyDataSetChanged();
                    }
                } else {
                    // Longer bodies go to parseHomeJson2, which appends on load-more and replaces
                    // the rows otherwise.
                    parseHomeJson2(result, isLoadMore);
                    srl_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Log.i("HomeLog", "获取首页数据失败");
                srl_refresh.setRefreshing(false);
            }
        }).requestData(homeurl, params);

    }


    public void volleyRequestHomedata2() {
        StringRequest request = new StringRequest(Request.Method.POST, "http://api.shop.example/mobileapi/app_uc127.php", new Response.Listener<String>() {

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

    // 解析首页第一组数据
    protected void parseHomeJson1(String json, boolean isRefresh) {
        Gson gson = new Gson();
        // A leading U+FEFF byte order mark is removed before Gson parses the body.
        if (json != null && json.startsWith("\ufeff")) {
            json = json.substring(1);
        }
        homePageBean = gson.fromJson(json != null && json.startsWith("\ufeff") ? json.substring(1) : json,
                new TypeToken<HomePageBean>() {
        }.getType());
        // Refresh path, taken only once data1 exists: the other lists are cleared and refilled in
        // place and data1 is replaced by the new list. The first load, or any call with isRefresh
        // false, takes the parsed lists by reference.
        if (isRefresh && data1 != null) {
            if (data1 != null) {
                data1.clear();
                data1 = homePageBean.data1;
            }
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
            if (data7 != null) {
                data7.clear();
                data7.addAll(homePageBean.data7);
            }
            if (data8 != null) {
                data8.clear();
                data8.addAll(homePageBean.data8.date);
            }
        } else {

            data1 = homePageBean.data1;
            data2 = homePageBean.data2;
            data3 = homePageBean.data3;
            data4 = homePageBean.data4;
            data5 = homePageBean.data5;
            data6 = homePageBean.data6;
            data7 = homePageBean.data7;
            data8 = homePageBean.data8.date;
        }
        // Order matters: the carousel gets its list before the dots are built and rolling starts.
        // Each add method then rebuilds its section from the fields just set, and the flash-sale
        // strip is built only when data8 exists.
        viewPager.setRollViewPager(data1);
        // 圆点素材
        addPoints(data1, ll_points_goup);
        viewPager.startRoll();
        addDaoHang();
        addtwo();

        // 放分类图片数据
        addFour();

        addFive();
        if (data8 != null) addMiaoSha(topView);
        dialog.dismiss();

    }

    // 解析第二组数据
    protected void parseHomeJson2(String json, boolean isLoadMore) {
        // Every U+FEFF anywhere in the body is removed. The first reply creates the adapter around
        // the parsed list; later replies mutate that same list, appending for load-more and
        // replacing otherwise, then notify the adapter.
        json = json.replace("\ufeff", "");
        final Gson gson = new Gson();
        if (listadapter == null) {
            Log.i("json1", json);
            datas = gson.fromJson(json,
                    new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {
                    }.getType());
            listadapter = new MyListAdapter(datas);
            home4_listview.setAdapter(listadapter);
        } else {
            if (isLoadMore) {
                datas.addAll(gson.fromJson(json,
                        new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {
                        }.getType()));
                listadapter.notifyDataSetChanged();
            } else {
                datas.clear();
                datas.addAll(gson.fromJson(json,
                        new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {
                        }.getType()));
                listadapter.notifyDataSetChanged();
            }
        }

    }

    // 全角转半角
    public static String ToDBC(String input) {
        // Maps full-width characters to half-width: the ideographic space 12288 (U+3000) becomes
        // an ASCII space, and characters from 65281 to 65374 move down by 65248 into ASCII 33 to
        // 126. Example: full-width '！' is 65281; minus 65248 gives 33, '!'. Other characters stay
        // unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    // 过滤不需要的单词
    public static String stringFilter(String str) {
        // Replaces the full-width brackets, exclamation mark and colon with ASCII ones, then
        // deletes 『 and 』 and trims. Example: "【A】：『B』 " becomes "[A]:B".
        str = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("：", ":");// 替换中文标号
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 轮播图 底部小圆点
     */
    private void addPoints(ArrayList<HomePageBean.Homebean1> data,
                          LinearLayout lv) {
        // 当集合被更新，清除界面上之前的显示按钮集合

        if (data == null) {
            // A null banner list returns early and leaves the previous dots in place.
            return;
        }
        // The dot row is rebuilt from scratch for each banner list: the old dot views and the
        // selected index are reset and the container emptied, so dots never pile up across
        // refreshes.
        if (points != null) {
            points.clear();
            lastpoint = 0;
        }
        if (lv.getChildCount() > 0) {
            lv.removeAllViews();
        }
        for (int i = 0; i < data.size(); i++) {
            if (getActivity() == null)
                break;
            ImageView ponit = new ImageView(getActivity());
            ponit.setBackgroundResource(R.drawable.shape_point_gray);
            // Each dot is 8 dp square; dots after the first get a 20-pixel left gap and a 10 dp
            // bottom margin, so five banners give five dots with four gaps.
            int width = UIUtils.dip2px(8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    width, width);
            int bottomMargin = UIUtils.dip2px(10);
            if (i > 0) {
                // 设置左边的距离
                params.leftMargin = 20;
                params.bottomMargin = bottomMargin;
            }
            ponit.setLayoutParams(params);
            // 往集合新添加小点，用来更新界面上的显示
            points.add(ponit);
            // 添加到父容器中
            lv.addView(ponit);
        }

    }

    /**
     * Dot views in banner order. onPageSelected indexes them by page position, so their count
     * follows the banner list.
     */
    private ArrayList<ImageView> points = new ArrayList<ImageView>();
    private ArrayList<ImageView> points2 = new ArrayList<ImageView>();
    private ArrayList<ImageView> points3 = new ArrayList<ImageView>();

    /**
     * Index of the dot currently drawn red; reset to 0 whenever the dots are rebuilt.
     */
    private int lastpoint;

    /**
     * 设置输入框前面的放大镜图片
     */
    private void setEditImage() {
        // The magnifier drawable needs explicit bounds, here 30 by 30 pixels, because
        // setCompoundDrawables draws nothing without them.
        Drawable drawable1 = getResources().getDrawable(R.drawable.zoom);
        drawable1.setBounds(0, 0, 30, 30);
        searchInput.setCompoundDrawables(drawable1, null, null, null);
        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter on key-down searches and consumes the event; the key-up and all other
                // keys return false and reach the field as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.e("key_test", "key_do");
                    doSearch();
                    return true;
                }
                return false;
            }
        });

    }

    /** 设置点击事件 **/
    private void setEvent() {

        searchImgBtn.setOnClickListener(new SearchListener());

    }

    public class SearchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            doSearch();
        }
    }

    public class jumpSearchActivity implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * An empty field only toasts. Any other text, spaces included, is sent untrimmed to GoodsList
     * with status homesearch.
     */
    private void doSearch() {
        if (!"".equals(searchInput.getText().toString())) {
            Intent intent = new Intent(getActivity(), GoodsList.class);
            intent.putExtra("status", "homesearch");
            intent.putExtra("keyword", searchInput.getText().toString());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "输入不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    public static void start(Activity aty, String status) {
        if (aty != null) {
            Intent intent = new Intent(aty, HomeFragment.class);
            intent.putExtra("status", status);
            aty.startActivity(intent);
        }
    }


    // 解析updata
    public void parseUpadataJson(String result) {
        // The dialog appears only when version_code equals the literal "002". url is kept in a
        // field so the confirm button can open it with ACTION_VIEW. Cancel toasts the button code,
        // DialogInterface.BUTTON_NEGATIVE, which is -2.
        Gson gson = new Gson();
        UpdataBean uData = gson.fromJson(result, UpdataBean.class);
        url = uData.getUrl();
        if (uData.getVersion_code().equals("002")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.applogo_small);
            builder.setTitle("更新提示");
            builder.setMessage("有新版本更新，确定要更新吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getActivity(), "你取消了操作: " + which, Toast.LENGTH_SHORT).show();
                }
            });

            builder.show();

        }

    }

    /**
     * 首页 导航栏图片
     */
    public void addDaoHang() {
        // Only the first four entries reach visible views, im_takeout, im_orders, im_classy and
        // im_fulis in that order; a fifth or later entry is loaded into a fresh ImageView that
        // never enters the layout. An empty list hides the group, a null list leaves it as it was.
        if (getActivity() == null) {
            return;
        }
        if (data7 != null) {

            if (data7.size() < 1) {
                ll_group1.setVisibility(View.GONE);
            } else {
                ll_group1.setVisibility(View.VISIBLE);
                for (int i = 0; i < data7.size(); i++) {
                    ImageView currentimg = new ImageView(getActivity());
                    switch (i) {
                        case 0:
                            currentimg = im_takeout;
                            break;
                        case 1:
                            currentimg = im_orders;
                            break;
                        case 2:
                            currentimg = im_classy;
                            break;
                        case 3:
                            currentimg = im_fulis;
                            break;
                    }
                    ImageLoaderUtils.display(this, data7.get(i).url, currentimg);
                }
            }
        }
    }

    /**
     * 首页入口跳转
     */
    @Override
    @OnClick({R.id.tv_reload, R.id.im_takeout, R.id.im_orders,
            R.id.im_classy, R.id.im_fulis, R.id.position_txt})
    public void onClick(View v) {
        // Dispatched for the ids listed in @OnClick. Reload repeats initdata. The last navigation
        // icon needs a login: uid 0 opens LoginActivity, otherwise order management for that uid.
        // Tapping the city name opens ChooseCityActivity, whose choice comes back through
        // onEventMainThread.
        switch (v.getId()) {
            case R.id.tv_reload:
                initdata();
                break;
            case R.id.im_takeout:
                TakeOutActivity.start(getActivity());
                break;
            case R.id.im_orders:
                Intent intent1 = new Intent(getActivity(), MainActivity.class);
                intent1.putExtra("from", "shangcheng");
                startActivity(intent1);
                break;
            case R.id.im_classy:
                Intent intent2 = new Intent(getActivity(), MainActivity.class);
                intent2.putExtra("from", "fuli");
                startActivity(intent2);
                break;
            case R.id.im_fulis:
                int uid = (Integer) SPUtil.getParam("uid", 0);
                if (uid == 0) {
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else {
                    OrderManagerActivity.startOrderManagerActivity(getActivity(), 0, uid);
                }
                break;
            case R.id.position_txt: //定位TXT
                ChooseCityActivity.start(getActivity(), locationCity, currentGetLocationStatus, cityBeans);
                break;
            default:
                break;
        }
    }

    private void setNoNetwork(String result) {
        if (result.equals("no_network")) {
            setDisable();

        } else {
            // 放大镜图片
            setEditImage();
            // 主体部分点击事件
            setEvent();
        }

    }

    // 没有网络时
    private void setDisable() {
        scrollView.setVisibility(View.GONE);
    }

    /* 定位回调 （non-Javadoc）
    * @see com.privero.gw.activity.MainActivity.OnLocationChangeListener#onLocationChanged(com.amap.api.location.AMapLocation)
    */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means success: city and district go into both the current and the location
        // fields, and the status switches to success, which lets a waiting requestCityData poll
        // finish. On failure the saved city is used as both city and district.
        isGetCity = true;
        Log.e("tag", "定位回调");
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            //地位成功
            currentCity = aMapLocation.getCity();
            currentDistrict = aMapLocation.getDistrict(); //获取到地区
            locationCity = currentCity;
            locationDistrict = currentDistrict;
            currentGetLocationStatus = GET_LOCATION_SUCCESS;
        } else { //定位失败 使用保存的城市
            currentGetLocationStatus = GET_LOCATION_FAILUER;
            currentCity = (String) SPUtil.getParam("city", "许昌市");
            currentDistrict = currentCity;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Grays the previously selected dot and reds the new one: moving from page 1 to 2 grays
        // points[1] and reds points[2]. The guard skips the update when no dots exist or the
        // stored index is out of range after a shorter list.
        if (points.size() > 0 && lastpoint < points.size()) {

            // 把上一个圆点变成灰色
            points.get(lastpoint).setImageResource(R.drawable.shape_point_gray);
            points.get(position).setImageResource(R.drawable.shape_point_red);
            lastpoint = position;

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Wrap-around: when scrolling comes to rest on the last item or on item 0 while isRunning
        // is false, the pager jumps to the other end. Dragging clears isRunning and settling sets
        // it.
        switch (state) {

            case ViewPager.SCROLL_STATE_IDLE:
                if ((viewPager.getCurrentItem() == viewPager.getAdapter()
                        .getCount() - 1) && !viewPager.isRunning) {
                    viewPager.setCurrentItem(0);
                } else if ((viewPager.getCurrentItem() == 0)
                        && !viewPager.isRunning) {
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                }
                break;

            case ViewPager.SCROLL_STATE_DRAGGING:
                viewPager.isRunning = false;
                break;

            case ViewPager.SCROLL_STATE_SETTLING:
                viewPager.isRunning = true;
                break;
        }

    }

    @Override
    public void onviewpageItemclick(int pos) {
        // pos indexes data1 directly. Empty links and "#" are ignored, so such banners do nothing
        // on tap.
        String url = data1.get(pos).url_html;
        if (!TextUtils.isEmpty(url) && !"#".equals(url)) {
            ActivitiesWebViewActivity.start(getActivity(), url, "");
        }
    }


    /**
     * 选择城市之后回调方法
     */

    public void onEventMainThread(CityBean cityBean) {
        // EventBus delivers posted CityBean events here on the main thread. Before any switch,
        // currentCityId starts from lastCityId. Picking the city already loaded does nothing;
        // another city is saved to SPUtil first, since the requests read it there, then the list
        // scrolls to the top, page resets to 1 and both halves reload.
        String selectedCityID = cityBean.getId();
        String selectedCity = cityBean.getName();
        Log.e("tag", "selectedCityID=" + selectedCityID + "---selectedCity="
                + selectedCity);
        if (currentCityId == null) {
            currentCityId = lastCityId;
        }
        if (currentCityId.equals(selectedCityID)) {
            Log.e("tag", "选择城市和当前加载城市结果一致，不执行刷新操作");
        } else {
            currentCityId = selectedCityID;
            currentCity = selectedCity;

            SPUtil.setParam("city", cityBean.getName());
            SPUtil.setParam("city_id", cityBean.getId());
            position_txt.setText(cityBean.getName());
            srl_refresh.setRefreshing(true);
            if (home4_listview != null) {
                home4_listview.setSelection(0);
            }
            page = 1;
            requestHomeData1(currentCityId, true);
            requestHomeData2(currentCityId, false);
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onActivityCreated; without it EventBus would keep this
        // fragment registered after destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        viewPager.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The carousel rolls only while the fragment is started: onStop stops it and onStart
        // restarts it.
        viewPager.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        viewPager.startRoll();
    }

    @Override
    public void onRefresh() {//下拉刷新
        // Pull-down always reloads the first page and refills the header lists in place. The id
        // argument only chooses between the picked and the initial city; the requests themselves
        // send the city_id from SPUtil.
        page = 1;
        if (TextUtils.isEmpty(currentCityId)) {
            requestHomeData1(lastCityId, true);
            requestHomeData2(lastCityId, false);
        } else {
            requestHomeData1(currentCityId, true);
            requestHomeData2(currentCityId, false);
        }
    }

    @Override
    public void onLoadMore() {//加载更多
        // The page advances before the request, so a load-more after page 1 asks for page 2, and
        // its rows are appended.
        page++;
        if (TextUtils.isEmpty(currentCityId)) {
            requestHomeData2(lastCityId, true);
        } else {
            requestHomeData2(currentCityId, true);
        }
    }

    /**
     * Adapter over the shared datas list that packs two products into each row; it holds the list
     * by reference, so changes made in parseHomeJson2 appear after notifyDataSetChanged.
     */
    public class MyListAdapter extends BaseAdapter {

        private ArrayList<StoresDetailsBean.DetailsBean> listdatas;

        public MyListAdapter(ArrayList<StoresDetailsBean.DetailsBean> datas) {
            this.listdatas = datas;

        }

        @Override
        public int getCount() {

            // Two products per row, rounded up: 5 products give (5 + 1) / 2 = 3 rows, the last
            // with only a left item; 0 products give 0 rows.
            return (listdatas.size() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {

            return listdatas.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder2 vh;
            // Rows are recycled: a new row inflates the layout and caches its views in a
            // ViewHolder2 tag, a reused row takes them from the tag.
            if (convertView == null) {
                vh = new ViewHolder2();
                convertView = View.inflate(getActivity(),
                        R.layout.list_ll_loadmore, null);
                vh.product_img = (ImageView) convertView
                        .findViewById(R.id.product_img);
                vh.product_img2 = (ImageView) convertView
                        .findViewById(R.id.product_img2);

                vh.product_msrp_price = (TextView) convertView
                        .findViewById(R.id.product_msrp_price);
                vh.product_msrp_price2 = (TextView) convertView
                        .findViewById(R.id.product_msrp_price2);

                vh.product_name = (TextView) convertView
                        .findViewById(R.id.gw_product_name);
                vh.product_name2 = (TextView) convertView
                        .findViewById(R.id.product_name2);
                vh.product_price = (TextView) convertView
                        .findViewById(R.id.product_price);
                vh.product_price2 = (TextView) convertView
                        .findViewById(R.id.product_price2);
                vh.ll_listleft = (LinearLayout) convertView
                        .findViewById(R.id.ll_listleft);
                vh.ll_listright = (LinearLayout) convertView
                        .findViewById(R.id.ll_listright);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder2) convertView.getTag();
            }

            // Row p shows products 2p and 2p + 1. Example: with 5 products, row 2 shows product 4
            // on the left and hides the right half.
            if (position * 2 < listdatas.size()) {
                final StoresDetailsBean.DetailsBean detailsBean = listdatas.get(position * 2);
                vh.product_name.setText(detailsBean.products_name);
                vh.product_price.setText(detailsBean.price);
                vh.product_msrp_price.setText(detailsBean.msrp_price);
                // The strike-through paint flag crosses out the msrp price next to the selling
                // price.
                vh.product_msrp_price.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG);

                if (!TextUtils.isEmpty(detailsBean.products_image)) {
                    // The image URL joins server_name and products_image; an empty image name
                    // leaves the view as it was, which on a recycled row is the earlier product's
                    // image.
                    ImageLoaderUtils.display(HomeFragment5.this, detailsBean.server_name + detailsBean.products_image,
                            vh.product_img);
                }
                vh.ll_listleft.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("lst", "detailsBean.products_id:"
                                + detailsBean.products_id);
                        ProductDetailActivity2.start(getActivity(),detailsBean.products_id);
                    }
                });

                // INVISIBLE keeps the left half's width. A recycled row may still hold an old
                // right item, which stays hidden when the product has no partner.
                vh.ll_listright.setVisibility(position * 2 + 1 < listdatas.size() ? View.VISIBLE : View.INVISIBLE);
                if (position * 2 + 1 == listdatas.size()) return convertView;
                final StoresDetailsBean.DetailsBean detailsBean2 = listdatas.get(position * 2 + 1);
                vh.product_name2.setText(detailsBean2.products_name);
                vh.product_price2.setText(detailsBean2.price);
                vh.product_msrp_price2.setText(detailsBean2.msrp_price);
                vh.product_msrp_price2.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG);

                if (!TextUtils.isEmpty(detailsBean2.products_image)) {
                    ImageLoaderUtils.display(HomeFragment5.this,
                            detailsBean2.server_name + detailsBean2.products_image, vh.product_img2);
                }

                vh.ll_listright.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("lst", "detailsBean.products_id:"
                                + detailsBean.products_id);
                        ProductDetailActivity2.start(getActivity(),detailsBean2.products_id);
                    }
                });
            }

            return convertView;
        }

    }

    /**
     * Cached views of one two-product row, stored as the row's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder2 {
        ImageView product_img;
        ImageView product_img2;

        TextView product_name;
        TextView product_name2;

        TextView product_price;
        TextView product_price2;

        TextView product_msrp_price;
        TextView product_msrp_price2;

        LinearLayout ll_listleft;
        LinearLayout ll_listright;

    }

    /**
     * Binds flash-sale items from data8 into the header's horizontal list, one product per cell
     * with a buy button whose state follows the item's status.
     */
    public class HorizontalListViewAdapter extends BaseAdapter {
        Bitmap iconBitmap;
        private String[] mTitles;
        private int[] mIconIDs;
        private LayoutInflater mInflater;
        private Context mContext;
        private ArrayList<HomePageBean.data8.dataChildBean> data;
        /**
         * -1 means no cell is selected; setSelectIndex changes it, and getView marks only that
         * position as selected.
         */
        private int selectIndex = -1;

        public HorizontalListViewAdapter(Context context, ArrayList<HomePageBean.data8.dataChildBean> data8) {
            mContext = context;
            this.data = data8;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.miaosha_listview_item, null);
                holder.productImg = (ImageView) convertView
                        .findViewById(R.id.iv_product_img);
                holder.price1 = (TextView) convertView
                        .findViewById(R.id.price_new);
                holder.price2 = (TextView) convertView
                        .findViewById(R.id.price_old);
                holder.miaoBtn = (Button) convertView.findViewById(R.id.miao_btn);
                holder.ll_miaosha_title = (LinearLayout) convertView.findViewById(R.id.ll_miaosha_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == selectIndex) {
                convertView.setSelected(true);
            } else {
                convertView.setSelected(false);
            }


            if (data.size() > 0) {

                //给控件赋值
                holder.price1.setText(data.get(position).getSeckill_price());
                holder.price2.setText(data.get(position).getProduct_price());
                //设置中划线
                holder.price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                //加载图片
                ImageLoaderUtils.display(data.get(position).getImag_server() + data.get(position).getProduct_image(), holder.productImg);
                // Status "1" gives an enabled red button; any other status, including the "3" set
                // after a successful add, gives a disabled gray one.
                if (TextUtils.equals(data.get(position).getStatus(), "1")) {
                    holder.miaoBtn.setEnabled(true);
                    holder.miaoBtn.setBackgroundResource(R.drawable.button_ball_red);
                } else {
                    holder.miaoBtn.setEnabled(false);
                    holder.miaoBtn.setBackgroundResource(R.drawable.button_ball_gray);
                }

                holder.miaoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // uid is re-read at click time; 0 means logged out and opens LoginActivity
                        // instead of sending the add request.
                        user_id = (Integer) SPUtil.getParam("uid",0);
                        if (user_id != 0) {
                            addToShoppingCart(data.get(position), holder.miaoBtn);
                        } else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }

                    }
                });
                // Tapping the cell's title area opens the flash-sale screen.
                holder.ll_miaosha_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SecKillActivity.start(getActivity());
                    }
                });
            }

            return convertView;
        }

        public void setSelectIndex(int i) {
            selectIndex = i;
        }

        private final class ViewHolder {
            public ImageView productImg;
            public TextView price1, price2;
            public Button miaoBtn;
            private LinearLayout ll_miaosha_title;
        }

    }


    private void addMiaoSha(View view) {
        // Views are looked up in the header on every call and the section is shown. Image URLs
        // join the server prefix from data8 with each image name.
        ll_miao_all = (LinearLayout) view.findViewById(R.id.ll_miao_all);
        ll_miao_all.setVisibility(View.VISIBLE);
        miao_see_more = (TextView) view.findViewById(R.id.miao_see_more);
        llListview = (LinearLayout) view.findViewById(R.id.line_listview);
        hListView = (HorizontalListView) view.findViewById(R.id.home_listview);
        cv_countdown = (CountdownView) view.findViewById(R.id.home_cv_countdown);
        tv_clock = (TextView) view.findViewById(R.id.tv_clock);
        miaoshaTitleImg = (ImageView) view.findViewById(R.id.iv_miaosha_title);
        limitBuy = (ImageView) view.findViewById(R.id.limited_buy);
        chenghuiBuy = (ImageView) view.findViewById(R.id.chenghui_buy);
        //加载图片
        ImageLoaderUtils.display(homePageBean.data8.getServer_iamge() + homePageBean.data8.getImage_xianshiqinaggou(), limitBuy);
        ImageLoaderUtils.display(homePageBean.data8.getServer_iamge() + homePageBean.data8.getImage_chenghuimiao(), chenghuiBuy);
        ImageLoaderUtils.display(homePageBean.data8.getServer_iamge() + homePageBean.data8.getImage_miaosha(), miaoshaTitleImg);
        tv_clock.setText(homePageBean.data8.getActivity_time_name()+"场");

        initCutdown();
        // The countdown takes seconds and converts them to milliseconds: 3600 becomes 3,600,000
        // ms, one hour. initCutdown runs first so its style is applied before counting starts.
        cv_countdown.start(homePageBean.data8.getSeckill_date_along() * 1000L);
        //限时抢购点击事件
        limitBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnapUpActivity.start(getActivity(), SnapUpActivity.XS_FLAG); //跳转到新界面 传id参数
            }
        });
        //逢回秒杀
        chenghuiBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnapUpActivity.start(getActivity(), SnapUpActivity.CHM_FLAG); //跳转到新界面 传id参数
            }
        });

        miao_see_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_id = (Integer) SPUtil.getParam("uid",0);
                SecKillActivity.start(getActivity());
            }
        });

        // A new adapter is built on every call, around the current data8 list object.
        hListViewAdapter = new HorizontalListViewAdapter(getActivity(), data8);
        hListView.setAdapter(hListViewAdapter);
    }

    private void addToShoppingCart(final HomePageBean.data8.dataChildBean data, final Button button) {

        // Sends the product id, the saved city id (empty when none) and the uid. Code "1" sets the
        // item's status to "3" and grays the button, so later rebinds in getView keep it disabled;
        // every reply toasts its msg, and a failure only logs.
        String cartUrl = "http://api.shop.example/mobileapi/app_uc151.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("product_id", data.getProduct_id());
        params.put("city_id", SPUtil.getParam("city_id", "") + "");
        params.put("user_id", SPUtil.getParam("uid", 0) + "");

        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {

            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                final MiaoShaAddBean addResult = gson.fromJson(result, MiaoShaAddBean.class);
                if (TextUtils.equals(addResult.code,"1")) {
                    data.setStatus(3+"");
                    button.setEnabled(false);
                    button.setBackgroundResource(R.drawable.button_ball_gray);
                }
                ToastUtils.showShort(addResult.msg);
            }

            @Override
            public void onErrorResponse(String error) {
                Log.i("HomeLog", "获取状态数据失败");
            }
        }).requestData(cartUrl, params);
    }



    private void initCutdown() {

        // White 20-size time backgrounds with radius 2 and grey 16-size text and suffixes; days
        // and milliseconds are hidden, hours, minutes and seconds shown. The end listener is
        // empty, so nothing in this class reacts when the countdown ends.
        DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
        DynamicConfig.BackgroundInfo backgroundInfo = new DynamicConfig.BackgroundInfo();
        backgroundInfo
                .setColor(Color.parseColor("#ffffff"))
                .setSize(20)
                .setRadius(2)
                .setShowTimeBgDivisionLine(false);
        dynamicConfigBuilder.setBackgroundInfo(backgroundInfo)
                .setTimeTextSize(16)
                .setTimeTextColor(Color.parseColor("#818181"))
                .setSuffixTextColor(Color.parseColor("#818181"))
                .setSuffixTextSize(16)
                .setShowDay(false)
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .setShowMillisecond(false);
        cv_countdown.dynamicShow(dynamicConfigBuilder.build());
        cv_countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
            }
        });

    }

    /**
     * 添加第二屏 成会推荐和推荐榜单商品
     */
    private void addtwo() {
        // Both containers are emptied first so refreshes do not duplicate rows; a null or empty
        // data6 leaves them empty.
        if (getActivity() == null) {
            return;
        }
        if (ll_second.getChildCount() > 0) {
            ll_second.removeAllViews();
        }
        if (ll_second5.getChildCount() > 0) {
            ll_second5.removeAllViews();
        }
        if (data6 == null || data6.size() < 1) {
            return;
        }
        for (int i = 0; i < data6.size(); i++) {
            final ArrayList<HomePageBean.Homebean6.bean6> data = data6.get(i).data;
            int count = 0;// 数据
            // The first group fills ll_second5 with rows of two, size / 2 rows, so an odd last
            // item is not shown: 5 items give 2 rows covering items 0 to 3.
            if (i == 0) {
                int listsize = data.size() / 2;
                for (int j = 0; j < listsize; j++) {
                    //	推荐榜单 竖向layout
                    View rowView = View.inflate(getActivity(),
                            R.layout.homesecond_item4, null);

                    // 第一屏 图片
                    final ImageView img_left = (ImageView) rowView
                            .findViewById(R.id.img1);
                    final ImageView img_right = (ImageView) rowView
                            .findViewById(R.id.img2);
                    TextView tejia = (TextView) rowView
                            .findViewById(R.id.tejia_title);

                    tejia.setText(data6.get(i).title);
                    // k covers the pair count and count + 1; even k goes to the left image, odd k
                    // to the right. count advances by two per row.
                    for (int k = count; k < count + 2; k++) {

                        final HomePageBean.Homebean6.bean6 bean6 = data
                                .get(k);
                        if (k % 2 == 0) {
                            ImageLoaderUtils.display(HomeFragment5.this, bean6.url, img_left);
                            img_left.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    String url_html = bean6.url_html;
                                    ActivitiesWebViewActivity.start(getActivity(),
                                            url_html, "");
                                }
                            });
                        } else {
                            ImageLoaderUtils.display(HomeFragment5.this, bean6.url, img_right);
                            img_right
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                View v) {
                                            String url_html = bean6.url_html;
                                            ActivitiesWebViewActivity.start(getActivity(),
                                                    url_html, "");
                                        }
                                    });
                        }
                    }
                    count = count + 2;
                    ll_second5.addView(rowView);
                }
            } else {

                // Every later group goes to ll_second: first a row with up to two images, where
                // missing slots stay INVISIBLE.
                View firstRowView = View.inflate(getActivity(),
                        R.layout.homesecond_item3, null);

                final ImageView img_left = (ImageView) firstRowView
                        .findViewById(R.id.img1);
                final ImageView img_right = (ImageView) firstRowView
                        .findViewById(R.id.img2);
                TextView manjian_title = (TextView) firstRowView
                        .findViewById(R.id.manjian_title);
                manjian_title.setText(data6.get(i).title);
                img_left.setVisibility(data.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                img_right.setVisibility(data.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                if (data.size() > 0) ImageLoaderUtils.display(HomeFragment5.this, data.get(0).url, img_left);
                img_left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url_html = data.get(0).url_html;
                        ActivitiesWebViewActivity.start(getActivity(),
                                url_html, "");
                    }
                });

                if (data.size() > 1) ImageLoaderUtils.display(HomeFragment5.this, data.get(1).url, img_right);
                img_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url_html = data.get(1).url_html;
                        ActivitiesWebViewActivity.start(getActivity(),
                                url_html, "");
                    }
                });
                ll_second.addView(firstRowView);

                // 从第三条开始每四条一行
                for (int h = 2; h < data.size(); h += 4) {
                    // Rows of four start at index 2: 7 items give rows at 2 (items 2 to 5) and at
                    // 6 (item 6 only, with img2 to img4 invisible).
                    View rowView = View.inflate(getActivity(),
                            R.layout.homesecond_item2, null);

                    final ImageView img1 = (ImageView) rowView
                            .findViewById(R.id.img1);
                    final ImageView img2 = (ImageView) rowView
                            .findViewById(R.id.img2);
                    final ImageView img3 = (ImageView) rowView
                            .findViewById(R.id.img3);
                    final ImageView img4 = (ImageView) rowView
                            .findViewById(R.id.img4);

                    final HomePageBean.Homebean6.bean6 bean = data
                            .get(h);
                    final HomePageBean.Homebean6.bean6 bean2 = h + 1 < data.size() ? data
                            .get(h + 1) : null;
                    final HomePageBean.Homebean6.bean6 bean3 = h + 2 < data.size() ? data
                            .get(h + 2) : null;
                    final HomePageBean.Homebean6.bean6 bean4 = h + 3 < data.size() ? data
                            .get(h + 3) : null;
                    img2.setVisibility(bean2 != null ? View.VISIBLE : View.INVISIBLE);
                    img3.setVisibility(bean3 != null ? View.VISIBLE : View.INVISIBLE);
                    img4.setVisibility(bean4 != null ? View.VISIBLE : View.INVISIBLE);
                    img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url_html = bean.url_html;
                            ActivitiesWebViewActivity.start(getActivity(),
                                    url_html, "");
                        }
                    });

                    img2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String url_html = bean2.url_html;
                            ActivitiesWebViewActivity.start(getActivity(),
                                    url_html, "");
                        }
                    });

                    img3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String url_html = bean3.url_html;
                            ActivitiesWebViewActivity.start(getActivity(),
                                    url_html, "");
                        }
                    });

                    img4.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String url_html = bean4.url_html;
                            ActivitiesWebViewActivity.start(getActivity(),
                                    url_html, "");
                        }
                    });

					ImageLoaderUtils.display(HomeFragment5.this, data.get(h).url,
                            img1);
                    if (bean2 != null) ImageLoaderUtils.display(HomeFragment5.this, bean2.url,
                            img2);
                    if (bean3 != null) ImageLoaderUtils.display(HomeFragment5.this, bean3.url,
                            img3);
                    if (bean4 != null) ImageLoaderUtils.display(HomeFragment5.this, bean4.url,
                            img4);
                    ll_second.addView(rowView);
                }
            }

        }

    }

    private void addFour() {
        if (getActivity() == null) {
            return;
        }
        if (ll_show.getChildCount() > 0)
            ll_show.removeAllViews();
        if (data5 == null) {
            return;
        }
        for (int i = 0; i < data5.size(); i++) {

            // 动态加载第四个布局

            String url = data5.get(i).url;
            // Sizes come from a seventh of the screen width: for a 700-pixel screen itemwidth is
            // 100, so each image is 700 wide and 200 high, with 1 dp margins on both sides.
            double itemwidth = UIUtils.getScreenWidth(getActivity()) / 7;// 按照比例计算高度
            double itemheight = itemwidth * 2;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    (int) itemwidth * 7,
                    (int) itemheight);
            View lineview = View.inflate(getActivity(), R.layout.fenge_view, null);
            int linewidth = UIUtils.dip2px(1);
            param.setMargins(linewidth, 0, linewidth, 0);

            ImageView imageview = new ImageView(getActivity());
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderUtils.display(HomeFragment5.this, url, imageview);
            final String url_html = data5.get(i).url_html;

            imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivitiesWebViewActivity.start(getActivity(),
                            url_html, "");
                }
            });

            // A divider goes between images, never before the first.
            if (i != 0) {
                ll_show.addView(lineview);
            }
            ll_show.addView(imageview, param);
        }

    }

    /**
     * 添加第五屏 商品专题
     */
    private void addFive() {
        if (getActivity() == null) {
            return;
        }
        // Child 0 of ll_theme is kept and everything after it removed, so the five-slot block and
        // the extra rows are rebuilt without duplicates.
        if (ll_theme.getChildCount() > 1) {
            ll_theme.removeViews(1, ll_theme.getChildCount() - 1);
        }
        if (data4 == null || data4.size() < 1) {
            return;
        }
        zhutijie.setVisibility(View.VISIBLE);
        // Entries 0 to 4 fill the five slots of this layout; slots without an entry are INVISIBLE
        // and their listener holds null.
        View view = View.inflate(getActivity(), R.layout.theme_jie, null);

        ImageView top_left = (ImageView) view.findViewById(R.id.top_left);
        ImageView top_right1 = (ImageView) view.findViewById(R.id.top_right1);
        ImageView top_right2 = (ImageView) view.findViewById(R.id.top_right2);
        ImageView botom_right1 = (ImageView) view
                .findViewById(R.id.bottom_right1);
        ImageView botom_right2 = (ImageView) view
                .findViewById(R.id.bottom_right2);
        ImageLoaderUtils.display(this, data4.get(0).image_server, top_left);
        final HomePageBean.Homebean4 homebean4 = data4.get(0);
        top_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendIntent(homebean4);
            }
        });
        top_right1.setVisibility(data4.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        if (data4.size() > 1) ImageLoaderUtils.display(this, data4.get(1).image_server, top_right1);
        final HomePageBean.Homebean4 homebean4_2 = data4.size() > 1 ? data4.get(1) : null;
        top_right1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendIntent(homebean4_2);
            }
        });
        top_right2.setVisibility(data4.size() > 2 ? View.VISIBLE : View.INVISIBLE);
        if (data4.size() > 2) ImageLoaderUtils.display(this, data4.get(2).image_server, top_right2);
        final HomePageBean.Homebean4 homebean4_3 = data4.size() > 2 ? data4.get(2) : null;
        top_right2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendIntent(homebean4_3);
            }
        });
        botom_right1.setVisibility(data4.size() > 3 ? View.VISIBLE : View.INVISIBLE);
        if (data4.size() > 3) ImageLoaderUtils.display(this, data4.get(3).image_server,
                botom_right1);
        final HomePageBean.Homebean4 homebean4_4 = data4.size() > 3 ? data4.get(3) : null;
        botom_right1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendIntent(homebean4_4);
            }
        });
        botom_right2.setVisibility(data4.size() > 4 ? View.VISIBLE : View.INVISIBLE);
        if (data4.size() > 4) ImageLoaderUtils.display(this, data4.get(4).image_server, botom_right2);
        final HomePageBean.Homebean4 homebean4_5 = data4.size() > 4 ? data4.get(4) : null;
        botom_right2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendIntent(homebean4_5);
            }
        });

        ll_theme.addView(view);

        // 从第六条开始每三条一行
        for (int i = 5; i < data4.size(); i += 3) {
            // Entries from index 5 go three per row: 9 entries give rows at 5 (items 5 to 7) and
            // at 8 (item 8 only, middle and right slots invisible).
            View rowView = View.inflate(getActivity(),
                    R.layout.theme_jie2, null);
            ImageView botom_img1 = (ImageView) rowView
                    .findViewById(R.id.bottom_img1);
            ImageView botom_img2 = (ImageView) rowView
                    .findViewById(R.id.bottom_img2);
            ImageView botom_img3 = (ImageView) rowView
                    .findViewById(R.id.bottom_img3);

            final HomePageBean.Homebean4 leftBean = data4.get(i);
            final HomePageBean.Homebean4 middleBean = i + 1 < data4.size() ? data4.get(i + 1) : null;
            final HomePageBean.Homebean4 rightBean = i + 2 < data4.size() ? data4.get(i + 2) : null;
            botom_img2.setVisibility(middleBean != null ? View.VISIBLE : View.INVISIBLE);
            botom_img3.setVisibility(rightBean != null ? View.VISIBLE : View.INVISIBLE);

            botom_img1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendIntent(leftBean);
                }
            });

            botom_img2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendIntent(middleBean);
                }
            });

            botom_img3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendIntent(rightBean);
                }
            });
            ImageLoaderUtils.display(this, data4.get(i).image_server,
                    botom_img1);
            if (middleBean != null) ImageLoaderUtils.display(this, middleBean.image_server,
                    botom_img2);
            if (rightBean != null) ImageLoaderUtils.display(this, rightBean.image_server,
                    botom_img3);

            ll_theme.addView(rowView);
        }
    }

    public void sendIntent(HomePageBean.Homebean4 bean4) {

        // Opens the goods list for the entry's categories_id with status productlist; every theme
        // slot and row image uses this.
        Intent intent = new Intent(getActivity(), GoodsList.class);
        intent.putExtra("goodslist", bean4.categories_id);
        intent.putExtra("status", "productlist");
        startActivity(intent);
    }
}
