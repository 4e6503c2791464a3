/*
 * Requests one high-accuracy location fix from the AMap client and hands it to a caller's
 * callback. When the constructor gets a non-null context and callback, it creates, configures and
 * starts the client at once. The fix arrives in onLocationChanged, so each instance serves a
 * single request. If either argument is null, nothing starts, and locationClient and the callback
 * stay null.
 */
package com.privero.gw.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 获取地理位置信息
 *
 */
public class LocationUtils implements AMapLocationListener {

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    public interface OnLocationChanged {
        public void onLocationChanged(AMapLocation aMapLocation);
    }

    private OnLocationChanged mOnLocationChanged;

    public LocationUtils(Context context, OnLocationChanged onLocationChanged) {
        if (context != null && onLocationChanged != null) {
            this.mOnLocationChanged = onLocationChanged;
            init(context);
        }
    }

    public void init(Context context) {
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
        // 设置定位监听
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(1000);
        // Once-location mode makes the client deliver a single fix instead of repeating every
        // interval.
        locationOption.setOnceLocation(true);

        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Forwards the single fix, then stops and destroys the client.
        mOnLocationChanged.onLocationChanged(aMapLocation);
        locationClient.onDestroy();
    }

}
