/*
 * Shows the products of one flash-sale time slot in a pull-to-refresh list, with a countdown
 * header, and loads them from the server once the page is both visible and has its view built.
 * requestData posts the city, slot and user id, then parses the JSON into a SecKillBean. It
 * rebuilds the adapter, sets the header label from the sale state, restarts the countdown and
 * restores the saved scroll position. When the countdown ends, the list loads again. A snap-up tap
 * from a row calls a second endpoint and then reloads the list, handing over its progress dialog
 * so the reload closes it. The time slots in each response go to the optional CallBack.
 */
package com.privero.gw.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.privero.gw.R;
import com.privero.gw.activity.LoginActivity;
import com.privero.gw.activity.ProductDetailActivity2;
import com.privero.gw.adapter.SecKillAdapter;
import com.privero.gw.bean.ResultBean;
import com.privero.gw.bean.SecKillBean;
import com.privero.gw.holder.SecKillHolder;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.utils.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the rows' snap-up listener and as the swipe layout's refresh listener, so both kinds
 * of event end in requestData.
 */
public class SecKillFragment extends Fragment implements SecKillHolder.OnSnapUpClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private ListView lv_sec_kill_product;//秒杀产品展示listview
    private SecKillAdapter adapter;
    private ProgressBar pb_loading;
    private SwipeRefreshLayout srl_refresh;
    // header控件
    private CountdownView cv_countdown;
    private ImageView iv_header_img;
    private TextView tv_header_desc;
    /**
     * Slot id sent as seckill_time. It is read in setUserVisibleHint, which always runs before any
     * load, because a load needs isVisibleToUser to be true.
     */
    private String seckill_time_id;
    private SecKillBean secKillBean;
    /**
     * List position saved when scrolling stops and reapplied after each load, so a reload does not
     * jump back to the top.
     */
    protected int selectPosition;
    /**
     * Starts as an empty list in onCreateView, so taps made before the first response do nothing.
     * Each response then replaces it.
     */
    private List<SecKillBean.Data> data;
    /**
     * Stops onRefresh from starting a second request while a pull refresh is still pending. Both
     * callbacks clear it, but only if the layout still shows refreshing.
     */
    private boolean isRefreshing = false;

    /**
     * 创建Fragment并传递参数
     */
    public static SecKillFragment getInstance(String seckillTimeId) {
        // The slot id is stored under "arg" and read back in setUserVisibleHint.
        SecKillFragment sf = new SecKillFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg", seckillTimeId);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // This assumes the fragment was made through getInstance; otherwise getArguments returns
        // null.
        seckill_time_id = getArguments().getString("arg");
        // Both flags are needed, because the views that requestData touches exist only after
        // onCreateView.
        if (isVisibleToUser && isViewCreated) {
            requestData(null, false);
        }
    }

    private boolean isViewCreated;
    private boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sec_kill, container, false);
        lv_sec_kill_product = (ListView) view.findViewById(R.id.lv_sec_kill_product);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        srl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        View header = inflater.inflate(R.layout.header_sec_kill, null);
        // 初始化header控件
        cv_countdown = (CountdownView) header.findViewById(R.id.cv_countdown);
        iv_header_img = (ImageView) header.findViewById(R.id.iv_header_img);
        tv_header_desc = (TextView) header.findViewById(R.id.tv_header_desc);
        // 动态设置iv头布局的宽高
        ViewGroup.LayoutParams para = iv_header_img.getLayoutParams();
        para.width = UIUtils.getScreenWidth(getActivity());
        // The header keeps a 2.678:1 ratio; for example, a 1080-pixel-wide screen gives a height
        // of 1080 / 2.678 ≈ 403.
        para.height = (int) (UIUtils.getScreenWidth(getActivity()) / 2.678f);
        iv_header_img.setLayoutParams(para);
        // 设置刷新控件属性
        srl_refresh.setColorScheme(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        srl_refresh.setOnRefreshListener(this);
        // Marks the views as ready, so a later setUserVisibleHint(true) may load.
        isViewCreated = true;
        data = new ArrayList<SecKillBean.Data>();
        // 给listview添加头布局
        lv_sec_kill_product.addHeaderView(header);
        // 给lv设置adapter
        lv_sec_kill_product.setAdapter(adapter);
        // 初始化时间倒计时
        initCutdown();
        // 请求网络数据
        if (isVisibleToUser) {
            // Covers a page that was already visible before its view was built. Otherwise the hint
            // arrives later and loads from setUserVisibleHint.
            requestData(null, false);
        }
        // 下拉刷新与listview的滑动冲突
        slidingConflict();
        clickedItem();
        return view;
    }

    /**
     * listView条目点击事件
     *
     */
    private void clickedItem() {
        lv_sec_kill_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去头布局占用的位置
                int dataPosition = position - 1;
                // The header takes list position 0, so position 3 maps to data index 2. The bounds
                // check ignores taps on the header and on positions past the loaded list.
                if (dataPosition >= 0 && dataPosition < data.size()) {
                    ProductDetailActivity2.start(getActivity(), data.get(dataPosition).getProduct_id());
                }
            }
        });
    }

    /**
     * 下拉刷新与listview的滑动冲突处理
     */
    private void slidingConflict() {
        lv_sec_kill_product.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 滚动状态发生改变
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                /**
                 * SCROLL_STATE_FLING ： 惯性滑动
                 * SCROLL_STATE_IDLE ： 空闲状态
                 * SCROLL_STATE_TOUCH_SCROLL ： 触摸滑动
                 */
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Only the idle state is recorded; positions during a fling or touch scroll
                    // are skipped.
                    selectPosition = lv_sec_kill_product.getFirstVisiblePosition();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull refresh is allowed only when the first row is at position 0 with its top at
                // exactly 0. Anywhere else, a downward drag scrolls the list instead of starting a
                // refresh.
                boolean enable = false;
                //listview第一个条目是否位于顶部
                if (lv_sec_kill_product.getChildCount() > 0
                        && lv_sec_kill_product.getFirstVisiblePosition() == 0
                        && lv_sec_kill_product.getChildAt(0).getTop() == 0) {
                    srl_refresh.setEnabled(true);
                    enable = true;
                }
                srl_refresh.setEnabled(enable);
            }
        });
    }

    /**
     * 初始化倒计时
     */
    private void initCutdown() {
        DynamicConfig.Builder dcBuilder = new DynamicConfig.Builder();
        DynamicConfig.BackgroundInfo bgInfo = new DynamicConfig.BackgroundInfo();
        bgInfo.setColor(Color.parseColor("#ff3333")).setSize(20f).setRadius(2f).setShowTimeBgDivisionLine(false);
        dcBuilder.setBackgroundInfo(bgInfo).setTimeTextSize(10f).setTimeTextColor(Color.parseColor("#ffffff"))
                .setSuffixTextColor(Color.BLACK).setSuffixTextSize(14f).setShowDay(false).setShowHour(true)
                .setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
        // Applies the layout: hours, minutes and seconds on a red background with white digits;
        // days and milliseconds are hidden.
        cv_countdown.dynamicShow(dcBuilder.build());
        cv_countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {

            @Override
            public void onEnd(CountdownView cv) {
                // When the time runs out, the list reloads only if this page is on screen; a
                // hidden page just logs.
                if (isVisibleToUser) {
                    requestData(null, true);
                } else {
                    Log.e("tag", "当前Fragment不可见");
                }
            }
        });
    }

    /**
     * ~~~~~~~~~~~~~~请求网络数据~~~~~~~~~~~~~~~~~~~~~~~~~
     */
    private void requestData(final ProgressDialog dialog, final boolean isOnEnd) {
        // The spinner shows for every call and is hidden in both callbacks.
        pb_loading.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        // If no city is stored, the default string is sent.
        params.put("city_id", (String) SPUtil.getParam("city_id", "411000"));
        params.put("seckill_time", seckill_time_id);
        int uid = (Integer) SPUtil.getParam("uid", -1);
        // A missing or non-positive uid sends an empty user_id, so the list loads without login.
        params.put("user_id", uid > 0 ? "" + uid : "");

        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
            @Override
            public void onResponse(final String result) {
                // A dialog is only passed in from the snap-up path, which leaves it open until
                // this reload ends.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (srl_refresh.isRefreshing()) {
                    srl_refresh.setRefreshing(false);
                    isRefreshing = false;
                }
                pb_loading.setVisibility(View.GONE);
                // 解析json
                secKillBean = new Gson().fromJson(result, SecKillBean.class);
                // The response list replaces the field, so clickedItem indexes the same list the
                // new adapter shows.
                data = secKillBean.getDate();
                if (mCallBack != null) {
                    mCallBack.updateTimes(secKillBean.getDate_time());
                }
                // 给lv设置adapter
                adapter = new SecKillAdapter(getActivity(), data, SecKillFragment.this);
                lv_sec_kill_product.setAdapter(adapter);
                // 给header上的text赋值
                if (secKillBean.getSeckill_date_type() == 0) {
                    tv_header_desc.setText("距开始");
                } else if (secKillBean.getSeckill_date_type() == 1) {
                    tv_header_desc.setText("距结束");
                } else if (secKillBean.getSeckill_date_type() == 2) {
                    tv_header_desc.setText("已结束");
                }
                // 开始倒计时
                cv_countdown.start(secKillBean.getSeckill_date_along() * 1000L);
                // 将listview设置在原来的位置
                lv_sec_kill_product.setSelection(selectPosition);
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                // On failure, the loading indicators are cleared and the list keeps its previous
                // content.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (srl_refresh.isRefreshing()) {
                    srl_refresh.setRefreshing(false);
                    isRefreshing = false;
                }
                pb_loading.setVisibility(View.GONE);
            }
        }).requestData("http://api.shop.example/api/app_uc150.php", params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags are reset, so a visibility change before the view is rebuilt does not load.
        // After a rebuild, loading waits for a new setUserVisibleHint(true).
        isVisibleToUser = isViewCreated = false;
    }

    /**
     * 抢购
     */
    @Override
    public void onSnapUpClicked(final String productId, final TextView tv_snap_up) {
        // Without a positive stored uid, the user is sent to login and no request is made.
        int uid = (Integer) SPUtil.getParam("uid", -1);
        if (uid <= 0) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            // 加载进度条
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage("努力抢购中……");
            dialog.show();
            // Disabling the button blocks repeat taps. Only the error path enables it again; on
            // success, the reload builds a new adapter with new rows.
            tv_snap_up.setEnabled(false);
            // 请求网络数据
            Map<String, String> params = new HashMap<String, String>();
            params.put("city_id", (String) SPUtil.getParam("city_id", "411000"));
            params.put("user_id", uid + "");
            params.put("product_id", productId);
            CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    // 解析json
                    ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                    // The server's message is shown whatever the outcome, then the list reloads to
                    // show the new sale state, and that reload dismisses the dialog.
                    ToastUtils.showShort(resultBean.getMsg());
                    // 重新请求网络数据，显示秒杀结果
                    requestData(dialog, false);
                }

                @Override
                public void onErrorResponse(String errorMsg) {
                    // No reload happens here, so the dialog is closed and the same button is
                    // enabled again.
                    ToastUtils.showShort("抢购失败");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    tv_snap_up.setEnabled(true);
                }
            }).requestData("http://api.shop.example/api/app_uc151.php", params);
        }
    }

    /**
     * 函数名:onRefresh
     * 函数描述:下拉刷新回调
     */
    @Override
    public void onRefresh() {
        // Repeated refresh callbacks are ignored until the pending request answers.
        if (!isRefreshing) {
            isRefreshing = true;
            requestData(null, false);

        }
    }

    private CallBack mCallBack;

    /**
     * Optional; requestData checks it for null before passing on the time slots.
     */
    public void setCountDownListener(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * 此接口用于向Fragment外部回传数据，返回时间段
     *
     */
    public interface CallBack {
        /**
         * 向外界传递时间段
         *
         * @param createTimeList 时间段
         */
        void updateTimes(List<SecKillBean.DateTime> createTimeList);

    }
}
