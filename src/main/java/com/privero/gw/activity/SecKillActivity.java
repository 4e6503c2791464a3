/*
 * Flash-sale list screen with up to four time-slot tabs above a ViewPager, one page per slot.
 * onCreate injects views with xUtils, copies them into index-addressable arrays, then requests the
 * slot list; the Gson-parsed reply fills the tabs, builds the pager adapter and picks the starting
 * slot. Tab clicks, page swipes and the initial load all go through updateStatu, which clears all
 * four tabs before highlighting one, so exactly one tab looks selected. Each page fragment gets
 * this activity as its listener and can refresh the tab labels through updateTimes.
 */
package com.privero.gw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.SecKillBean;
import com.privero.gw.fragment.SecKillFragment;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 秒杀列表界面
 */
public class SecKillActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SecKillFragment.CallBack{
	@ViewInject(R.id.tv_big1) private TextView tv_big1;
	@ViewInject(R.id.tv_small1) private TextView tv_small1;
	@ViewInject(R.id.ll_time1) private LinearLayout ll_time1;
	@ViewInject(R.id.tv_big2) private TextView tv_big2;
	@ViewInject(R.id.tv_small2) private TextView tv_small2;
	@ViewInject(R.id.ll_time2) private LinearLayout ll_time2;
	@ViewInject(R.id.tv_big3) private TextView tv_big3;
	@ViewInject(R.id.tv_small3) private TextView tv_small3;
	@ViewInject(R.id.ll_time3) private LinearLayout ll_time3;
	@ViewInject(R.id.tv_big4) private TextView tv_big4;
	@ViewInject(R.id.tv_small4) private TextView tv_small4;
	@ViewInject(R.id.ll_time4) private LinearLayout ll_time4;
	@ViewInject(R.id.vp_content) private ViewPager viewPager;

	/**
	 * Stays null until the first reply arrives; the adapter reads it, so it must be set before
	 * setAdapter.
	 */
	private List<SecKillBean.DateTime> dateTimes;
	/**
	 * Index i of each array is the tab for slot i, letting the response loop address tabs by slot
	 * position.
	 */
	private LinearLayout[] ll_times = new LinearLayout[4];
	private TextView[] tv_bigs = new TextView[4];
	private TextView[] tv_smalls = new TextView[4];

	/**
	 * Convenience launcher that needs only a Context.
	 */
	public static void start(Context context) {
		Intent starter = new Intent(context, SecKillActivity.class);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sec_kill);
		// Must run before initArray, which copies the injected fields; before injection they are
		// null.
		ViewUtils.inject(this);
		initArray();
		requestData();
		viewPager.setOnPageChangeListener(this);
	}

	private void initArray() {
		ll_times[0] = ll_time1;
		ll_times[1] = ll_time2;
		ll_times[2] = ll_time3;
		ll_times[3] = ll_time4;

		tv_bigs[0] = tv_big1;
		tv_bigs[1] = tv_big2;
		tv_bigs[2] = tv_big3;
		tv_bigs[3] = tv_big4;

		tv_smalls[0] = tv_small1;
		tv_smalls[1] = tv_small2;
		tv_smalls[2] = tv_small3;
		tv_smalls[3] = tv_small4;
	}

	private void requestData() {
		Map<String, String> params = new HashMap<String, String>();
		// The cast needs the stored value to be a String; "411000" is the fallback when none is
		// stored.
		params.put("city_id", (String) SPUtil.getParam("city_id","411000"));
		params.put("seckill_time", "");
		String url = "http://api.shop.example/api/app_uc150.php";
		CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
			@Override
			public void onResponse(String result) {
				SecKillBean secKillBean = new Gson().fromJson(result, SecKillBean.class);
				dateTimes = secKillBean.getDate_time();

				// Ends as the index of the last slot whose status is "1"; statuses "2","1","0"
				// give 1, and no "1" leaves the first tab.
				int defaultItem = 0;
				for (int i = 0; i < dateTimes.size(); i++){
					SecKillBean.DateTime dateTime = dateTimes.get(i);
					tv_bigs[i].setText(dateTime.getSeckill_time());
					tv_smalls[i].setText(dateTime.getSeckill_time_status_name());
					ll_times[i].setVisibility(View.VISIBLE);
					if (dateTime.getSeckill_time_status().equals("1"))
						defaultItem = i;
				}
				// Built only now because getCount and getItem read dateTimes.
				viewPager.setAdapter(new ContainerAdapter(getSupportFragmentManager()));
				resetStatu();
				// Highlights the default tab directly, so the initial highlight does not depend on
				// the pager reporting a page change.
				updateStatu(defaultItem);
				viewPager.setCurrentItem(defaultItem);
			}

			// Failures are ignored: the tabs stay as laid out and the pager gets no adapter.
			@Override
			public void onErrorResponse(String errorMsg) {

			}
		}).requestData(url,params);
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int i) {
		// Keeps the tab highlight in step when the user swipes between pages.
		updateStatu(i);
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@OnClick(R.id.iv_back)
	public void onBackClicked(View v) {
		finish();
	}

	@OnClick({R.id.ll_time1,R.id.ll_time2,R.id.ll_time3,R.id.ll_time4})
	public void onClicked(View v) {
		// -1 marks "no tab matched", so an unknown view id changes neither highlight nor page.
		int current = -1;
		resetStatu();
		switch (v.getId()){
			case R.id.ll_time1:
				current = 0;
				break;
			case R.id.ll_time2:
				current = 1;
				break;
			case R.id.ll_time3:
				current = 2;
				break;
			case R.id.ll_time4:
				current = 3;
				break;
		}
		if (current>-1) {
			updateStatu(current);
			viewPager.setCurrentItem(current);
		}
	}

	/**
	 * Highlights one tab by marking its big and small labels selected and giving the big label a
	 * 1.1 horizontal scale and fake bold; any position outside 0–3 leaves every tab cleared.
	 */
	private void updateStatu(int position){
		resetStatu();
		switch (position){
			case 0:
				tv_big1.setSelected(true);
				tv_big1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tv_big1.setScaleX(1.1f);
				tv_big1.getPaint().setFakeBoldText(true);
				tv_small1.setSelected(true);
				break;
			case 1:
				tv_big2.setSelected(true);
				tv_big2.setScaleX(1.1f);
				tv_big2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tv_big2.getPaint().setFakeBoldText(true);
				tv_small2.setSelected(true);
				break;
			case 2:
				tv_big3.setSelected(true);
				tv_big3.setScaleX(1.1f);
				tv_big3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tv_big3.getPaint().setFakeBoldText(true);
				tv_small3.setSelected(true);
				break;
			case 3:
				tv_big4.setSelected(true);
				tv_big4.setScaleX(1.1f);
				tv_big4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tv_big4.getPaint().setFakeBoldText(true);
				tv_small4.setSelected(true);
				break;
		}
	}

	/**
	 * Returns all four tabs to the unselected look: not selected, scale 1.0, regular weight.
	 */
	private void resetStatu(){
		tv_big1.setSelected(false);
		tv_big1.getPaint().setFakeBoldText(false);
		tv_big1.setScaleX(1.0f);
		tv_big1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_small1.setSelected(false);
		tv_big2.setSelected(false);
		tv_big2.setScaleX(1.0f);
		tv_big2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_big2.getPaint().setFakeBoldText(false);
		tv_small2.setSelected(false);
		tv_big3.setSelected(false);
		tv_big3.setScaleX(1.0f);
		tv_big3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_big3.getPaint().setFakeBoldText(false);
		tv_small3.setSelected(false);
		tv_big4.setSelected(false);
		tv_big4.setScaleX(1.0f);
		tv_big4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_big4.getPaint().setFakeBoldText(false);
		tv_small4.setSelected(false);
	}

	/**
	 * Called by a page fragment through the listener set in getItem; it rewrites tab labels and
	 * visibility but leaves the adapter and selection alone.
	 */
	@Override
	public void updateTimes(List<SecKillBean.DateTime> date_time) {
		for (int i =0; i < date_time.size();i++){
			SecKillBean.DateTime dateTime = date_time.get(i);
			tv_bigs[i].setText(dateTime.getSeckill_time());
			tv_smalls[i].setText(dateTime.getSeckill_time_status_name());
			ll_times[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Supplies one SecKillFragment per slot, with the page count taken from the current dateTimes
	 * size.
	 */
	class ContainerAdapter extends FragmentPagerAdapter {

		public ContainerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return dateTimes.size();
		}

		@Override
		public Fragment getItem(int i) {
			// Each page is built from its slot's id and registers this activity as its listener,
			// which is how updateTimes is reached.
			SecKillFragment fragment = SecKillFragment.getInstance(dateTimes.get(i).getSeckill_time_id());
			fragment.setCountDownListener(SecKillActivity.this);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Joins the slot time and status name with a dash, so time "10:00" and status name "X"
			// give "10:00-X".
			return dateTimes.get(position).getSeckill_time() + "-" + dateTimes.get(position).getSeckill_time_status_name();
		}
	}

}
