/*
 * Binds one takeaway merchant to a list row: the image URL is built by appending the merchant
 * image path to the server name, the monthly order count gets fixed text around it, and a missing
 * coupon text becomes blank. A merchant whose is_close is non-zero shows the closed label and the
 * whole row is drawn half transparent.
 */
package com.privero.gw.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.TakeOutBean;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.UIUtils;

/**
 * 外卖商家列表的一行：图片、名称、月售、优惠，休息中的商家置灰并标出
 */
public class TakeOutListHolder extends BaseHolder<TakeOutBean> {

    private ImageView iv_merchant_img;
    private TextView tv_merchant_name;
    private TextView tv_cnt_orders;
    private TextView tv_coupons_desc;
    private TextView tv_is_close;

    @Override
    protected void initView() {
        contentView = UIUtils.inflate(R.layout.item_take_out_list);
        iv_merchant_img = getViewById(R.id.iv_merchant_img);
        tv_merchant_name = getViewById(R.id.tv_merchant_name);
        tv_cnt_orders = getViewById(R.id.tv_cnt_orders);
        tv_coupons_desc = getViewById(R.id.tv_coupons_desc);
        tv_is_close = getViewById(R.id.tv_is_close);
    }

    @Override
    public void renderView(TakeOutBean data) {
        this.data = data;
        ImageLoaderUtils.display(data.getServer_name() + data.getMerchant_image(), iv_merchant_img);
        tv_merchant_name.setText(data.getMerchant_name());
        tv_cnt_orders.setText("月售" + data.getCnt_orders() + "单");
        tv_coupons_desc.setText(data.getCoupons_description() == null ? "" : data.getCoupons_description());
        // Any non-zero value counts as closed; e.g. 1 shows the label at alpha 0.5, while 0 hides
        // it with GONE and restores full opacity. Both branches set both values, so rendering
        // another merchant on the same holder leaves nothing behind.
        boolean closed = data.getIs_close() != 0;
        tv_is_close.setVisibility(closed ? View.VISIBLE : View.GONE);
        contentView.setAlpha(closed ? 0.5f : 1f);
    }
}
