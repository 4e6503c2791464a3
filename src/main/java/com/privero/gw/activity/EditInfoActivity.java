/*
 * Shows the stored nickname, lets the user rename it and offers logout. The edit_txt label doubles
 * as the mode flag: tapping it while it reads "编辑" unlocks the field, and tapping it while it
 * reads "完成" validates the name and posts it through Volley. A successful rename is written back
 * to the "uname" preference and returned as a result. Logout clears "uid" and "uname" after a
 * confirmation dialog.
 */
package com.privero.gw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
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
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.utils.VolleyUtil;
import com.privero.gw.view.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInfoActivity extends Activity {


	@ViewInject(value = R.id.del_btn)
	private Button delBtn;
	@ViewInject(value = R.id.edit_back_img)
	private ImageView EditBackImg;
	@ViewInject(value = R.id.edit_user_name)
	private TextView EditUserName;
	@ViewInject(value = R.id.edit_name_change)
	private EditText EditNameChange;
	@ViewInject(value = R.id.edit_txt)
	private TextView EditTxt;
	@ViewInject(value = R.id.edit_user_icon)
	private ImageView EditUserIcon;
	@ViewInject(value = R.id.login_btn)
	private Button loginBtn;

	private AlertDialog alertDialog;
	/**
	 * Result code set together with a "nickName" extra once the server accepts a rename.
	 */
	public static final int RESULT_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		ViewUtils.inject(this);
		setDefault();
	}

	/**
	 * 设置界面信息初始
	 */
	private void setDefault() {
		// Filled from the "uname" preference. The field stays disabled and the delete button
		// hidden until the label switches to edit mode.
		EditNameChange.setText((String) SPUtil.getParam("uname",""));
		Log.e("ssssname",(String) SPUtil.getParam("uname","未登录"));
		delBtn.setVisibility(View.INVISIBLE);
		EditNameChange.setEnabled(false);
		setEditTextCursorLocation(EditNameChange);
		EditUserName.setText((String) SPUtil.getParam("uname",""));


	}

	@OnClick(value = { R.id.del_btn, R.id.login_btn, R.id.edit_back_img,
			R.id.edit_txt, R.id.edit_txt })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_back_img:
			finish();
			break;
		case R.id.edit_txt:
			// The visible label text is the only edit state, so changing either string here breaks
			// the toggle.
			if (TextUtils.equals(EditTxt.getText().toString(), "编辑")) {
				EditTxt.setText("完成");

				EditNameChange.setEnabled(true);
				delBtn.setVisibility(View.VISIBLE);

			} else if (TextUtils.equals(EditTxt.getText().toString(), "完成")) {
				// An empty name keeps edit mode on and only shows a toast.
				if (!TextUtils.isEmpty(EditNameChange.getText().toString())) {
					EditTxt.setText("编辑");
					delBtn.setVisibility(View.INVISIBLE);
					EditNameChange.setEnabled(false);
					changeNickName(EditNameChange.getText().toString());
				} else {
					Toast.makeText(this, "昵称不能为空！",
							Toast.LENGTH_SHORT).show();
				}			}
			break;
		case R.id.del_btn:

			// Clearing works only while the delete button is visible, that is, in edit mode.
			if (delBtn.getVisibility() == View.VISIBLE) {
				EditNameChange.setText("");
			}
			break;
		case R.id.login_btn:
			exitLogin();
			break;

		}
	}


	/**
	 * Opens the screen with plain startActivity, so this caller never receives the RESULT_CODE set
	 * after a rename.
	 */
	public static void startChangeUserInfoActivity(Activity aty, String nickName) {
		Intent intent = new Intent(aty, EditInfoActivity.class);
		aty.startActivity(intent);
	}

	/**
	 *
	 * 设置昵称
	 *
	 */
	private void changeNickName(String nameStr) {

		// A character class of ASCII and full-width punctuation, and any single match rejects the
		// name: "Tom!" is refused, while "Tom_1" passes because the underscore is not in the
		// class.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(nameStr);
		if (m.find()) {
			Toast.makeText(this, "输入内容存在非法字符",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Counts UTF-16 chars, so exactly 15 is accepted and 16 is refused.
		if (nameStr.length() > 15) {
			Toast.makeText(this, "输入昵称长度超过限制",
					Toast.LENGTH_SHORT).show();
			return;
		}
        reqModify(nameStr);
	}
	/**
	 * 使光标聚焦到最后
	 */
	public void setEditTextCursorLocation(EditText editText) {
		CharSequence text = editText.getText();
		// Selection needs a Spannable, which an EditText's text normally is; otherwise the cursor
		// is left where it is.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
	/**
	 * An empty response body counts as failure and restores both views from the stored name. Any
	 * other body counts as success, saving the name and setting the result. A network error only
	 * shows a toast, so the field keeps the unsaved name.
	 */
	private void reqModify(final String reNickName) {
		VolleyUtil.getRequestQueue().add(new StringRequest(Request.Method.POST, "http://api.shop.example/api/app_uc112_2.php", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(TextUtils.isEmpty(response)){
					ToastUtils.showShort("修改失败");
					EditNameChange.setText((String) SPUtil.getParam("uname",""));
					EditUserName.setText((String) SPUtil.getParam("uname",""));
				}else{
					SPUtil.setParam("uname", reNickName);
					Intent data = new Intent();
					data.putExtra("nickName", reNickName);
					setResult(RESULT_CODE, data);
					EditUserName.setText((String) SPUtil.getParam("uname",""));
					Toast.makeText(EditInfoActivity.this, "修改成功",Toast.LENGTH_SHORT).show();

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showShort("修改失败");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> params = new HashMap<>();
				// An absent uid is sent as "0".
				params.put("customer_id",""+SPUtil.getParam("uid",0));
				params.put("customer_name",reNickName);
				return params;
			}
		});
	}

	/**
	 * 退出当前登录
	 */
	private void exitLogin() {
		new AlertDialog(this).builder().setTitle("提示").setMsg("确定要退出当前账号吗？")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resets to the same values the screen treats as logged out: uid 0 and the
						// "未登录" name.
						SPUtil.setParam("uid",0);
						SPUtil.setParam("uname","未登录");
						finish();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();	}
}
