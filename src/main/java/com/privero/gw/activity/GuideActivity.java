/*
 * Shows a full-screen pager of three guide images, with a row of gray dots and a red dot that
 * slides over them as pages scroll. The gap between dots is measured once after layout and then
 * used by the scroll callback to place the red dot. The start button appears only on the last page
 * and opens MainActivity, closing the guide.
 */
package com.privero.gw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privero.gw.R;
import com.privero.gw.utils.UIUtils;

import java.util.ArrayList;

/**
 * 管理应用启动时的引导页面
 */

public class GuideActivity extends Activity {

	private static final int[] imageids = new int[] { R.drawable.guide1,
			R.drawable.guide2, R.drawable.guide3 };
	/**
	 * Gray dots in page order; besides being added to the row, they are only stored here.
	 */
	private ArrayList<ImageView> points = new ArrayList<ImageView>();
	private MyPagerAdapter adapter;
	private ViewPager vp_guide;
	private ArrayList<ImageView> imagelist;
	private Button start_btn;
	private LinearLayout ll_point;
	private int lastpoint = 0;
	/**
	 * Pixel distance between the left edges of the first two dots; it is 0 until the layout pass
	 * measures it, so the red dot stays at the left before then.
	 */
	private int pointdistance;
	private View red_point;
	View main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_guide);
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		start_btn = (Button) findViewById(R.id.btn_start);
		ll_point = (LinearLayout) findViewById(R.id.ll_point_group);
		red_point = findViewById(R.id.red_point);
		adapter = new MyPagerAdapter();
		initViews();
		vp_guide.setAdapter(adapter);
		vp_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 页面选中回调
			@Override
			public void onPageSelected(int position) {
				// With three images, only position 2 shows the button, and the click listener is
				// set again each time that page is selected.
				if (position == imagelist.size() - 1) {
					start_btn.setVisibility(View.VISIBLE);
					start_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(GuideActivity.this,
									MainActivity.class));
							GuideActivity.this.finish();
						}
					});
				} else {
					start_btn.setVisibility(View.INVISIBLE);
				}

			}

			// 页面滚动回调
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// leftMargin is distance times (position + offset), e.g. with 60 px between dots,
				// halfway from page 0 to page 1 gives 30 px.
				int leftlen = (int) (pointdistance * positionOffset + pointdistance
						* position);
				RelativeLayout.LayoutParams redpoint_params = (RelativeLayout.LayoutParams) red_point
						.getLayoutParams();
				redpoint_params.leftMargin = leftlen;
				red_point.setLayoutParams(redpoint_params);
			}

			// 页面滚动状态回调
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void initViews() {
		imagelist = new ArrayList<ImageView>();
		// One ImageView per page, built once here and reused by the adapter for the whole pager.
		for (int i = 0; i < imageids.length; i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundResource(imageids[i]);
			image.setImageResource(imageids[i]);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imagelist.add(image);
		}

		// 创建灰色的小圆点
		for (int i = 0; i < imageids.length; i++) {
			ImageView ponit = new ImageView(this);
			ponit.setBackgroundResource(R.drawable.shape_point_gray);
			// Dots are 10 dp square; every dot after the first gets a 30 px left margin, which the
			// measured distance includes.
			int dip2px = UIUtils.dip2px(10);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px, dip2px);
			if (i > 0)
				params.leftMargin = 30;
			ponit.setLayoutParams(params);
			points.add(ponit);
			ll_point.addView(ponit);

		}

		// 监听控件树中布局layout的变化
		ll_point.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// The listener removes itself on its first call, so the distance is measured
					// only once, when the dots have positions; it needs at least two dots, which
					// three images provide.
					@Override
					public void onGlobalLayout() {
						// 得到一旦布局方式结束之后的回调
						ll_point.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						// 得到两个圆点之间的距离 > 运行时，给这个界面一个初始化的时间，这个时间所有的这个界面中的所有的控件
						// 都已经跟据布局摆到位，跟据控件直接已经存在宽高信息就可以间接计算了
						pointdistance = ll_point.getChildAt(1).getLeft()
								- ll_point.getChildAt(0).getLeft();
					}
				});
	}

	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {

			// Same length as imagelist, since both come from imageids.
			return imageids.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The prebuilt view for the position is added and returned; destroyItem removes it, so
			// the same instance can be added again later.
			container.addView(imagelist.get(position));
			return imagelist.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

	}
}
