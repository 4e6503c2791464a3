// Stand-in for AMap's AMapLocation: a location fix as reported by the stand-in AMapLocationClient.
package com.amap.api.location;

public class AMapLocation {
    private final String city;
    private final String district;
    private final int errorCode;

    public AMapLocation(String city, String district, int errorCode) {
        this.city = city;
        this.district = district;
        this.errorCode = errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** 0 means success. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorCode == 0 ? "success" : "定位失败(" + errorCode + ")";
    }
}
