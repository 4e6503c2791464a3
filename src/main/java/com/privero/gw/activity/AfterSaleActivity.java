/*
 * Hosts a single OrderContentFragment for the after-sale screen, passing it the uid from the
 * starting intent together with an order type. xUtils ViewUtils.inject fills the @ViewInject
 * fields and wires the @OnClick back handler. It must therefore run after setContentView has
 * created the views.
 */
package com.privero.gw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privero.gw.R;
import com.privero.gw.fragment.OrderContentFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/*
 * 售后服务界面
 * */
public class AfterSaleActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.frag_content)
	private FrameLayout frag_content;

	private FragmentTransaction beginTransaction;
	private String uid;

	/*
	 * 打开此界面
	 */
	public static void startActivity(Context context, String uid) {

		Intent intent = new Intent(context, AfterSaleActivity.class);
		intent.putExtra("uid", uid);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_sale);
		ViewUtils.inject(this);

		uid = getIntent().getStringExtra("uid");
		// The fragment is added into frag_content, shown and committed in one transaction, which
		// is not used again after commit.
		beginTransaction = getSupportFragmentManager().beginTransaction();
		// 加载订单fragment，订单类型为5
		OrderContentFragment fragment = OrderContentFragment.getInstance(uid,5);
		beginTransaction.add(R.id.frag_content, fragment);
		beginTransaction.show(fragment);
		beginTransaction.commit();

	}

	@OnClick(R.id.iv_back)
	public void onClicked(View view) {
		finish();
	}

}
