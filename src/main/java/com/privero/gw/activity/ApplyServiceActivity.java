/*
 * Lets the user describe a problem with one product of an order and submit it as an after-sale
 * request. The start method passes order_id and product_id, and onCreate reads them and binds the
 * back and commit buttons. A commit click with non-empty text posts it through commitInfo. When
 * the server answers with code "0", a non-cancelable dialog thanks the user and closes the screen
 * once its confirm button is pressed.
 */
package com.privero.gw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.ResultBean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class ApplyServiceActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_info;
	private ImageButton ib_back;
	private TextView tv_commit;
	private String order_id;
	private String product_id;

	public static void start(Context context, String order_id, String product_id) {
		Intent intent = new Intent(context, ApplyServiceActivity.class);
		intent.putExtra("order_id", order_id);
		intent.putExtra("product_id", product_id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_service);
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		product_id = intent.getStringExtra("product_id");
		et_info = (EditText) findViewById(R.id.et_info);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		ib_back.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
	}

	/**
	 * Sends the two ids from the intent and the typed text as POST parameters; the callback then
	 * chooses between the success dialog and the error toast.
	 */
	private void commitInfo(String info) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		params.put("product_id", product_id);
		params.put("information", info);
		CommonRequest request = CommonRequest
				.getCommonRequest(new CommonRequest.RequestCallBack() {

					@Override
					public void onResponse(String result) {
						ResultBean resultBean;
						try {
							// A reply that is not valid JSON is routed to onErrorResponse, so it
							// shows the same network toast as a transport failure.
							resultBean = new Gson().fromJson(result,
									ResultBean.class);
						} catch (JsonSyntaxException e) {
							onErrorResponse(e.toString());
							return;
						}
						// Any other code, or a null bean from an empty reply, shows nothing and
						// leaves the screen open.
						if (resultBean != null && "0".equals(resultBean.getCode())) {
							alertDialog = new AlertDialog.Builder(
									ApplyServiceActivity.this).create();
							alertDialog.setCancelable(false);
							View alertDialogContentView = View
									.inflate(
											ApplyServiceActivity.this,
											R.layout.alert_dialog_check_login,
											null);

							TextView alert_msg = (TextView) alertDialogContentView
									.findViewById(R.id.alert_msg);
							alert_msg.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							alert_msg.setText("您的申请我们已收到，后期会有客服人员与您联系，谢谢！");
							// Width is three quarters of the screen, dividing first: 1080 / 4 * 3
							// = 810. Height is a fifth of the screen minus the status bar, e.g.
							// (1920 - 60) / 5 = 372.
							int width = UIUtils
									.getScreenWidth(ApplyServiceActivity.this) / 4 * 3;
							int height = (UIUtils
									.getScreenHeight(ApplyServiceActivity.this) - UIUtils
									.getStatusBarHeight(ApplyServiceActivity.this)) / 5;
							// The custom content view and the size are applied after show(), once
							// the dialog window is in place.
							alertDialog.show();
							alertDialog.getWindow().setContentView(
									alertDialogContentView);

							alertConfirmBtn = (TextView) alertDialogContentView
									.findViewById(R.id.text_confirm);

							alertConfirmBtn
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											alertDialog.dismiss();
											finish();
										}
									});
							alertDialog.getWindow().setLayout(width, height);
						}
					}

					@Override
					public void onErrorResponse(String errorMsg) {
						ToastUtils.showShort("提交出错，请检查网络！");
					}
				});
		request.requestData("http://api.shop.example/api/app_uc143.php", params);
	}

	/**
	 * Kept as fields so the confirm listener can dismiss the dialog it was created with.
	 */
	private TextView alertConfirmBtn;
	private AlertDialog alertDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tv_commit:
			String info = et_info.getText().toString();
			// An empty description shows a hint instead of sending a request.
			if (TextUtils.isEmpty(info)) {
				ToastUtils.showShort("请描述下您的问题");
			} else {
				commitInfo(info);
			}
			break;
		}
	}

}
