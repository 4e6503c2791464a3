/*
 * Sends one xUtils HTTP request with the given method, URL and params and reports the result to
 * the callback; each call builds a new HttpUtils.
 */
package com.privero.gw.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Http请求工具类
 */
public class RequestUtils {

    public static void requestData(String url, RequestCallBack<String> callBack, HttpRequest.HttpMethod httpMethod,
            RequestParams params) {
        // 1 创建HttpUtils
        HttpUtils httpUtils = new HttpUtils();
        // 2 请求数据
        httpUtils.send(httpMethod, url, params, callBack);
    }

}
