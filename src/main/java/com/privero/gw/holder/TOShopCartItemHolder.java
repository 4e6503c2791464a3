/*
 * Binds one takeaway dish row to a TOShopCartBean and reports minus and plus taps to an
 * OnMinuPlusClickListener. The holder never changes the count on a tap; the listener has to update
 * suu and call renderView again for the row to change, while clearAll is the path that resets the
 * count here. The holder keeps the last bean passed to renderView, and both clicks and clearAll
 * act on it.
 */
package com.privero.gw.holder;

import android.view.View;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.TOShopCartBean;
import com.privero.gw.utils.UIUtils;

/**
 * 外卖菜品的一行：名称、单价、数量和加减按钮，加减交给监听者处理
 */
public class TOShopCartItemHolder extends BaseHolder<TOShopCartBean> implements View.OnClickListener {

    private TextView tv_dish_name;
    private TextView tv_dish_price;
    private TextView tv_dish_count;
    private TextView tv_dish_minus;
    private TextView tv_dish_plus;

    private OnMinuPlusClickListener mOnMinuPlusClickListener;

    @Override
    protected void initView() {
        contentView = UIUtils.inflate(R.layout.item_to_shop_cart);
        tv_dish_name = getViewById(R.id.tv_dish_name);
        tv_dish_price = getViewById(R.id.tv_dish_price);
        tv_dish_count = getViewById(R.id.tv_dish_count);
        tv_dish_minus = getViewById(R.id.tv_dish_minus);
        tv_dish_plus = getViewById(R.id.tv_dish_plus);
        // Only minus and plus get this listener, which lets onClick treat every view that is not
        // minus as plus.
        tv_dish_minus.setOnClickListener(this);
        tv_dish_plus.setOnClickListener(this);
    }

    @Override
    public void renderView(TOShopCartBean data) {
        this.data = data;
        tv_dish_name.setText(data.getName());
        tv_dish_price.setText("￥" + data.getPrice());
        tv_dish_count.setText(data.getSuu() + "");
        // INVISIBLE keeps the space, so the plus button does not shift when the count drops to
        // zero; e.g. suu 0 hides the count and minus, leaving only plus.
        int visibility = data.getSuu() > 0 ? View.VISIBLE : View.INVISIBLE;
        tv_dish_count.setVisibility(visibility);
        tv_dish_minus.setVisibility(visibility);
    }

    /**
     * 清空本行的数量
     */
    public void clearAll() {
        // Without a bound bean there is nothing to clear.
        if (data != null) {
            data.setSuu(0);
            renderView(data);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set or before the first renderView are ignored.
        if (mOnMinuPlusClickListener == null || data == null) {
            return;
        }
        if (v == tv_dish_minus) {
            mOnMinuPlusClickListener.onMinuClicked(data);
        } else {
            mOnMinuPlusClickListener.onPlusClicked(data);
        }
    }

    public void setOnMinuPlusClickListener(OnMinuPlusClickListener mOnMinuPlusClickListener) {
        this.mOnMinuPlusClickListener = mOnMinuPlusClickListener;
    }

    public interface OnMinuPlusClickListener {
        void onMinuClicked(TOShopCartBean data);

        void onPlusClicked(TOShopCartBean data);
    }
}
