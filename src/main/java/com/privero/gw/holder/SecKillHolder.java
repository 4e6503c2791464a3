/*
 * Flash-sale product row. renderView fills in the name, prices, image and sold percentage, and
 * sets the buy button's label and enabled state from the item's status. A tap on the buy button
 * goes to an OnSnapUpClickListener with the product id of the item last rendered and the button
 * view itself.
 */
package com.privero.gw.holder;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.SecKillBean;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.view.CustomProgressBar;

public class SecKillHolder extends BaseHolder<SecKillBean.Data> {

	private ImageView iv_product_img;
	private TextView tv_product_name;
	private TextView tv_now_price;
	private TextView tv_old_price;
	private TextView tv_snap_up;
	private TextView tv_sale_fraction;
	private CustomProgressBar pb_sale_fraction;

	private OnSnapUpClickListener mOnSnapUpClickListener;

	@Override
	protected void initView() {
		contentView = UIUtils.inflate(R.layout.item_sec_kill_product);
		iv_product_img = getViewById(R.id.iv_product_img);
		tv_product_name = getViewById(R.id.tv_product_name);
		tv_now_price = getViewById(R.id.tv_now_price);
		tv_old_price = getViewById(R.id.tv_old_price);
		tv_sale_fraction = getViewById(R.id.tv_sale_fraction);
		tv_snap_up = getViewById(R.id.tv_snap_up);

		pb_sale_fraction = getViewById(R.id.pb_sale_fraction);

		tv_snap_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSnapUpClickListener != null) {
					String productId = data.getProduct_id();
					// TextUtils.isEmpty treats both a null and an empty id as missing, so no
					// callback fires for either.
					if (!TextUtils.isEmpty(productId)) {
						mOnSnapUpClickListener
								.onSnapUpClicked(productId, tv_snap_up);
					}
				}
			}
		});
	}

	
	@Override
	public void renderView(SecKillBean.Data data) {
		this.data = data;
		int fraction = data.getYishou();

		Log.e("tag", data.getProduct_name() + " status=" + data.getStatus());
		// Only status 1 enables the button. A status outside 0 to 3 matches no branch, so the
		// label and enabled state left by the previous item in this row stay.
		if (data.getStatus() == 0) {
			tv_snap_up.setText("已售完");
			tv_snap_up.setEnabled(false);
		} else if (data.getStatus() == 1) {
			tv_snap_up.setText("立即抢购");
			tv_snap_up.setEnabled(true);
		} else if (data.getStatus() == 2) {
			tv_snap_up.setText("暂未开放");
			tv_snap_up.setEnabled(false);
		} else if (data.getStatus() == 3) {
			tv_snap_up.setText("已购买");
			tv_snap_up.setEnabled(false);
		}

		pb_sale_fraction.setCurProgress(fraction, 500L);
		tv_product_name.setText(data.getProduct_name());
		tv_now_price.setText(data.getSeckill_price());
		tv_old_price.setText(data.getProduct_price());
		// setFlags replaces every paint flag and leaves only the strike-through.
		tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_sale_fraction.setText("已售"+data.getYishou()+"%");

		// The image address is the server prefix and the image path joined with no separator.
		ImageLoaderUtils.display(data.getImag_server()+data.getProduct_image(),iv_product_img);

	}

	public void setOnSnapUpClickListener(
			OnSnapUpClickListener mOnSnapUpClickListener) {
		this.mOnSnapUpClickListener = mOnSnapUpClickListener;
	}

	public interface OnSnapUpClickListener {
		void onSnapUpClicked(String productId, TextView tv_snap_up);
	}
}
