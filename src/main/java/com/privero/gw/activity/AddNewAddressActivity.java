/*
 * Collects the receiver's name, phone, area and detail address, checks them in order, and posts
 * them with the stored user id. On a reply whose code is "0", it returns the joined address to the
 * caller under RESULT_CODE. ModifyAddressActivity reuses the form, the checks and the request,
 * adding its own parameters through putParams and its own endpoint through getUrl.
 */
package com.privero.gw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增收货地址，保存成功后以结果码34返回
 */
public class AddNewAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code the caller reads in onActivityResult; it is set only after a successful save, so
     * a back press returns without it.
     */
    public static final int RESULT_CODE = 34;

    /**
     * Protected so the editing subclass can prefill these fields after super.onCreate.
     */
    protected EditText et_address_name;
    protected EditText et_address_phone;
    protected EditText et_address_area;
    protected EditText et_address_detail;
    private View btn_save_address;

    public static void startAddNewAddressActivity(Activity aty) {
        aty.startActivityForResult(new Intent(aty, AddNewAddressActivity.class), 0x11);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ((TextView) findViewById(R.id.tv_title)).setText("新增收货地址");
        et_address_name = (EditText) findViewById(R.id.et_address_name);
        et_address_phone = (EditText) findViewById(R.id.et_address_phone);
        et_address_area = (EditText) findViewById(R.id.et_address_area);
        et_address_detail = (EditText) findViewById(R.id.et_address_detail);
        btn_save_address = findViewById(R.id.btn_save_address);
        // The area field starts with the stored city, or the default city when none is stored.
        et_address_area.setText((String) SPUtil.getParam("city", "许昌市"));
        findViewById(R.id.tv_back).setOnClickListener(this);
        btn_save_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            finish();
            break;
        case R.id.btn_save_address:
            save();
            break;
        }
    }

    private void save() {
        String name = et_address_name.getText().toString().trim();
        String phone = et_address_phone.getText().toString().trim();
        String area = et_address_area.getText().toString().trim();
        String detail = et_address_detail.getText().toString().trim();
        // Only the first failing check is reported, in field order.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入收货人姓名");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号码");
        } else if (!(phone.startsWith("1") && phone.length() == 11)) {
            ToastUtils.showShort("手机号码不合法");
        } else if (TextUtils.isEmpty(area)) {
            ToastUtils.showShort("请输入所在地区");
        } else if (TextUtils.isEmpty(detail)) {
            ToastUtils.showShort("请输入详细地址");
        } else {
            // Area and detail are joined with no separator, and this one string is both sent and
            // returned to the caller.
            final String address = area + detail;
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", SPUtil.getParam("uid", 0).toString());
            params.put("name", name);
            params.put("phone", phone);
            params.put("address", address);
            // The hook runs after the base fields are added, so subclass values join the same map
            // before the request is sent.
            putParams(params);
            // The button stays disabled until a callback fires, so repeated taps cannot send
            // duplicate saves.
            btn_save_address.setEnabled(false);
            CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    btn_save_address.setEnabled(true);
                    JSONObject json;
                    // A reply that is not a JSON object becomes an empty object; its code is then
                    // "", so it falls to the failure toast with the default message.
                    try {
                        json = new JSONObject(result);
                    } catch (Exception e) {
                        json = new JSONObject();
                    }
                    if ("0".equals(json.optString("code"))) {
                        ToastUtils.showShort("保存成功");
                        Intent intent = new Intent();
                        intent.putExtra("location", address);
                        setResult(RESULT_CODE, intent);
                        finish();
                    } else {
                        ToastUtils.showShort(json.optString("msg", "保存失败"));
                    }
                }

                @Override
                public void onErrorResponse(String errorMsg) {
                    btn_save_address.setEnabled(true);
                    ToastUtils.showShort("保存失败，请检查网络");
                }
            }).requestData(getUrl(), params);
        }
    }

    /**
     * Adds nothing here; the editing subclass overrides it to add fields to the request.
     */
    protected void putParams(Map<String, String> params) {
    }

    protected String getUrl() {
        return "http://api.shop.example/api/app_uc160.php";
    }
}
