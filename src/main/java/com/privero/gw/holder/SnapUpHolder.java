package com.privero.gw.holder;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.SnapUpBean;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.view.CustomProgressBar;

/**
 * 限时抢购/城会秒列表的一行商品，按钮随状态启用或禁用
 */
public class SnapUpHolder extends BaseHolder<SnapUpBean.Data> {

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
                if (mOnSnapUpClickListener != null && !TextUtils.isEmpty(data.getProduct_id())) {
                    mOnSnapUpClickListener.onSnapUpClicked(data.getProduct_id(), tv_snap_up);
                }
            }
        });
    }

    @Override
    public void renderView(SnapUpBean.Data data) {
        this.data = data;
        switch (data.getStatus()) {
        case 0:
            tv_snap_up.setText("已售完");
            break;
        case 1:
            tv_snap_up.setText("立即抢购");
            break;
        case 2:
            tv_snap_up.setText("暂未开放");
            break;
        case 3:
            tv_snap_up.setText("已购买");
            break;
        }
        tv_snap_up.setEnabled(data.getStatus() == 1);
        pb_sale_fraction.setCurProgress(data.getYishou(), 500L);
        tv_product_name.setText(data.getProduct_name());
        tv_now_price.setText(data.getSeckill_price());
        tv_old_price.setText(data.getProduct_price());
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_sale_fraction.setText("已售" + data.getYishou() + "%");
        ImageLoaderUtils.display(data.getImag_server() + data.getProduct_image(), iv_product_img);
    }

    public void setOnSnapUpClickListener(OnSnapUpClickListener mOnSnapUpClickListener) {
        this.mOnSnapUpClickListener = mOnSnapUpClickListener;
    }

    public interface OnSnapUpClickListener {
        void onSnapUpClicked(String productId, TextView tv_snap_up);
    }
}
