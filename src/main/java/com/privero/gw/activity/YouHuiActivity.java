/*
 * Lists the user's coupons from the server, sending a point value from the intent when one is
 * given, and shows a placeholder when none come back. Each reply item is flattened into a map
 * whose keys YouHuiCardAdapter and the click handler read. When another screen started it for a
 * result, tapping an unused, usable coupon returns its id as the youhuiquan extra with RESULT_OK;
 * otherwise a tap only shows a toast or does nothing.
 */
package com.privero.gw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.adapter.YouHuiCardAdapter;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券；从订单提交界面打开时点击可用的优惠券返回其id
 */
public class YouHuiActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lv_youhui;
    private TextView tv_youhui_null;
    /**
     * Filled once from the reply and shared by the adapter and onItemClick, so a row position
     * indexes the same map in both.
     */
    private List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();

    public static void startYouhuiActivity(Context context, String point) {
        Intent intent = new Intent(context, YouHuiActivity.class);
        intent.putExtra("point", point);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhui);
        ((TextView) findViewById(R.id.tv_title)).setText("我的优惠券");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_youhui = (ListView) findViewById(R.id.lv_youhui);
        tv_youhui_null = (TextView) findViewById(R.id.tv_youhui_null);
        lv_youhui.setOnItemClickListener(this);
        requestData();
    }

    private void requestData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", SPUtil.getParam("uid", 0).toString());
        String point = getIntent().getStringExtra("point");
        // point is sent only when it is non-empty, so the server receives no point field when the
        // screen is opened without one.
        if (!TextUtils.isEmpty(point)) {
            params.put("point", point);
        }
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // The reply must be a JSON array; a parse error partway through keeps the
                    // coupons already added and still shows the list.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id", json.optString("id"));
                        map.put("used", json.optString("used"));
                        map.put("usable", json.optString("usable"));
                        map.put("mj_money", json.optString("mj_money"));
                        // Display fields are prepared here: the price gains a ￥ prefix, and a used
                        // coupon shows 已使用 in place of its rule text.
                        map.put("item_price", "￥" + json.optString("price"));
                        map.put("youhui_type", json.optString("name"));
                        map.put("user_rule_type", "1".equals(json.optString("used")) ? "已使用" : json.optString("rule"));
                        map.put("image_url", json.optString("image"));
                        coupons.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The placeholder appears when nothing was parsed, including when the reply was
                // not an array.
                tv_youhui_null.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
                lv_youhui.setAdapter(new YouHuiCardAdapter(YouHuiActivity.this, coupons));
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                ToastUtils.showShort("数据获取失败，请检查网络");
            }
        }).requestData("http://api.shop.example/api/app_uc162.php", params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no calling activity there is nowhere to return a coupon, so taps are ignored; a
        // launch through startYouhuiActivity has no caller.
        if (getCallingActivity() == null) {
            return;
        }
        Map<String, Object> coupon = coupons.get(position);
        if ("1".equals(coupon.get("used"))) {
            ToastUtils.showShort("该优惠券已使用");
        } else if (!"1".equals(coupon.get("usable"))) {
            ToastUtils.showShort("订单金额未满" + coupon.get("mj_money") + "元，不能使用该优惠券");
        } else {
            Intent intent = new Intent();
            intent.putExtra("youhuiquan", (String) coupon.get("id"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
