/*
 * Builds the personal-center page. Login state comes from the stored "uid" (a value above 0 counts
 * as logged in), and the header shows the stored "uname". Clicking a listed entry opens the
 * edit-info, order, after-sale, address, coupon or collection screen when logged in. When not
 * logged in, it shows a login-required dialog instead. The login button either opens LoginActivity
 * or asks to confirm logging out, and a confirmed logout resets the stored uid and name. One
 * AlertDialog instance serves both dialogs, and its content is replaced each time it is shown.
 */
package com.privero.gw.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.activity.AboutActivity;
import com.privero.gw.activity.AddressActivity;
import com.privero.gw.activity.AfterSaleActivity;
import com.privero.gw.activity.CollectActivity;
import com.privero.gw.activity.EditInfoActivity;
import com.privero.gw.activity.LoginActivity;
import com.privero.gw.activity.OrderManagerActivity;
import com.privero.gw.activity.YouHuiActivity;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GerenFragment extends BaseFragment implements View.OnClickListener{

	 @ViewInject(R.id.change_info)
	 private AlertDialog alertDialog;
	 /**
	  * Looked up again from each newly inflated login-required dialog.
	  */
	 private TextView alertConfirmBtn;
	 @ViewInject(R.id.user_info)
	 private TextView userInfo;
	 private LinearLayout changeInfo;
    //通过uid查看是否已经登录
	private boolean isLogined;
	private int uid;
	@ViewInject(R.id.sheet_manage)
	private TextView ordermanage;
	@ViewInject(R.id.re_pay)
	private ImageView re_pay;
	@ViewInject(R.id.re_send)
	private ImageView re_send;
	@ViewInject(R.id.re_accept)
	private ImageView re_accept;
	@ViewInject(R.id.re_comment)
	private ImageView re_comment;
	@ViewInject(R.id.see_more)
	private TextView see_more;
	@ViewInject(R.id.my_service)
	private ImageView my_service;
	@ViewInject(R.id.address_manage)
	private TextView addressmanage;
	@ViewInject(R.id.yh_card)
	private TextView yhCard;
	@ViewInject(R.id.sc_manage)
	private TextView scManage;
	@ViewInject(R.id.login_btn)
	private Button login_btn;
	@ViewInject(R.id.text_uname)
	private TextView text_uname;
	
	@SuppressLint("ResourceAsColor") @Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.activity_user, null);
		ViewUtils.inject(this, view);
		// Created once per view and reused by both dialogs. Content and size are set on its window
		// only after show().
		alertDialog = new AlertDialog.Builder(getActivity()).create();
		//登录成功时
		if (isLogined){
			String uname = (String) SPUtil.getParam("uname", "未登录");
			text_uname.setText(uname);
			login_btn.setVisibility(View.INVISIBLE);
		}else{
			text_uname.setText("未登录");
			login_btn.setText("登录");
			login_btn.setVisibility(View.VISIBLE);
		}	
		
		return view;
		
	}

	@Override
	public void initdata() {
		// Only a value above 0 marks the user as logged in. This method never sets the flag back
		// to false.
		uid = (Integer) SPUtil.getParam("uid", 0);
		if(uid>0){
			isLogined = true;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		uid = (Integer) SPUtil.getParam("uid", 0);
		if(uid>0){
			Log.e("res", "jjjjj1");
			isLogined = true;
			String uname = (String) SPUtil.getParam("uname", "未登录");
			text_uname.setText(uname);
			login_btn.setVisibility(View.INVISIBLE);

		}else{
			Log.e("res", "jjjjj2");
			isLogined = false;
			// The logged-out branch still shows the stored "uname", which a logout in doLogin
			// resets to "未登录".
			String uname = (String) SPUtil.getParam("uname", "未登录");
			text_uname.setText(uname);
			login_btn.setVisibility(View.VISIBLE);
			login_btn.setText("登录");
		}
	}
	
    @OnClick({R.id.ll_uname,R.id.change_info,R.id.ll_order_manage,R.id.re_pay,R.id.re_send,R.id.re_accept ,R.id.re_comment,R.id.my_service,R.id.ll_address_manage,R.id.ll_coupon,R.id.ll_collect_manage})
	@Override
	public void onClick(View v) {
		// Applies to every id listed in the @OnClick above, so no screen opens until the user is
		// logged in.
		if (!isLogined){
			View alertDialogContentView = View.inflate(getActivity(), R.layout.alert_dialog_check_login, null);
			// Width is three quarters of the screen. Height is a sixth of the screen height minus
			// the status bar. For example, a 1080x1920 screen with a 60px status bar gives 810 by
			// 310.
			int width = UIUtils.getScreenWidth(getActivity())/4*3;
			int height = (UIUtils.getScreenHeight(getActivity()) - UIUtils.getStatusBarHeight(getActivity()))/6;
			alertDialog.show();
			alertDialog.getWindow().setContentView(alertDialogContentView);
			alertConfirmBtn = (TextView) alertDialogContentView.findViewById(R.id.text_confirm);
			alertConfirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
	        // Sized after show(), once the window has its content view.
	        alertDialog.getWindow().setLayout(width, height);
		}else {
			switch (v.getId()){
				//编辑个人信息
				case R.id.ll_uname:
				// Falls through, so both the name row and the edit entry open EditInfoActivity.
				case R.id.change_info:
		               Intent intent = new Intent();
                       intent.setClass(getActivity(), EditInfoActivity.class);
		               startActivity(intent);
		               break;
		               
		        case R.id.ll_order_manage:
		        	   //查看全部
			        	  OrderManagerActivity.startOrderManagerActivity(getActivity(),OrderManagerActivity.ALL,uid);
			        	  break;
			        	  
				case R.id.re_pay:
					OrderManagerActivity.startOrderManagerActivity(getActivity(),OrderManagerActivity.NO_PAY,uid);
				    break;
				    
				case R.id.re_send:
					OrderManagerActivity.startOrderManagerActivity(getActivity(),OrderManagerActivity.NO_DELIVE,uid);
					break;
					
				case R.id.re_accept:
						OrderManagerActivity.startOrderManagerActivity(getActivity(),OrderManagerActivity.NO_RECEIPT,uid);
						break;
						
				case R.id.re_comment:
							OrderManagerActivity.startOrderManagerActivity(getActivity(),OrderManagerActivity.NO_COMMENT,uid);
							break;
		               
				//我的客服
				case R.id.my_service:
					       AfterSaleActivity.startActivity(getActivity(), uid+"");
					       break;

				//收货地址
				case R.id.ll_address_manage:
					       AddressActivity.startAddressActivity(getActivity(),uid+"");
					       break;
					       
			    case R.id.ll_coupon:
				           // Passes an empty string where the other entries pass the uid.
				           YouHuiActivity.startYouhuiActivity(getActivity(),"");
				           break;

			    //收藏管理
				case R.id.ll_collect_manage:
					       CollectActivity.startCollectActivity(getActivity(),uid+"");
					       break;
			}
		}
	}

	
	//点击登录按钮
	 @OnClick(R.id.login_btn)
		public void doLogin(View v){
			// When logged in, the button asks to confirm logging out. The height here is a fifth
			// rather than a sixth: for example (1920-60)/5 = 372.
			if (isLogined){		
				 View dialog = View.inflate(getActivity(), R.layout.dialog, null);		
				 int width = UIUtils.getScreenWidth(getActivity())/4*3;
				 int height = (UIUtils.getScreenHeight(getActivity()) - UIUtils.getStatusBarHeight(getActivity()))/5;
				 alertDialog.show();
				 alertDialog.getWindow().setContentView(dialog);
				 TextView yes=(TextView) dialog.findViewById(R.id.yes);
				 TextView no=(TextView) dialog.findViewById(R.id.no);
				 yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						// Storing uid 0 makes later initdata and onResume calls treat the user as
						// logged out.
						SPUtil.setParam("uid", 0);
						SPUtil.setParam("uname", "未登录");
						login_btn.setText("登录");
						login_btn.setVisibility(View.VISIBLE);
						text_uname.setText("未登录");
						isLogined=false;
					}

				});
				 no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				 });
				 alertDialog.getWindow().setLayout(width,height);
			}else{
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}
		}
	
	//关于
	@OnClick(R.id.about)
	public void doAbout(View v){
		 startActivity(new Intent(getActivity(),AboutActivity.class));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the flag so that a new view starts logged out until uid is read again.
		isLogined = false;
	}



}
