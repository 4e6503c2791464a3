/*
 * Shows a pull-to-refresh list of sale products in one of two modes, chosen by the "flag" extra,
 * and each mode has its own title, banner header and list endpoint. requestData sends the stored
 * city and user ids and parses the reply into snapUpBean. It then replaces the adapter and
 * restores the scroll position saved when scrolling last stopped. A reload can come from a pull
 * gesture, from a row's countdown ending through onEnd, or from a finished purchase.
 * onSnapUpClicked sends a purchase to a separate endpoint, then reloads the list and hands it the
 * progress dialog to dismiss.
 */
package com.privero.gw.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.privero.gw.R;
import com.privero.gw.adapter.SnapUpAdapter;
import com.privero.gw.bean.ResultBean;
import com.privero.gw.bean.SnapUpBean;
import com.privero.gw.holder.SnapUpHolder;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.utils.UIUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 限时抢购
 */
public class SnapUpActivity extends BaseActivity implements SnapUpHolder.OnSnapUpClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, SnapUpAdapter.OnEndListener {

    /**
     * CHM_FLAG (0) and XS_FLAG (1) are the two "flag" values onCreate recognises; each one selects
     * a title, a banner image and a list url.
     */
    public static final int XS_FLAG = 1;
    public static final int CHM_FLAG = 0;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.lv_snap_up_list)
    private ListView lv_snap_up_list;

    @ViewInject(R.id.srl_refresh)
    private SwipeRefreshLayout srl_refresh;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.cv_countdown)
    private CountdownView cv_countdown;

    private SnapUpAdapter adapter;

    private String url;

    /**
     * Set by onRefresh before it requests data, and cleared in either callback while the spinner
     * is showing, so repeated pulls during one request do not start another.
     */
    private boolean isRefreshing = false;

    private ImageView iv_header_img;

    /**
     * First visible position, saved when scrolling stops and reapplied after each reload, because
     * the reload installs a new adapter that would otherwise start at the top.
     */
    protected int selectPosition;

    /**
     * Latest parsed reply; onItemClick reads its product list to find the tapped product id.
     */
    private SnapUpBean snapUpBean;

    /**
     * Callers should pass CHM_FLAG or XS_FLAG, the only values onCreate handles.
     */
    public static void start(Context context, int flag) {
        Intent intent = new Intent(context, SnapUpActivity.class);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap_up);
        ViewUtils.inject(this);
        // 设置下拉刷新
        srl_refresh.setColorScheme(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        srl_refresh.setOnRefreshListener(this);

        // The header is inflated separately so its banner image can be set for the chosen mode
        // before it is attached.
        View header = UIUtils.inflate(R.layout.header_snap_up);
        iv_header_img = (ImageView) header.findViewById(R.id.iv_header_img);

        int flag = getIntent().getIntExtra("flag", -1);
        Log.e("tag", "flag=" + flag);
        if (flag == CHM_FLAG) {
            tv_title.setText("城会秒");
            iv_header_img.setImageResource(R.drawable.huimiao_banner);
            url = "http://api.shop.example/api/app_uc152.php";
        } else if (flag == XS_FLAG) {
            tv_title.setText("限时抢购");
            iv_header_img.setImageResource(R.drawable.xianshi_banner);
            url = "http://api.shop.example/api/app_uc153.php";
        }
        // Added here, before requestData's callback first sets an adapter, so the header occupies
        // position 0 of the list.
        lv_snap_up_list.addHeaderView(header);

        lv_snap_up_list.setOnItemClickListener(this);

        slidingConflict();

        requestData(url, null);

    }

    /**
     * 解决滑动冲突问题
     */
    private void slidingConflict() {
        // Pull-to-refresh is switched on only when the list sits at its very top, so an upward
        // scroll inside the list is not taken as a refresh pull.
        lv_snap_up_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Recorded only at rest, so mid-fling positions are not saved.
                    selectPosition = lv_snap_up_list.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean isEnable = false;
                if (lv_snap_up_list.getChildCount() > 0) {
                    boolean firstItemVisible = lv_snap_up_list.getFirstVisiblePosition() == 0;
                    // Example: with row 4 first visible, firstItemVisible is false and refresh is
                    // disabled. Back at row 0 but shifted up 20px, getTop() is -20, so refresh
                    // stays disabled until the row sits flush at 0.
                    boolean topOfFirstItemVisible = firstItemVisible && lv_snap_up_list.getChildAt(0).getTop() == 0;
                    isEnable = firstItemVisible && topOfFirstItemVisible;
                    if (isEnable) {
                        srl_refresh.setEnabled(true);
                    }
                }
                srl_refresh.setEnabled(isEnable);
            }
        });

    }

    private void requestData(String url, final ProgressDialog dialog) {

        Map<String, String> params = new HashMap<>();
        // Falls back to a default city id when none is stored. user_id is sent as an empty string
        // rather than omitted when the stored uid is not positive, so -1 becomes "".
        params.put("city_id", (String) SPUtil.getParam("city_id", "411000"));
        int uid = (Integer) SPUtil.getParam("uid", -1);
        params.put("user_id", uid > 0 ? "" + uid : "");
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
            @Override
            public void onResponse(String result) {
                // dialog is non-null only after a purchase attempt; passing it here keeps the
                // purchase progress dialog up until the reloaded list arrives.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (srl_refresh.isRefreshing()) {
                    isRefreshing = false;
                    srl_refresh.setRefreshing(false);// 刷新完成
                }

                snapUpBean = new Gson().fromJson(result, SnapUpBean.class);
                // The activity is passed as both the buy-button listener and the countdown-end
                // listener; setSelection then restores the saved position on the new adapter.
                adapter = new SnapUpAdapter(SnapUpActivity.this, snapUpBean, SnapUpActivity.this,SnapUpActivity.this);
                lv_snap_up_list.setAdapter(adapter);
                lv_snap_up_list.setSelection(selectPosition);
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (srl_refresh.isRefreshing()) {
                    isRefreshing = false;
                    srl_refresh.setRefreshing(false);// 刷新完成
                }
            }
        }).requestData(url, params);
    }


    @OnClick(R.id.iv_back)
    public void onBack(View v) {
        finish();
    }

    /**
     * With no positive stored uid, the user is sent to login and nothing is requested. Otherwise
     * the button is disabled and a dialog shown while the request runs. An error undoes both here;
     * a reply leads to a reload that dismisses the dialog and replaces the rows.
     */
    @Override
    public void onSnapUpClicked(String productId, final TextView tv_snap_up) {
        int uid = (Integer) SPUtil.getParam("uid", -1);
        if (uid <= 0) {
            startActivity(new Intent(SnapUpActivity.this, LoginActivity.class));
        } else {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("努力抢购中……");
            dialog.show();
            tv_snap_up.setEnabled(false);

            Map<String, String> params = new HashMap<>();
            params.put("city_id", (String) SPUtil.getParam("city_id", "411000"));
            params.put("user_id", uid + "");
            params.put("product_id", productId);
            CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    // The server's message is toasted whether the purchase succeeded or was
                    // refused, and the list is reloaded in both cases.
                    ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                    ToastUtils.showShort(resultBean.getMsg());
                    // 无论结果如何都刷新列表
                    requestData(url, dialog);
                }

                @Override
                public void onErrorResponse(String errorMsg) {
                    ToastUtils.showShort("抢购失败");
                    dialog.dismiss();
                    tv_snap_up.setEnabled(true);
                }
            }).requestData("http://api.shop.example/api/app_uc151.php", params);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<SnapUpBean.Data> date = snapUpBean.getDate();
        // The tapped position is shifted by 2 before indexing the product list, and any result
        // outside the list, such as the header's position, is ignored.
        int pos = position - 2;
        if (date != null&&date.size()>0&&pos>=0&&pos<date.size()) {
            ProductDetailActivity2.start(SnapUpActivity.this,snapUpBean.getDate().get(pos).getProduct_id());
        }
    }

    @Override
    public void onEnd(CountdownView cv) {
        if (url!=null){
            requestData(url, null);
        }
    }

    @Override
    public void onRefresh() {
        // Ignores pulls while an earlier refresh is still waiting for its reply.
        if (!isRefreshing) {
            isRefreshing = true;
            requestData(url, null);
        }
    }
}
