/*
 * Shows the order ids and amount passed in, and runs the payment call when the pay button is
 * tapped. On a paid result it tells the server the orders are paid. Only after the server answers
 * with code "0" does it post an UpdateOrderEvent on the default EventBus and close; every other
 * outcome re-enables the button and shows a toast.
 */
package com.privero.gw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.PayState;
import com.privero.gw.bean.UpdateOrderEvent;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import pay.PayStandIn;

/**
 * 订单支付界面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order id string as passed in; it is shown to the user and sent unchanged as order_id.
     */
    private String orderIds;
    private Button btn_pay;

    public static void startPayActivity(Context context, String orderIds, String total) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("order_ids", orderIds);
        intent.putExtra("total", total);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ((TextView) findViewById(R.id.tv_title)).setText("订单支付");
        orderIds = getIntent().getStringExtra("order_ids");
        String total = getIntent().getStringExtra("total");
        ((TextView) findViewById(R.id.tv_pay_orders)).setText("订单号：" + orderIds);
        ((TextView) findViewById(R.id.tv_pay_amount)).setText("应付金额：￥" + (TextUtils.isEmpty(total) ? "0.00" : total));
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            finish();
            break;
        case R.id.btn_pay:
            // The pay call's result is wrapped in PayState, and only an error code equal to PAID
            // counts as paid; anything else leaves the button enabled.
            PayState state = new PayState(PayStandIn.pay(orderIds, getIntent().getStringExtra("total")));
            if (state.getErrCode() == PayStandIn.PAID) {
                // Disabled before the server request, so a second tap cannot trigger another
                // payment while the request is pending.
                btn_pay.setEnabled(false);
                markPaid();
            } else {
                ToastUtils.showShort("支付未完成");
            }
            break;
        }
    }

    private void markPaid() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", SPUtil.getParam("uid", 0).toString());
        params.put("order_id", orderIds);
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
            @Override
            public void onResponse(String result) {
                JSONObject json;
                try {
                    // An unparsable reply becomes an empty object and takes the failure branch.
                    json = new JSONObject(result);
                } catch (Exception e) {
                    json = new JSONObject();
                }
                if ("0".equals(json.optString("code"))) {
                    // Subscribers to UpdateOrderEvent are notified before this screen closes.
                    EventBus.getDefault().post(new UpdateOrderEvent(true));
                    ToastUtils.showShort("支付成功");
                    finish();
                } else {
                    btn_pay.setEnabled(true);
                    ToastUtils.showShort(json.optString("msg", "支付失败"));
                }
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                btn_pay.setEnabled(true);
                ToastUtils.showShort("支付失败，请检查网络");
            }
        }).requestData("http://api.shop.example/api/app_uc163.php", params);
    }
}
