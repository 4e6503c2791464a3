/*
 * Registers a new user in two steps that share state through fields. Tapping the get-code button
 * checks the phone number, generates a four-digit code, sends it in an SMS request and starts a
 * 60-second countdown that disables the button. Tapping register checks the typed code against the
 * stored one and the password length, then posts the phone and password. The phone, the password
 * and the generated code are all stored in fields, so a code must be requested before registering
 * can pass. On a success response the phone number is handed back to the calling screen as an
 * activity result, and this screen closes.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.privero.gw.R;
import com.privero.gw.bean.RegisteLoginBean;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class RegActivity  extends BaseActivity implements View.OnClickListener{
	
	private TextView goBackTxt;
	private ImageView goBackImag;
	
	private Button getCodeBtn;
	private Button regBtn;
	
	private EditText phoneNumberInput;
	private EditText codeNumberInput;
	private EditText passwordInput;
	
	/**
	 * Set when the get-code button is tapped and later sent as the registration phone, so editing
	 * the phone field after requesting a code does not change what is registered.
	 */
	String phoneNuberTxt = null;
	String codeNumberTxt = null;
	/**
	 * Filled by isUseableRegPwd just before doRegiste runs; getParams reads it when Volley builds
	 * the request body.
	 */
	String passwordTxt = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_activity);
		StatusColor.setStatusColor(this, R.color.white);
		init();
		setDefault();
		setEvent();
	}
	private void init(){
		goBackTxt = (TextView) findViewById(R.id.search_top_goback_txt);
		goBackImag = (ImageView) findViewById(R.id.search_top_goback_img);
		
		getCodeBtn = (Button) findViewById(R.id.get_code_btn);
		regBtn = (Button) findViewById(R.id.reg_button);
		
		phoneNumberInput = (EditText) findViewById(R.id.reg_phonenumber_input_txt);
		codeNumberInput = (EditText) findViewById(R.id.reg_code_input_txt);
		passwordInput = (EditText) findViewById(R.id.setting_psw_input);
	}
	private void setEvent(){
		goBackImag.setOnClickListener(this);
		goBackTxt.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		regBtn.setOnClickListener(this);
		
		// Keeps the verification code field at no more than four characters, which matches the
		// range getRandom produces.
		codeNumberInput.addTextChangedListener(new TextWatcher() {
		            @Override
		            public void onTextChanged(CharSequence s, int start, int before, int count) {
		                //s 变化后的所有字符
		                Log.e("tag", "onTextChanged=" + s.toString());
		                Log.e("tag", "length=" + s.length());
		                Log.e("tag", "count=" + count);
		                // 超过4位时去掉最后输入的字符
		                if (s != null && s.length() > 4) {
		                    ToastUtils.showShort("请输入4位验证码");
		                    // Typing a fifth character shows a hint and drops the final character.
		                    // setText fires this callback again with four characters, which passes
		                    // the check, and setSelection puts the cursor back at the end.
		                    String newStr = s.toString().substring(0, s.toString().length() - 1);
		                    codeNumberInput.setText(newStr);
		            		codeNumberInput.setSelection(newStr.length());
		                } 
		            }

		            @Override
		            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		                //s变化前的所有字符
		                Log.e("tag", "beforeTextChanged=" + s.toString());
		            }

		            @Override
		            public void afterTextChanged(Editable s) {
		            	Log.e("tag", "s=" + s.toString());
		            }

		        });
	}
	private void setDefault(){
		goBackTxt.setText("用户注册");
	}
	private void getContent(){
	
	}
	
	/**
	 * 按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back image is matched here; goBackTxt also uses this listener but falls through
		// to default.
		case R.id.search_top_goback_img:
			finish();
			break;
		case R.id.get_code_btn:
			phoneNuberTxt = phoneNumberInput.getText().toString();
			if(TextUtils.isEmpty(phoneNuberTxt)){
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}else{
				if(!isMobileNum(phoneNuberTxt)){
					Toast.makeText(this, "手机号码不合法", Toast.LENGTH_SHORT).show();
					return;
				}else{
					//校验通过，获取验证码
					getCode(phoneNuberTxt);
					 // 开始倒计时
	                mCountDownHandler.sendMessage(mCountDownHandler.obtainMessage(COUNT_DOWN_START));
				}
			}
			break;
		case R.id.reg_button:
			//验证验证码和密码
			if(!isUseableValidateCode()){
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			}else{
				if(!isUseableRegPwd()){
					Toast.makeText(this, "密码为6-18位长度的字符", Toast.LENGTH_SHORT).show();
				}else{
					//完成注册功能
					doRegiste();
				}
			}
			break;
		default:
			break;
		}
	}
	private void doRegiste(){
		StringRequest stringRequest = new StringRequest(Method.POST, "https://api.shop.example/shopapi/app_newuser.php", new Response.Listener<String>()
		{
		  
		  @Override
		  public void onResponse(String response)
		  {
			  Gson gson = new Gson();
			  RegisteLoginBean registeLoginBean;
			  try {
				  registeLoginBean = gson.fromJson(response, RegisteLoginBean.class);
			  } catch (JsonSyntaxException e) {
				  registeLoginBean = null;
			  }
			  // A body that cannot be parsed is treated the same as a network error.
			  if(registeLoginBean == null){
				  Toast.makeText(RegActivity.this, "注册失败，请检查网络", Toast.LENGTH_LONG).show();
			  }else if(registeLoginBean.getCode()==0){
				  Toast.makeText(RegActivity.this, registeLoginBean.getMsg(), Toast.LENGTH_LONG).show();
			  }else{
				  if(registeLoginBean.getCode()==1){
					  Toast.makeText(RegActivity.this, "注册成功", Toast.LENGTH_LONG).show();
					  
					  //回传手机号给上一个画面
					  Intent i = new Intent();
					  i.putExtra("mobile", phoneNuberTxt);
					  // The caller receives LoginActivity.REG_RESULT_CODE with the phone number in
					  // the "mobile" extra.
					  RegActivity.this.setResult(LoginActivity.REG_RESULT_CODE, i);
					  RegActivity.this.finish();
					
				  }
			  }
		  }
		}, new Response.ErrorListener()
		{
		  @Override
		  public void onErrorResponse(VolleyError volleyError)
		  {
			  Toast.makeText(RegActivity.this, "注册失败，请检查网络", Toast.LENGTH_LONG).show();
		  }
		})
		{
		  @Override
		  protected Map<String,String> getParams() throws AuthFailureError
		  { 
		    Map<String, String> params = new HashMap<String, String>();
		    // The server expects the keys telphone and password.
		    params.put("telphone", phoneNuberTxt);
		    params.put("password", passwordTxt);
		    return params;
		  }
		};
		VolleyUtil.getRequestQueue().add(stringRequest);
	}
	/**
	 * 校验输入的验证码是否正确
	 */
	private boolean isUseableValidateCode(){
		codeNumberTxt = codeNumberInput.getText().toString();
		if(TextUtils.isEmpty(codeNumberTxt)){
			return false;
		}else{
			// Compares against random, which getMsgContent sets on each code request; a new
			// request replaces it, so only the most recent code passes.
			if(Integer.parseInt(codeNumberTxt)!=random){
				return false;
			}else{
				return true;
			}
		}
	}
	
	/**
	 * 验证密码是否是符合要求的
	 * @return
	 */
	private boolean isUseableRegPwd(){
		passwordTxt = passwordInput.getText().toString();
		if(TextUtils.isEmpty(passwordTxt)){
			return false;
		}else{
			// The bounds are inclusive: 6 and 18 characters pass, while 5 and 19 fail.
			if(passwordTxt.length()<6||passwordTxt.length()>18){
				return false;
			}else{
				return true;
			}
		}
		
	}
	
	/**
	 * 注册验证码获取函数
	 * @param phoneNumber
	 */

	int random;
	private void getCode(String phoneNumber){
		String httpUrl = "http://sms.bechtech.cn/Api/send/data/json?";
		String httpArg = "accesskey=YOUR_ACCESS_KEY&secretkey=YOUR_SECRET_KEY"
				+"&mobile=" + phoneNumber + "&content=" + getMsgContent();
		String sendMsgUrl = httpUrl + httpArg;
		Log.i("tao",httpUrl);
		//创建请求
		StringRequest stringRequest = new StringRequest(sendMsgUrl  
			, new Response.Listener<String>() {  
			    @Override 
			    public void onResponse(String response) { 
			    	// The response is only logged; whether the SMS was delivered is not checked.
			    	Log.i("tao",response);
			        
			    }  
			}, new Response.ErrorListener() {  
			    @Override  
			    public void onErrorResponse(VolleyError volleyError) {
			    	Toast.makeText(RegActivity.this, "验证码发送失败，请检查网络", Toast.LENGTH_LONG).show();
			    } 
		});
		
		VolleyUtil.getRequestQueue().add(stringRequest);
	}
	/**
	 * 设置短信内容,验证码随机数组合
	 * @return
	 */
	private String getMsgContent(){
		
		String msgString = null;
		random = getRandom();
		msgString = "尊敬的用户您申请注册的验证码为："+random+"（30分钟内有效，本条免费）。【示例商城】";
		try {
			// The message contains Chinese text and punctuation that must be percent-encoded
			// before going into the query string; if encoding threw, the raw text would be
			// returned.
			msgString = URLEncoder.encode(msgString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return msgString;
	}
	
	private int getRandom(){
		// nextInt(9000) yields 0 to 8999, and adding 1000 gives 1000 to 9999, so the code always
		// has exactly four digits.
		return new SecureRandom().nextInt(9000) + 1000;
	}
	public boolean isMobileNum(String mobiles) {  
        // The number must begin with 1 and have 11 characters after trimming. Leading whitespace
        // fails the startsWith check, while trailing whitespace is ignored by the length check.
        return mobiles.startsWith("1") && mobiles.trim().length() == 11;  
	}  
	
	protected static final int COUNT_DOWN_SECONDS = 60;
    protected static final int COUNT_DOWN_START = 0;
    protected static final int COUNT_DOWN_STOP = 1;

    /**
     * A self-rescheduling countdown: each START message lowers tempSeconds by one and posts the
     * next START until the count reaches zero.
     */
    abstract class CountDownHandler extends Handler {
        int totalSeconds;
        int intervalSeconds;
        int tempSeconds;
        public CountDownHandler(int totalSeconds, int intervalSeconds) {
            this.totalSeconds = totalSeconds;
            this.intervalSeconds = intervalSeconds;
            tempSeconds = totalSeconds;
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case COUNT_DOWN_START: {
                // Trace: tempSeconds starts at 60, so the first START makes it 59 and shows "59s".
                // Ticks continue down to 1, and the next message reaches 0, calls onFinished and
                // resets the counter to 60 for the next run.
                tempSeconds--;
                if (tempSeconds > 0) {
                    Message m = obtainMessage(COUNT_DOWN_START);
                    // The delay is in milliseconds, so the 1000 passed as intervalSeconds gives
                    // one tick per second.
                    sendMessageDelayed(m, intervalSeconds);
                    onTick(tempSeconds);
                } else {
                    onFinished();
                    tempSeconds = totalSeconds;
                }
                break;
            }
            case COUNT_DOWN_STOP: {
                // STOP only resets the counter to the full duration.
                tempSeconds = totalSeconds;
                break;
            }
            }
        }
        protected abstract void onTick(int leftSeconds);
        protected abstract void onFinished();
    }
    /**
     * Built while the activity is constructed, so its messages run on the main thread, where the
     * button can be updated.
     */
    private CountDownHandler mCountDownHandler = new CountDownHandler(COUNT_DOWN_SECONDS, 1000) {

        @Override
        protected void onTick(int leftSeconds) {
        	// Each tick keeps the button unclickable, so another code cannot be requested during
        	// the countdown.
        	getCodeBtn.setClickable(false);
        	getCodeBtn.setText(leftSeconds + "s后重试");
        }

        @Override
        protected void onFinished() {
        	getCodeBtn.setClickable(true);
        	getCodeBtn.setText("重新获取");
        }
    };
}
