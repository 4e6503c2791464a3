/*
 * Reuses the new-address form to edit an existing AddressBean passed in the intent. It prefills
 * the fields, adds the bean's book id to the request, and posts to a different endpoint.
 */
package com.privero.gw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.AddressBean;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改收货地址，保存成功后以结果码34返回
 */
public class ModifyAddressActivity extends AddNewAddressActivity {

    private AddressBean addressBean;

    public static void start(Activity aty, AddressBean addressBean) {
        Intent intent = new Intent(aty, ModifyAddressActivity.class);
        intent.putExtra("addressBean", addressBean);
        aty.startActivityForResult(intent, 0x11);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("修改收货地址");
        addressBean = (AddressBean) getIntent().getExtras().get("addressBean");
        et_address_name.setText(addressBean.getName());
        et_address_phone.setText(addressBean.getPhone());
        // 地址拆成"省市区"和详细地址两栏，保存时再拼回原样
        String address = addressBean.getAddress() == null ? "" : addressBean.getAddress();
        // All three groups are optional, so find() always matches at the start, possibly with an
        // empty match. For example, "某省某市某区某路1号" splits into "某省某市某区" and "某路1号", while an address
        // with none of those suffixes goes wholly to the detail field.
        Matcher matcher = Pattern.compile("^(\\S+?省)?(\\S+?市)?(\\S+?[区县])?").matcher(address);
        matcher.find();
        et_address_area.setText(matcher.group());
        et_address_detail.setText(address.substring(matcher.end()));
    }

    @Override
    protected void putParams(Map<String, String> params) {
        params.put("address_book_id", addressBean.getBookid());
    }

    @Override
    protected String getUrl() {
        return "http://api.shop.example/api/app_uc161.php";
    }
}
