/*
 * Wraps a Volley StringRequest that POSTs form parameters and passes the body or an error text to
 * a caller-supplied RequestCallBack. Each CommonRequest is made through getCommonRequest with its
 * callback, and requestData adds the request to the shared queue from VolleyUtil, so the call
 * returns at once and the result arrives later through Volley's listeners. The response body is
 * always decoded as UTF-8, whatever charset the headers declare.
 */
package com.privero.gw.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 通用网络请求：以POST方式提交参数，结果按UTF-8解码后回调
 */
public class CommonRequest {

    private RequestCallBack callBack;

    private CommonRequest(RequestCallBack callBack) {
        this.callBack = callBack;
    }

    public static CommonRequest getCommonRequest(RequestCallBack callBack) {
        return new CommonRequest(callBack);
    }

    /**
     * params为null时发送不带参数的POST请求
     */
    public void requestData(String url, final Map<String, String> params) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callBack.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Callers get only the error's string form, not its status code or body.
                        callBack.onErrorResponse(error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes as UTF-8 regardless of Content-Type and keeps the cache headers so
                    // Volley's cache treats the reply like any other.
                    return Response.success(new String(response.data, "UTF-8"),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported in Java, so this branch only turns an encoding
                    // failure into an ordinary Volley error.
                    return Response.error(new VolleyError(e));
                }
            }
        };
        VolleyUtil.getRequestQueue().add(request);
    }

    public interface RequestCallBack {
        void onResponse(String result);

        void onErrorResponse(String errorMsg);
    }
}
