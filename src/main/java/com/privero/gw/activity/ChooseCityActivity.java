/*
 * Lets the user pick a city, either from a grid of cities or from a header row showing the located
 * current city, and reports the choice by posting a CityBean on the EventBus and then closing. The
 * caller passes in the current city and its location status, and may also pass the city list; when
 * no list is passed, it is downloaded and parsed from JSON. updateCurrentCity reads the shared
 * fields for status, city and list to redraw the header. It is called again whenever one of them
 * changes: after the list arrives, after a location result, or when a retry starts. The AMap
 * client is built in onCreate, started only by a retry tap, stopped in onStop and released in
 * onDestroy.
 */
package com.privero.gw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.privero.gw.R;
import com.privero.gw.adapter.CityAdapter;
import com.privero.gw.bean.CityBean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：选择城市的Activity
 */
public class ChooseCityActivity  extends BaseActivity implements View.OnClickListener,AMapLocationListener,AdapterView.OnItemClickListener{

    private LinearLayout ll_back;
    private GridView gv_city;
    private LinearLayout ll_current_city;
    private TextView tv_curr_city;
    private ProgressBar pb_location;
    private ImageView iv_city;
    private String currentCity;//当前城市
    private String currentId;//当前城市id
    /**
     * Receives the name of the list entry that matches the located city.
     */
    private String tempCity;
    /**
     * A missing intent extra leaves this at -1, which the header draws as a failure but which the
     * header tap handler ignores.
     */
    private int currentStatus;//记录当前定位状态：0成功，2失败，3定位中
    private CityAdapter adapter;
    private List<CityBean> cityBeans;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Becomes true once a city list is at hand or its download has ended, with or without success;
     * until then a header tap only shows a wait message.
     */
    private boolean isLoadOk;

    /**
     * @param context       跳转的activity
     * @param currentCity   当前act传入的当前城市
     * @param currentStaus  当前定位状态
     * @param cityBeans     城市列表
     */
    public static void start(Context context,String currentCity,int currentStaus,ArrayList<CityBean> cityBeans ) {
        Intent intent = new Intent(context,ChooseCityActivity.class);
        intent.putExtra("currentStaus", currentStaus);
        // An absent city is stored as an empty string, so updateCurrentCity can call equals on it
        // without a null check.
        intent.putExtra("currentCity", currentCity == null ? "" : currentCity);
        Log.e("tag", "currentCity=" + currentCity);
        Log.e("tag", "cityBeans=" + cityBeans);
        // The list travels as a Parcelable extra, so CityBean must be parcelable; the keys here
        // must match the ones read in getIntentData.
        intent.putParcelableArrayListExtra("cityBeans",cityBeans);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        // Intent data is read first because the branch below depends on cityBeans; the views must
        // exist before listeners are attached and the header is drawn.
        getIntentData();
        initLocation(this);
        initView();
        registeEvent();
        // Without a passed list, the header is drawn from the status now, and matching the city
        // against the list waits until the download callback calls updateCurrentCity again.
        if(cityBeans == null){
            updateCurrentCity();
            requestData();
        }else{
            isLoadOk=true;
            adapter = new CityAdapter(this, cityBeans);
            gv_city.setAdapter(adapter);
            updateCurrentCity();
        }
    }
    /**
     * Configures the client but does not start it; location runs only when startLocation is
     * called.
     */
    public void initLocation(Context context) {
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //每隔1s定位一次
        locationOption.setInterval(1 * 1000);
        //设置定位参数
        locationOption.setOnceLocation(true);//仅定位一次
        locationClient.setLocationOption(locationOption);
    }

    /**
     * Redraws the header from currentStatus. On success the header is first marked selected,
     * meaning the city is not served, and it is cleared only if a list entry has the same name.
     * For example, with currentCity "A" and list names ["B","A"], the loop stops at the second
     * entry, clears the selection and takes that entry's id into currentId. With no list yet, the
     * header stays selected.
     */
    private void updateCurrentCity() {
        if (currentStatus == 0) {
            tv_curr_city.setText(currentCity);
            ll_current_city.setClickable(true);
            pb_location.setVisibility(View.GONE);
            iv_city.setVisibility(View.VISIBLE);
            ll_current_city.setSelected(true);
            if (cityBeans != null) {
            for (CityBean cityBean : cityBeans){
                if (currentCity.equals(cityBean.getName())) {
                    ll_current_city.setSelected(false);
                    tempCity = cityBean.getName();
                    currentId = cityBean.getId();
                    break;
                }
            }
            }
        } else if (currentStatus == 3) {
            tv_curr_city.setText("获取中……");
            ll_current_city.setClickable(false);
            pb_location.setVisibility(View.VISIBLE);
            iv_city.setVisibility(View.GONE);
        } else {
            pb_location.setVisibility(View.GONE);
            iv_city.setVisibility(View.VISIBLE);
            tv_curr_city.setText("定位失败");
            ll_current_city.setClickable(true);
        }
    }


    private void getIntentData() {
        currentCity= getIntent().getStringExtra("currentCity");
        // Defaults to -1 when the caller supplied no status; cityBeans is null when no list extra
        // was given.
        currentStatus=getIntent().getIntExtra("currentStaus",-1);
        cityBeans=getIntent().getParcelableArrayListExtra("cityBeans");
    }

    private void initView() {
        ll_back = (LinearLayout) getViewById(R.id.ll_back);
        gv_city = (GridView) getViewById(R.id.gv_city);
        tv_curr_city = (TextView) getViewById(R.id.tv_curr_city);
        ll_current_city = (LinearLayout) getViewById(R.id.ll_current_city);
        pb_location = (ProgressBar) getViewById(R.id.pb_location);
        iv_city = (ImageView) getViewById(R.id.iv_city);
    }

    private void registeEvent() {
        ll_back.setOnClickListener(this);
        ll_current_city.setOnClickListener(this);
        gv_city.setOnItemClickListener(this);
    }

    /**
     * Fetches the city list and fills the grid. Gson needs the TypeToken to know the element type
     * of the generic List. After parsing, the header is redrawn so the located city can be matched
     * against the new list.
     */
    private void requestData() {
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
            @Override
            public void onResponse(String result) {
                isLoadOk = true;
                cityBeans = new Gson().fromJson(result, new TypeToken<List<CityBean>>(){}.getType());
                adapter = new CityAdapter(ChooseCityActivity.this, cityBeans);
                gv_city.setAdapter(adapter);
                updateCurrentCity();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                // Marks loading as finished even on error; cityBeans stays null, so a successful
                // location still leaves the header selected and a tap shows the not-served
                // message.
                isLoadOk = true;
            }
        }).requestData("http://shop.example/api/app_uc126.php", null);
    }

    /**
     * 定位
     */
    public void startLocation(){
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_current_city:
                // A selected header means the located city had no match in the list; otherwise the
                // city is posted with the id found in updateCurrentCity.
                if (currentStatus == 0) {//定位成功
                    if (isLoadOk) {
                        if(ll_current_city.isSelected()){
                            ToastUtils.showShort("此城市暂未开通");
                        } else {
                            CityBean cityBean = new CityBean();
                            cityBean.setName(currentCity);
                            cityBean.setId(currentId);
                            EventBus.getDefault().post(cityBean);
                            finish();
                        }
                    } else {
                        ToastUtils.showShort("正在获取数据……");
                    }

                } else if (currentStatus == 2) {//定位失败
                    // The status is set to locating and the header is redrawn before starting, so
                    // the spinner shows and taps are blocked until onLocationChanged reports back.
                    currentStatus = 3;
                    updateCurrentCity();
                    startLocation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result and a non-zero error code both count as failure (2); on success only the
        // city name is stored, and the id is resolved by the redraw below.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                currentStatus = 0;
                currentCity = aMapLocation.getCity();
            } else {
                currentStatus = 2;
            }
        } else {
            currentStatus = 2;
        }
        updateCurrentCity();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops location updates while the screen is not visible; onDestroy then releases the
        // client for good.
        locationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Posts the tapped entry only when the position is within the list, but closes the screen
        // in every case.
        if (cityBeans != null && cityBeans.size() > position) {
            EventBus.getDefault().post(cityBeans.get(position));
        }
        finish();
    }

}
