// Device stand-in for AMap's AMapLocationClient: reports the location set by the system properties amap.city, amap.district and amap.errorCode (read at each start; defaults 许昌市, 魏都区, 0).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation location;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        int errorCode = Integer.parseInt(System.getProperty("amap.errorCode", "0"));
        location = errorCode == 0
                ? new AMapLocation(System.getProperty("amap.city", "许昌市"), System.getProperty("amap.district", "魏都区"), 0)
                : new AMapLocation("", "", errorCode);
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
