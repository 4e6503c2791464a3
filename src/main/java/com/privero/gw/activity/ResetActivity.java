/*
 * Sets a new password once an earlier screen has verified the user. The confirm button gets a
 * listener only when the launching intent's "status" extra is "success_id"; otherwise a toast is
 * shown and only the back image responds. On confirm, both fields must be non-empty and equal, and
 * the password must be 6 to 18 characters long. The password is then posted with the intent's
 * "phone_number" extra, and a response code of "1" closes the screen.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.bean.ResultBean;
import com.privero.gw.utils.StatusColor;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 重置密码画面
 */
@SuppressLint("ResourceAsColor")
public class ResetActivity extends BaseActivity implements View.OnClickListener{
	private EditText inputPsw;
	private EditText inputPswAgain;
	private Button confirmBtn;

	
	private ImageView goBackImg;
	private TextView goBackTxt;
	
	String inputPswTxt;
	String inputPswAgainTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword_activity);
		StatusColor.setStatusColor(this, R.color.white);
		init();
		checkID();
	}
	private void checkID(){
		// Any other status value leaves the confirm button without a listener, so tapping it does
		// nothing.
		if(this.getIntent().getStringExtra("status").equals("success_id")){
			setEvent();
		}else{
			Toast.makeText(this, "非法操作！", Toast.LENGTH_SHORT).show();
		}
		
	}
	private void setEvent(){
		confirmBtn.setOnClickListener(this);

	}
	private void init(){
		inputPsw = (EditText) findViewById(R.id.input_psw);
		inputPswAgain = (EditText) findViewById(R.id.input_psw_again);
		confirmBtn = (Button) findViewById(R.id.confirm_psw_btn);
	
		
		goBackImg = (ImageView) findViewById(R.id.search_top_goback_img);
		// The back image is wired here in init, independent of checkID, so the user can always
		// leave the screen.
		goBackImg.setOnClickListener(this);
		goBackTxt = (TextView) findViewById(R.id.search_top_goback_txt);
		goBackTxt.setText("重设密码");
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_top_goback_img:
			finish();
			break;
		case R.id.confirm_psw_btn:
			inputPswTxt = inputPsw.getText().toString();
			inputPswAgainTxt = inputPswAgain.getText().toString();
			//判断两次密码是否一致
			if(TextUtils.isEmpty(inputPswTxt)){
				Toast.makeText(this, "请设置密码！", Toast.LENGTH_SHORT).show();
			}else{
				if(TextUtils.isEmpty(inputPswAgainTxt)){
					Toast.makeText(this, "请设置密码！", Toast.LENGTH_SHORT).show();
				}else{
					if(!inputPswTxt.equals(inputPswAgainTxt)){
						System.out.println("1:"+inputPswTxt.length());
						 System.out.println("2:"+inputPswAgainTxt.length());
						Toast.makeText(this, "请确认密码设置是否一致！", Toast.LENGTH_SHORT).show();
					}else{
						//验证密码设置是否合规
						boolean isUseable = isUseableRegPwd();
						if(isUseable){
							//设置成功，向服务器提交数据
							httppostRequest("https://api.shop.example/shopapi/app_uc117.php",inputPswAgainTxt,this.getIntent().getStringExtra("phone_number"));
						}else{
							Toast.makeText(this, "密码设置格式错误,请重新设置！", Toast.LENGTH_SHORT).show();
						}
						
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 验证密码是否是符合要求的
	 * @return
	 */
	private boolean isUseableRegPwd(){
		// Re-reads the second field, replacing the stored value with the field's current text.
		inputPswAgainTxt = inputPswAgain.getText().toString();
		if(TextUtils.isEmpty(inputPswAgainTxt)){
			return false;
		}else{
			// The bounds are inclusive: 6 and 18 characters pass, while 5 and 19 fail.
			if(inputPswAgainTxt.length()<6||inputPswAgainTxt.length()>18){
				return false;
			}else{
				return true;
			}
		}
		
	}
    private void httppostRequest(String url,String psw,String telephone) {  
        //1.创建HTTPUtils对象  
        HttpUtils httpUtils = new HttpUtils();  
        //2.创建RequestParams对象，封装请求的参数  
        System.out.println("url"+url+"tel"+telephone);
        RequestParams params = new RequestParams();  
        System.out.println("222222");
        // The server expects the keys telphone and password.
        params.addBodyParameter("telphone", telephone);  
        params.addBodyParameter("password",psw);  
        System.out.println("33333");
        //3.发送请求  
        System.out.println(url+telephone);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override  
            public void onFailure(HttpException error, String msg) {  
            	Log.i("tao","联网失败");
            	// The screen stays open after a failure, so the user can tap confirm again.
            	Toast.makeText(ResetActivity.this, "连接出现了点问题，修改失败！", Toast.LENGTH_SHORT).show();
            }  
  
            @Override  
            public void onSuccess(ResponseInfo<String> resultInfo) {  
                //resultInfo.result请求成功的结果对象  
                String result = resultInfo.result;  
                System.out.println(result);
                // The raw response body goes to paseJson, which shows the outcome on this
                // activity.
                paseJson(result);     
            }  
        });  
    } 
    public void paseJson(String cache){
    	Gson gson = new Gson();
    	ResultBean resultBean;
    	try {
    		resultBean = gson.fromJson(cache, ResultBean.class);
    	} catch (JsonSyntaxException e) {
    		resultBean = null;
    	}
    	// The code is compared as a string, so the bean's code must be "1". A parse failure or any
    	// other value shows the failure toast and leaves the screen open.
    	if(resultBean != null && "1".equals(resultBean.getCode())){
    		Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
    		finish();
    	}
    	else{
    		Toast.makeText(this, "验证失败，请重试！", Toast.LENGTH_LONG).show();
    	}
    }
   
}
