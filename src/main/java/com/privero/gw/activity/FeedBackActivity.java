/*
 * Collects a feedback text and a phone number, shows how many characters remain as the user types,
 * and posts both to a fixed URL with the stored user id and a city value. A commit click runs
 * isEnable to check the text and copy the inputs into fields, then sendData builds the request.
 * parseJson handles the reply, and the back layout closes the screen.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.bean.ResultBean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FeedBackActivity extends FinalActivity {
	@ViewInject(id=R.id.feedback_input)
	private EditText feedInput;
	@ViewInject(id=R.id.tv_textSize)
	private TextView tvSize;
	@ViewInject(id=R.id.feedback_textImage_layout,click="close")
	private LinearLayout feedGoBack;
	@ViewInject(id=R.id.commit_btn,click="commit")
	private Button commitFeedBtn;
	@ViewInject(id=R.id.telephone_input)
	private EditText feedPhoneInput;
	
	private String userid="";
	/**
	 * Sent unchanged as the city parameter with every submission.
	 */
	private String city="41110";
	private String telephone="";
	private String remark="";
	private String url = "http://api.example/apitest/app_uc145.php";
	

@SuppressLint("ResourceAsColor")
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_feedback);
	
	TextWatcher tWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Remaining count is 300 minus the current length, e.g. 12 characters typed shows 288.
			tvSize.setText(300-(s.toString().length())+"");
		}
	};
	feedInput.addTextChangedListener(tWatcher);
}

public void close(View v){
	finish();
}

/**
 * Returns true only for non-empty feedback text, and only then copies the text and the phone into
 * remark and telephone, which sendData reads, so it must run first; the phone value is not
 * checked.
 */
private boolean isEnable(){//判断按钮是否可以点击及获得内容
	boolean flag=false;
	if (!TextUtils.isEmpty(feedInput.getText().toString())) {
		flag=true;
		remark=feedInput.getText().toString();
		telephone=feedPhoneInput.getText().toString();
	} else{
		Toast.makeText(this, "意见内容不能为空！", Toast.LENGTH_SHORT).show();
	}
	return flag;
}
private void sendData(){
	Map<String, String>params = new  HashMap<String,String>();
	// The user id comes from SPUtil under the key "uid", not from the userid field.
	params.put("userid", SPUtil.getParam("uid", 0).toString());
	params.put("city", city);
	params.put("telephone", telephone);
	params.put("remark", remark);
	// A reply goes to parseJson; a network failure only logs and toasts, leaving the screen open
	// so the user can submit again.
	CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
		
		@Override
		public void onResponse(String response) {
			parseJson(response);
		}
		
		@Override
		public void onErrorResponse(String ex) {
			LogUtils.e("联网失败!");
			ToastUtils.showShort("联网失败!请重试！");
		}
	}).requestData(url, params);
}
public void commit(View v){
	if(isEnable()){
		sendData();
	}
}
/**
 * Both branches show the server's msg, so code "1" changes nothing visible, and the screen
 * finishes whatever the code is.
 */
private  void parseJson(String response){
	Gson gson = new Gson();
	ResultBean feedbackBean = gson.fromJson(response, ResultBean.class);
	if(TextUtils.equals(feedbackBean.getCode(), "1")){
		ToastUtils.showShort(feedbackBean.getMsg().toString());
	}else{
		ToastUtils.showShort(feedbackBean.getMsg().toString());
	}
	finish();
}

}
