/*
 * Splits fragment setup into two steps: onCreateView hands back whatever initView builds, ignoring
 * the inflater and container, and onActivityCreated then calls initdata once the host activity
 * exists. requestData is a shortcut for a GET through RequestUtils with no parameters.
 */
package com.privero.gw.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.privero.gw.utils.RequestUtils;

/**
 * Fragment基类：onCreateView返回initView()，onActivityCreated时调用initdata()加载数据
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so the host activity is fully attached when data loading starts.
        initdata();
    }

    //初始化View
    public abstract View initView();

    //初始化数据
    public abstract void initdata();

    /**
     * GET请求，无参数
     */
    public void requestData(String url, RequestCallBack<String> callBack) {
        RequestUtils.requestData(url, callBack, HttpRequest.HttpMethod.GET, null);
    }
}
