/*
 * Signs a user in either with a phone number and password or through QQ or WeChat authorization,
 * and returns the outcome to the calling activity as a result code. Both paths end in
 * buildRequest, which posts a parameter map with Volley, parses the JSON reply into
 * RegisteLoginBean and, on code 1, stores the id and name through SPUtil before finishing with
 * LOGIN_OK. The third-party path is chained: doExternalLogin starts OAuth, umAuthListener then
 * requests the platform profile, and getUserInfoListener turns that profile into parameters.
 * onActivityResult forwards results to mUMShareAPI so these callbacks can fire, and mUMShareAPI is
 * only set at the end of onCreate.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.privero.gw.R;
import com.privero.gw.bean.RegisteLoginBean;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class LoginActivity extends BaseActivity {
	/**
	 * Result codes returned to the caller; LOGIN_CANCLE is set on back press and from
	 * goBackListener, while LOGIN_OK is set only after a server reply with code 1.
	 */
	public static final int LOGIN_CANCLE = 0x1004;
	protected static final int LOGIN_OK = 0x1003;
	/**
	 * REG_REQUEST_CODE launches RegActivity; REG_RESULT_CODE is the result code that makes
	 * onActivityResult copy the registered mobile number into the user field.
	 */
	public static final int REG_REQUEST_CODE = 0x1001;
	public static final int REG_RESULT_CODE = 0x1002;
	/**
	 * The annotated fields below are filled by ViewUtils.inject in onCreate, so they are null
	 * before that call.
	 */
	@ViewInject(R.id.login_top_goback_img)
	private ImageView goBackImg;
	@ViewInject(R.id.reg_btn)
	private Button reg_btn;
	@ViewInject(R.id.forget_psw_textView)
	private ImageView forgetPswImg;
	@ViewInject(R.id.back)
	private TextView goBackTxt;
	@ViewInject(R.id.user_id)
	private EditText user_id_text;
	@ViewInject(R.id.user_psw)
	private EditText user_psw_text;
	@ViewInject(R.id.login_btn2)
	private Button login_button2;
	@ViewInject(R.id.qq_login_btn)
	private Button qq_login_button;
	@ViewInject(R.id.weixin_login_btn)
	private Button weixin_login_btn;

	private UMShareAPI mUMShareAPI;
	/**
	 * Tag read from the launching intent and handed back unchanged in the LOGIN_OK result data.
	 */
	private String frag_tag;

    /**
     * First stage of third-party login: once OAuth completes, the token map is ignored and the
     * profile is requested for the same platform, continuing in getUserInfoListener.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            mUMShareAPI.getPlatformInfo(LoginActivity.this, platform, getUserInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * Second stage: maps the profile to the server's userid and username fields; both platforms
     * supply the id under openid but the display name under different keys.
     */
    private UMAuthListener getUserInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {
                String userid = null;
                String username = null;
                if (platform == SHARE_MEDIA.QQ) {
                    userid = data.get("openid");
                    username = data.get("screen_name");

                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    userid = data.get("openid");
                    username = data.get("nickname");//微信
                }

                // For a platform other than QQ or WeChat, userid and username stay null and no
                // auth_token is added.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userid);
                params.put("username", username);

                // auth_token tells the server which login path sent the request; the password path
                // in doSelfLogin sends a third value.
                if(platform == SHARE_MEDIA.WEIXIN){
                	
                	params.put("auth_token", "005");
                }
                else if(platform == SHARE_MEDIA.QQ){
                	
                	params.put("auth_token", "004");
                }

                buildRequest(params);
            } else {
                Toast.makeText(LoginActivity.this, "用户信息获取失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Log.e("auth", "getUserInfo onError " + action);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Log.e("auth", "getUserInfo onCancel " + action);
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);// 必须在"ViewUtils.inject(this)"前调用setContentView方法
		
		frag_tag = getIntent().getStringExtra("frag_tag");


		// setEditTextIcon looks its views up with findViewById, so it needs only the content view,
		// not the injection.
		setEditTextIcon();
		ViewUtils.inject(this);
		StatusColor.setStatusColor(this, R.color.white);
		// setEvent uses the injected goBackTxt and goBackImg, so it must run after
		// ViewUtils.inject.
		setEvent();

		//初始化UMShareAPI实例
		mUMShareAPI = UMShareAPI.get(this);

	}

	/**
	 * 返回键点击返回取消登陆的状态码
	 */
	@Override
	public void onBackPressed() {
		// The result code is set before super.onBackPressed finishes the activity, so the caller
		// receives the cancel code.
		setResult(LOGIN_CANCLE);
		super.onBackPressed();
	}

	/**
	 * 自家登陆
	 */
	@OnClick(R.id.login_btn2)
	public void doSelfLogin(View view) {

		String userName = user_id_text.getText().toString();
		String pwd = user_psw_text.getText().toString();
		
		// These are emptiness checks only; an input of spaces passes and is sent as typed.
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("telphone", userName);
		params.put("password",pwd);
		params.put("auth_token", "006");

		buildRequest(params);
	}

	private void buildRequest(final Map<String, String> params) {

		// Volley delivers both listeners on the main thread, so the toasts, setResult and finish
		// can be called directly.
		StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/api/app_Login.php",
				new com.android.volley.Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("tag", "response:" + response);

						Gson gson = new Gson();
						RegisteLoginBean registeLoginBean;
						try {
							// Malformed JSON becomes null, so it shows the same message as a
							// network failure instead of throwing.
							registeLoginBean = gson.fromJson(response, RegisteLoginBean.class);
						} catch (JsonSyntaxException e) {
							registeLoginBean = null;
						}
						if (registeLoginBean == null) {
							Toast.makeText(LoginActivity.this, "登陆失败，请检查网络", Toast.LENGTH_LONG).show();
						} else if (registeLoginBean.getCode() == 0) {
							Toast.makeText(LoginActivity.this, "用户名或密码错误 ", Toast.LENGTH_LONG).show();
						} else if (registeLoginBean.getCode() == 1) {
							// The user is saved before finishing, so the caller can read uid and
							// uname from SPUtil as soon as it gets LOGIN_OK.
							saveUserInfoToLocal(registeLoginBean.getId(), registeLoginBean.getName());
							Toast.makeText(LoginActivity.this, "登陆成功 ", Toast.LENGTH_LONG).show();

							Intent data = new Intent();
							data.putExtra("frag_tag", frag_tag);
							setResult(LOGIN_OK, data);
							finish();
						}
					}
				}, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("tag", "error:" + error);
				Toast.makeText(LoginActivity.this, "登陆失败，请检查网络", Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				if (params == null)
					return super.getParams();
				else
					return params;
			}
		};

		VolleyUtil.getRequestQueue().add(request);
	}

	/**
	 * Stores the server's user id and name under the keys uid and uname.
	 */
	protected void saveUserInfoToLocal(int id, String name) {
		SPUtil.setParam("uid", id);
		SPUtil.setParam("uname", name);
	}

	/**
	 * 第三方登陆
	 */
	@OnClick({R.id.qq_login_btn, R.id.weixin_login_btn})
	public void doExternalLogin(View v) {
		SHARE_MEDIA platform = null;
		// The platform is chosen from the clicked button's id.
		switch (v.getId()) {
			case R.id.qq_login_btn:
				platform = SHARE_MEDIA.QQ;
				break;

			case R.id.weixin_login_btn:
				platform = SHARE_MEDIA.WEIXIN;
				break;

			default:
				break;
		}

        mUMShareAPI.doOauthVerify(this, platform, umAuthListener);
	}

	/**
	 * 忘记密码
	 */
	@OnClick(R.id.forget_psw_textView)
	public void doForgetPwd(View view) {
		startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
	}

	/**
	 * 注册
	 */
	@OnClick(R.id.reg_btn)
	public void doRegiste(View view) {
		// Started for a result so that a successful registration can prefill the phone number.
		startActivityForResult(new Intent(this, RegActivity.class), REG_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 用户注册成功后回到本页面，更新手机号
		if (REG_RESULT_CODE == resultCode && data != null) {
			user_id_text.setText(data.getStringExtra("mobile"));
		}

        // Every result, including the registration one, is passed on, since the share SDK needs it
        // to deliver its OAuth callbacks.
        mUMShareAPI.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 给editText文本内容前加图片icon
	 */
	private void setEditTextIcon() {
		EditText user_id = (EditText) findViewById(R.id.user_id);
		EditText user_pwd = (EditText) findViewById(R.id.user_psw);

		// 处理用户名和密码输入框
		Drawable drawable = getResources().getDrawable(R.drawable.user_login1);
		// setCompoundDrawables draws with the bounds as given, so without setBounds the icon would
		// have no size; here both icons are 60 by 60 pixels.
		drawable.setBounds(0, 0, 60, 60);
		Drawable drawable2 = getResources().getDrawable(R.drawable.pass_login1);
		drawable2.setBounds(0, 0, 60, 60);

		user_id.setCompoundDrawables(drawable, null, null, null);
		user_pwd.setCompoundDrawables(drawable2, null, null, null);
	}

	/**
	 * 设置监听事件
	 */
	private void setEvent() {
		// The text and image back controls each get their own goBackListener and cancel the same
		// way.
		goBackTxt.setOnClickListener(new goBackListener());
		goBackImg.setOnClickListener(new goBackListener());
	}

	/**
	 * 返回上级或是主页面
	 *
	 */
	public class goBackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			setResult(LOGIN_CANCLE);
			finish();
		}
	}

	/**
	 * 忘记密码
	 *
	 */
	public class forgetPswListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
			startActivity(intent);
		}

	}

}
