/*
 * Shows a referral screen that either displays the user's share-code image or lets them type a
 * referral code. On open, setDefault posts the stored user id to shareCodeUrl, and a reply whose
 * code is "1" switches the screen to picture mode; any other reply leaves the input row showing.
 * Tapping the commit button runs sendCode, which checks the text and then sendData posts it with
 * the user id and city to url; parseJson shows the server message and closes the screen.
 * FinalActivity binds each view and click handler by resource id, so no findViewById calls are
 * needed.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.CodeResultCodeBean;
import com.privero.gw.bean.ResultBean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/***
 * 推广返佣界面分享码界面
 */
public class SalesSpreadBackActivity extends FinalActivity{
	/**
	 * The click attribute names the public method sendCode(View) that FinalActivity calls on tap,
	 * so the string must match that method's name and signature.
	 */
	@ViewInject(id = R.id.sale_commit_btn, click = "sendCode")
	private Button commitBtn;
	@ViewInject(id = R.id.sales_textImage_layout, click = "close")
	private LinearLayout salesGoBack;
	@ViewInject(id = R.id.code_input)
	private EditText codeInput;
	@ViewInject(id = R.id.code_pic)
	private ImageView codePic;
	@ViewInject(id = R.id.tv_show_code)
	private TextView showCode;
	@ViewInject(id = R.id.ll_show_title)
	private LinearLayout llShowTitle;
	@ViewInject(id = R.id.ll_show_pic)
	private LinearLayout llShowPic;
	@ViewInject(id = R.id.ll_input)
	private LinearLayout llInput;
	@ViewInject(id = R.id.download_tips)
	private TextView downloadTips;

	// URL地址
	private String shareCodeUrl = "http://api.shop.example/api/app_uc147.php";;
	/**
	 * shareCodeUrl loads the existing share code on open; url submits a typed referral code.
	 */
	private String url = "http://api.shop.example/api/app_uc146.php";
	/**
	 * Holds the last non-empty text from codeInput; sendData reads it, so sendCode must set it
	 * first.
	 */
	private String code = "";
	/**
	 * Sent with every code submission; nothing in this class changes it.
	 */
	private String city = "411000";
	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_spread);

		// Runs after setContentView because the response handler changes the visibility of
		// injected views.
		setDefault();
	}

	private void setDefault() {
		Map<String, String> params = new HashMap<String, String>();
		// 0 is passed as the fallback value, and whatever SPUtil returns is sent as text under
		// "userid".
		params.put("userid", SPUtil.getParam("uid", 0).toString());

		CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
			@Override
			public void onResponse(String s) {
				parseShareCodeJson(s);
			}
			@Override
			public void onErrorResponse(String s) {
				LogUtils.e("联网失败!");
				ToastUtils.showShort("联网失败!请重试！");
			}
		}).requestData(shareCodeUrl, params);
	}
	
	public void close(View v) {
		finish();
	}

	private void parseShareCodeJson(String s) {
		Gson gson = new Gson();
		CodeResultCodeBean bean;
		bean = gson.fromJson(s, CodeResultCodeBean.class);
		// TextUtils.equals tolerates a null code, and any code other than "1" leaves the screen
		// unchanged with no message.
		if (TextUtils.equals(bean.getCode(), "1")) {
			ToastUtils.showShort(bean.getMsg());
			showCodePic(bean.getImage());
		}
	}

	private void showCodePic(String image) {
		// Hides the input row and reveals the title, picture and download-tip panels, so the user
		// can no longer submit a code.
		llInput.setVisibility(View.GONE);
		llShowPic.setVisibility(View.VISIBLE);
		downloadTips.setVisibility(View.VISIBLE);
		llShowTitle.setVisibility(View.VISIBLE);
		try {
			ImageLoaderUtils.display(image,codePic);
		} catch (Exception e) {
		}
	}

	public void sendCode(View v) {
		// Blank input shows a warning and sends nothing, so sendData never runs with an empty
		// code.
		if (!TextUtils.isEmpty(codeInput.getText().toString())) {
			code = codeInput.getText().toString();
			sendData();
		}else {
			ToastUtils.showShort("推荐码输入不能为空！");
		}
	}

	private void sendData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", SPUtil.getParam("uid", 0).toString());
		params.put("city", city);
		// The typed referral code goes under the key "uid", while the user's own id goes under
		// "userid".
		params.put("uid", code);
		CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
			@Override
			public void onResponse(String s) {
				parseJson(s);
			}
			@Override
			public void onErrorResponse(String s) {
				LogUtils.e("联网失败!");
				ToastUtils.showShort("联网失败!请重试！");
			}
		}).requestData(url, params);
		
	}
	
	private void parseJson(String s) {
		Gson gson = new Gson();
		ResultBean bean;
		bean = gson.fromJson(s,ResultBean.class);
		if (TextUtils.equals(bean.getCode().toString(), "1")) {
			ToastUtils.showShort(bean.getMsg().toString());
		}else {
			ToastUtils.showShort(bean.getMsg().toString());
		}
		// Runs after the message whatever the code, so any parsed reply closes the screen.
		this.finish();
	}
}
