/*
 * Hosts a ViewPager of order lists under a row of five tabs (all, unpaid, undelivered, unreceived,
 * uncommented) and keeps the tab highlight and the visible page in step. Callers open it through
 * startOrderManagerActivity with a tab index and a user id; onCreate builds the pager adapter from
 * the uid and selects the requested tab. Tab clicks move the pager, and the page-change listener
 * repaints the highlight with isOnlyUpdateState set, so repainting does not move the pager again.
 */
package com.privero.gw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.adapter.OrderManagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OrderManagerActivity extends BaseActivity {
	/**
	 * Tab indices; each also equals the pager page it selects, since setCurrentSelected passes the
	 * same value to setCurrentItem.
	 */
	public static final int ALL = 0;
	public static final int NO_PAY = 1;
	public static final int NO_DELIVE = 2;
	public static final int NO_RECEIPT = 3;
	public static final int NO_COMMENT = 4;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_order_all)
	private TextView tv_order_all;
	@ViewInject(R.id.tv_order_no_pay)
	private TextView tv_order_no_pay;
	@ViewInject(R.id.tv_order_no_delive)
	private TextView tv_order_no_delive;
	@ViewInject(R.id.tv_order_no_receipt)
	private TextView tv_order_no_receipt;
	@ViewInject(R.id.tv_order_no_comment)
	private TextView tv_order_no_comment;

	@ViewInject(R.id.iv_order_all)
	private ImageView iv_order_all;
	@ViewInject(R.id.iv_order_no_pay)
	private ImageView iv_order_no_pay;
	@ViewInject(R.id.iv_order_no_delive)
	private ImageView iv_order_no_delive;
	@ViewInject(R.id.iv_order_no_receipt)
	private ImageView iv_order_no_receipt;
	@ViewInject(R.id.iv_order_no_comment)
	private ImageView iv_order_no_comment;

	@ViewInject(R.id.vp_content)
	private ViewPager vp_content;// 内容区域

	private OrderManagerAdapter adapter;
	private int uid;
	private int type;

	/**
	 * Both values travel as int extras; onCreate and onNewIntent read them back with -1 as the
	 * default.
	 */
	public static void startOrderManagerActivity(Context context, int type, int uid) {
		Intent intent = new Intent(context, OrderManagerActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manager);
		ViewUtils.inject(this);
		
		uid = getIntent().getIntExtra("uid", -1);
		type = getIntent().getIntExtra("type", -1);
		// A missing or out-of-range type leaves the pager without an adapter and only logs.
		if (type >= 0 && type <= 5) {
			adapter = new OrderManagerAdapter(getSupportFragmentManager(), uid + "");
			// The listener is set before setAdapter and the first selection, so page changes made
			// from here on also update the tab highlight.
			vp_content.setOnPageChangeListener(mOnPageChangeListener);
			vp_content.setAdapter(adapter);
			setCurrentSelected(type,false);
		} else {
			Log.e("tag", "type 超出范围");
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("tag", "==onNewIntent==");
		// A re-delivered intent keeps the adapter built in onCreate; only the selected tab and
		// page change here.
		uid = intent.getIntExtra("uid", -1);
		type = intent.getIntExtra("type", -1);
		Log.e("tag", "type = "+type);
		if (type >= 0 && type <= 5) {
			setCurrentSelected(type,false);
		} else {
			Log.e("tag", "type 超出范围");
		}
	}

	@OnClick({ R.id.tv_order_all, R.id.tv_order_no_pay, R.id.tv_order_no_delive,
			R.id.tv_order_no_receipt, R.id.tv_order_no_comment })
	public void onClicked(View view) {
		// Clicking the tab that is already highlighted does nothing.
		if (view.isSelected()) {
			Log.e("tag", "已被选中，不执行操作");
			return;
		}
		// All tabs are cleared first so only the clicked one ends up highlighted.
		resetState();
		int type = -1;
		switch (view.getId()) {
		// 全部
		case R.id.tv_order_all:
			type = ALL;
			break;
		case R.id.tv_order_no_pay:// 未支付
			type = NO_PAY;
			break;
		case R.id.tv_order_no_delive:// 未发货
			type = NO_DELIVE;
			break;
		case R.id.tv_order_no_receipt:// 未收货
			type = NO_RECEIPT;
			break;
		case  R.id.tv_order_no_comment:// 未评价
			type = NO_COMMENT;
			break;
		default:
			break;
		}
		setCurrentSelected(type,false);
	}

	@OnClick(R.id.iv_back)
	public void onBackClicked(View view) {
		finish();
	}

	/**
	 * Each tab is a text and icon pair, and both halves are cleared together.
	 */
	private void resetState() {
		tv_order_all.setSelected(false);
		iv_order_all.setSelected(false);

		tv_order_no_pay.setSelected(false);
		iv_order_no_pay.setSelected(false);

		tv_order_no_delive.setSelected(false);
		iv_order_no_delive.setSelected(false);

		tv_order_no_receipt.setSelected(false);
		iv_order_no_receipt.setSelected(false);

		tv_order_no_comment.setSelected(false);
		iv_order_no_comment.setSelected(false);
	}

	/**
	 * 设置当前选中的标签，isOnlyUpdateState为真时不切换页面
	 */
	private void setCurrentSelected(int type,boolean isOnlyUpdateState) {
		// An index outside 0 to 4 highlights no tab, though the pager is still asked to move to
		// it.
		switch (type) {
		// 全部
		case ALL:
			tv_order_all.setSelected(true);
			iv_order_all.setSelected(true);
			break;
		case NO_PAY:// 未支付
			tv_order_no_pay.setSelected(true);
			iv_order_no_pay.setSelected(true);
			break;
		case NO_DELIVE:// 未发货
			tv_order_no_delive.setSelected(true);
			iv_order_no_delive.setSelected(true);
			break;
		case NO_RECEIPT:// 未收货
			tv_order_no_receipt.setSelected(true);
			iv_order_no_receipt.setSelected(true);
			break;
		case NO_COMMENT:// 未评价
			tv_order_no_comment.setSelected(true);
			iv_order_no_comment.setSelected(true);
			break;

		default:
			break;
		}
		
		// Callers pass true when the pager has already moved, as onPageSelected does, so this call
		// does not set the page again.
		if(!isOnlyUpdateState){
			vp_content.setCurrentItem(type);
		}
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Swiping changes the page without a tab click, so the highlight is rebuilt here from
			// the new position.
			resetState();
			setCurrentSelected(position,true);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
}
