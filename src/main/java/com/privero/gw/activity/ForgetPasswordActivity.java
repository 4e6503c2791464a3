/*
 * First step of a password reset: the user enters a phone number, requests an SMS code, types it
 * in, and moves on to ResetActivity. Requesting a code checks the number format and the network,
 * makes a random four-digit code, sends it through an HTTP SMS API via the Volley queue, and
 * starts a countdown that disables the button. Next compares the typed code locally with the
 * generated one and, on a match, passes the number the code was sent to on to ResetActivity and
 * finishes. The random code and that number are fields shared between these steps.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.privero.gw.R;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.utils.VolleyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;

@SuppressLint("ResourceAsColor")
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView goBackTxt;
	private ImageView goBackImag;
	private Button getCodeBtn;
	private Button nextBtn;
	private EditText codeNumberInput;
	private EditText phoneNumberInput;
	private EditText passwordInput;
	/**
	 * Last generated code, replaced on each getCode call, so an older code stops matching after a
	 * new request.
	 */
	int random;
	/**
	 * Null until a code is requested, which blocks Next; ResetActivity gets this value rather than
	 * the current input, so editing the phone field afterwards has no effect.
	 */
	private String codeSentMobile;

	String phoneNuberTxt = null;
	String codeNumberTxt = null;
	String passwordTxt = null;
	protected static final int COUNT_DOWN_START = 0;
	protected static final int COUNT_DOWN_STOP = 1;
	protected static final int COUNT_DOWN_SECONDS = 60;
	/**
	 * Sixty ticks one second apart; each tick disables the button and shows the seconds left, and
	 * the finish re-enables it with a retry label.
	 */
	private CountDownHandler mCountDownHandler = new CountDownHandler(
			COUNT_DOWN_SECONDS, 1000) {
		
		@Override
		protected void onTick(int surplus) {
			getCodeBtn.setClickable(false);
			getCodeBtn.setText(surplus + "s后重试");
		}

		@Override
		protected void onFinished() {
			getCodeBtn.setClickable(true);
			getCodeBtn.setText("重新获取");

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_activity);
		StatusColor.setStatusColor(this,R.color.white);
		init();
		setDefault();
		setEvent();
	}

	private void init() {
		goBackTxt = (TextView) findViewById(R.id.search_top_goback_txt);
		goBackImag = (ImageView) findViewById(R.id.search_top_goback_img);
		getCodeBtn = (Button) findViewById(R.id.getCode_btn);
		nextBtn = (Button) findViewById(R.id.psw_next_btn);
		phoneNumberInput = (EditText) findViewById(R.id.phone_number);
		codeNumberInput = (EditText) findViewById(R.id.code_editText);

	}

	private void setEvent() {
		goBackImag.setOnClickListener(this);
		goBackTxt.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	private void setDefault() {
		goBackTxt.setText("忘记密码");

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//返回
		case R.id.search_top_goback_img:
			finish();
			break;
		//获取验证码
		case R.id.getCode_btn:
			phoneNuberTxt = phoneNumberInput.getText().toString();
			//如果手机号输入框为空
			if (TextUtils.isEmpty(phoneNuberTxt)) {
				Toast.makeText(this, "请输入手机号码",
						Toast.LENGTH_SHORT).show();
				//如果手机号格式不对
			} else if (!isMobileNum(phoneNuberTxt)) {
				Toast.makeText(this, "手机号码不合法",
						Toast.LENGTH_SHORT).show();
				//如果格式正确
			} else {
				//如果网络正常
				if (checkNetworkState()) {
					getCode(phoneNuberTxt);
					// The countdown starts as soon as the request is queued, without waiting for
					// the SMS result, so a failed send still locks the button.
					mCountDownHandler.sendMessage(mCountDownHandler
							.obtainMessage(COUNT_DOWN_START));
				}
			}
			break;
		case R.id.psw_next_btn:
			//判断验证码是否正确
			if (!isUseableValidateCode()) {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT)
						.show();
			} else {
				doNext();
			}
			break;

		default:
			break;
		}

	}

	private void doNext() {
		Intent intent = new Intent(this, ResetActivity.class);
		intent.putExtra("status", "success_id");
		intent.putExtra("phone_number", codeSentMobile);
		startActivity(intent);
		finish();
	}

	/**
	 * True only when a code was sent and the input equals String.valueOf(random), e.g. random 4821
	 * accepts exactly "4821".
	 */
	private boolean isUseableValidateCode() {
		codeNumberTxt = codeNumberInput.getText().toString();
		if (codeSentMobile != null && !TextUtils.isEmpty(codeNumberTxt)
				&& codeNumberTxt.equals(String.valueOf(random))) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 得到验证码
	 * 
	 * @param mobile
	 *            手机号
	 */
	private void getCode(String mobile) {
		String httpUrl = "http://sms.bechtech.cn/Api/send/data/json?";
		String httpArg = "accesskey=YOUR_ACCESS_KEY&secretkey=YOUR_SECRET_KEY&mobile="
				+ mobile + "&content=" + getMsgContent();
		String sendMsgUrl = httpUrl + httpArg;
		// Recorded before the request goes out, so it is set even if sending fails.
		codeSentMobile = mobile;

		StringRequest stringRequest = new StringRequest(sendMsgUrl,
				new Response.Listener<String>() {
					// The response body is ignored; only a Volley error is reported to the user.
					@Override
					public void onResponse(String s) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(ForgetPasswordActivity.this,
								"验证码发送失败，请检查网络", Toast.LENGTH_LONG).show();
					}
				});
		// 加入请求队列
		VolleyUtil.getRequestQueue().add(stringRequest);
	}

	/**
	 * 获取短信内容
	 * 
	 * @return
	 */
	private String getMsgContent() {
		// Generating the message also sets random, so each getCode call issues a fresh code.
		random = getRandom();
		String msgConten = "尊敬的用户您申请注册的验证码为："
				+ random // 随机四位数
				+ "（30分钟内有效，本条免费）。【示例服务】";
		// URL 编码
		try {
			// Encoded as UTF-8 because the text is appended to the query string; if encoding
			// throws, the unencoded text is returned.
			msgConten = URLEncoder.encode(msgConten, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return msgConten;
	}

	/**
	 * 得到一个随机数
	 * 
	 * @return
	 */
	private int getRandom() {
		int min = 1000, max = 9999;
		// nextInt(9000) gives 0 to 8999, plus 1000 gives 1000 to 9999, so the code is always four
		// digits.
		return new SecureRandom().nextInt(max - min + 1) + min;
	}

	/**
	 * 判断手机号
	 * 
	 * @param mobiles
	 *            手机号
	 * @return ture 正确 false
	 */
	public boolean isMobileNum(String mobiles) {
		// Only the first character and the trimmed length are checked, e.g. "13800000000" passes
		// and "2380000000" fails.
		return mobiles.startsWith("1") && mobiles.trim().length() == 11;
	}

	/**
	 * 判断网络是否可用,不可用弹出提示
	 * 
	 * @return true：网络可用 false：网络忙
	 */
	private boolean checkNetworkState() {
		// Stays false when there is no active network, which also triggers the toast.
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		if (!flag) {
			Toast.makeText(this, "您的网络好像有点问题，请检查网络连接！", Toast.LENGTH_SHORT)
					.show();
		}
		return flag;
	}

	/**
	 * 计时器
	 */
	abstract class CountDownHandler extends Handler {
		/**
		 * 总时间
		 */
		int totalSeconds;
		/**
		 * Seconds left in the current run; starts at the total and returns to it when a run ends
		 * or is stopped.
		 */
		int tempSeconds;
		/**
		 * 节点，每隔指定的时间递减
		 */
		int intervalSeconds;

		public CountDownHandler(int totalSeconds, int intervalSeconds) {
			this.totalSeconds = totalSeconds;
			this.intervalSeconds = intervalSeconds;
			this.tempSeconds = totalSeconds;
		}

		@Override
		public void handleMessage(Message msg) {
			// With a total of 60, the first START lowers the count to 59, reposts itself and shows
			// 59; each tick goes one lower, and the sixtieth message reaches 0, calls onFinished
			// and resets to 60.
			switch (msg.what) {
			/**
			 * 开始计时
			 */
			case COUNT_DOWN_START:
				// 递减
				tempSeconds--;
				if (tempSeconds > 0) {
					Message message = obtainMessage(COUNT_DOWN_START);
					// The delay is in milliseconds, so the 1000 passed in gives one-second ticks.
					sendMessageDelayed(message, intervalSeconds);
					onTick(tempSeconds);
				} else {
					onFinished();
					tempSeconds = totalSeconds;
				}
				break;
			/**
			 * 停止计数
			 */
			case COUNT_DOWN_STOP:
				tempSeconds = totalSeconds;
				break;

			default:
				break;
			}
		}

		/**
		 * 每隔指定的时间触发计数器
		 * 
		 * @param surplus
		 *            剩余秒数
		 */
		protected abstract void onTick(int surplus);

		/**
		 * 完成
		 */
		protected abstract void onFinished();

	}

}
