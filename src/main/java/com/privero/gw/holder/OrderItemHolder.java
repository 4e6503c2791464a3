/*
 * Renders one order card: number, status name, item count, total and freight, a nested list of the
 * order's products, and up to two action buttons whose labels come from the order status. A tap on
 * either button is routed by its current label text through setEvent to an
 * OnItemButtonClickListener, so the labels written in updateState must equal the constants.
 * Product rows may add a review or after-sales button, and a tap on a product row goes to an
 * OnItemClickListener. The constructor's type is read only while product rows are drawn.
 */
package com.privero.gw.holder;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.adapter.CustomerBaseAdapter;
import com.privero.gw.bean.OrderBean;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.view.MyListView;

import java.text.DecimalFormat;
import java.util.List;

public class OrderItemHolder extends BaseHolder<OrderBean> implements
		AdapterView.OnItemClickListener {

    /**
     * Labels that setEvent compares against; text that matches none of them leads to no callback.
     */
    private static final String DENGDAICHULI = "等待处理";
    private static final String SHOUHUO = "确认收货";
    private static final String QUXIAO = "取消订单";
    private static final String TUIKUAN = "申请退款";
    private static final String SHOUHOU = "申请售后";
    private static final String PINGJIA = "评价";
    private static final String SHANCHU = "删除";
    private static final String ZHIFU = "支付";
	private ImageView iv_liucheng;
	private TextView tv_order_time;
	private TextView tv_order_number;
	private TextView tv_order_state;
	private TextView tv_product_count;
	private TextView tv_freight;
	private TextView tv_total;
	private TextView btn_left;
	private TextView btn_right;
	private MyListView lv_product_list;

	private OnItemClickListener mItemClickListener;
	private OnItemButtonClickListener mListener;

    /**
     * Chooses the after-sales or the review variant of the product-row button for status 8 orders;
     * getItemView compares it with 5.
     */
    private int type;

	/**
	 * The superclass constructor has already run initView before this assignment, so initView must
	 * not read type.
	 */
	public OrderItemHolder(int type) {
        this.type = type;
    }

    @Override
	protected void initView() {
		contentView = UIUtils.inflate(R.layout.item_order_manager);
		tv_order_number = getViewById(R.id.tv_order_number);
		tv_order_state = getViewById(R.id.tv_order_state);
		tv_product_count = getViewById(R.id.tv_product_count);
		tv_total = getViewById(R.id.tv_total);
		tv_freight = getViewById(R.id.tv_freight);
		btn_left = getViewById(R.id.btn_left);
		btn_right = getViewById(R.id.btn_right);
		lv_product_list = getViewById(R.id.lv_product_list);
		tv_order_time = getViewById(R.id.tv_order_time);
		iv_liucheng = getViewById(R.id.iv_liucheng);

		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
                    // The label, not the order status, selects the callback, so one button can
                    // trigger different actions on different orders.
                    setEvent(btn_left.getText().toString());
				}
			}
		});

		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
                    setEvent(btn_right.getText().toString());
				}
			}
		});
	}

    /**
     * The DENGDAICHULI and PINGJIA labels lead to no callback. Callers check mListener for null
     * first, because the cases use it unguarded.
     */
    protected void setEvent(String buttonText) {
        switch (buttonText) {
            case DENGDAICHULI:

                break;
            case SHOUHUO:
                mListener.onShouHuoClicked(data);
                break;
            case QUXIAO:
                mListener.onQuxiaoClicked(data);
                break;
            case TUIKUAN:
                mListener.onTuiKuanClicked(data);
                break;
            case SHOUHOU:
                mListener.onShanChuClicked(data);
                break;
            case PINGJIA:

                break;
            case SHANCHU:
                mListener.onShanChuClicked(data);
                break;
            case ZHIFU:
                mListener.onZhiFuClicked(data);
                break;

        }
    }

	@Override
	public void renderView(OrderBean data) {
		this.data = data;
		Log.e("tag", data.getOrders_id() + "");
		int orders_status_id = data.getOrders_status_id();

		tv_order_number.setText(data.getOrders_id());
		tv_order_state.setText(data.getOrders_status_name());

		// 商品数量
		tv_product_count.setText("共" + data.getData().size() + "件商品");
		// 总金额
        DecimalFormat df = new DecimalFormat("0.00");
        //用format 方法处理
        String priceNumber =df.format(Float.parseFloat(data.getOrders_point()));
		// orders_point is parsed as a float and formatted with two decimals, e.g. "12.5" becomes
		// "12.50". A string that is not a number makes parseFloat throw.
		tv_total.setText(priceNumber);
		// Sets buttons, progress image and delivery date for this status. It reads this.data, so
		// it must run after the assignment above.
		updateState(orders_status_id);
		// 包含运费
		tv_freight.setText("(含运费" + data.getYunfei() + ")");

		// A new adapter is built on every render and carries the order id and status that the
		// product rows need for their buttons.
		lv_product_list.setAdapter(new ItemProductAdapter(contentView
				.getContext(), data.getData(), data.getOrders_id(), orders_status_id));
		lv_product_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The bound check ignores any position past the end of the product list.
		if ((mItemClickListener != null)
				&& (position < data.getData().size())) {
			mItemClickListener.onItemClicked(data.getData().get(position));
		}
	}

	/** 更新按钮状态 */

	private void updateState(int orders_status_id) {
		// The holder is reused across orders, so each case sets visibility itself. An unlisted
		// status hits default and leaves buttons, date and image as the previous order left them.
		switch (orders_status_id) {
		case 0:
        case 10:
			iv_liucheng.setVisibility(View.GONE);
			tv_order_time.setVisibility(View.GONE);
			btn_right.setEnabled(true);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText("删除");
			btn_left.setVisibility(View.GONE);
			break;

		// Status 1 shows the ZHIFU label on the right and QUXIAO on the left.
		case 1:
			iv_liucheng.setVisibility(View.GONE);
			tv_order_time.setVisibility(View.GONE);
			btn_right.setEnabled(true);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText("支付");
			btn_left.setEnabled(true);
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setText("取消订单");
			break;

		// Statuses 2 and 3 show TUIKUAN with the delivery date and the liucheng_fh_bg image. For
		// merchant type 13 the right button is hidden, so the card has no action.
		case 2:
		case 3:
			btn_right.setEnabled(true);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText("申请退款");
			btn_left.setVisibility(View.GONE);
			tv_order_time.setVisibility(View.VISIBLE);
			tv_order_time.setText("(" + data.getPeisongdate() + ")");
			iv_liucheng.setVisibility(View.VISIBLE);
			iv_liucheng.setBackgroundResource(R.drawable.liucheng_fh_bg);

			if(data.getMerchant_type_id() == 13){
				btn_right.setVisibility(View.GONE);
			}
			break;

		// Status 4 falls through to 6: SHOUHUO on the right, TUIKUAN on the left, the date and
		// liucheng_sh_bg. Merchant type 13 hides the left button.
		case 4:
            
		case 6:
			btn_right.setEnabled(true);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText("确认收货");
			btn_left.setEnabled(true);
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setText("申请退款");
			iv_liucheng.setVisibility(View.VISIBLE);
			tv_order_time.setVisibility(View.VISIBLE);
			tv_order_time.setText("(" + data.getPeisongdate() + ")");
			iv_liucheng.setBackgroundResource(R.drawable.liucheng_sh_bg);
			
			if(data.getMerchant_type_id() == 13){
				btn_left.setVisibility(View.GONE);
			}
			break;

		// Status 8 shows SHANCHU on the right; product rows also switch to their per-item button
		// for this status.
		case 8:
			iv_liucheng.setVisibility(View.GONE);
			tv_order_time.setVisibility(View.GONE);
			btn_right.setEnabled(true);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText("删除");
			btn_left.setEnabled(true);
			btn_left.setVisibility(View.GONE);
			btn_left.setText("删除");
			break;

		// Status 9 leaves only a disabled left button labelled DENGDAICHULI, which maps to no
		// callback.
		case 9:
			iv_liucheng.setVisibility(View.GONE);
			tv_order_time.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
			btn_left.setEnabled(false);
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setText("等待处理");
			break;

		default:
			break;
		}
	}

	public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public void setOnItemButtonClickListener(OnItemButtonClickListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Inner rather than static, so it reads the holder's type and mListener. The listener is read
	 * at click time, so one set later still reaches rows built earlier.
	 */
	class ItemProductAdapter extends CustomerBaseAdapter<OrderBean.Data> {
		private String order_id;
		private int orders_status_id;

		public ItemProductAdapter(Context context, List<OrderBean.Data> data,
				String order_id, int orders_status_id) {
			super(context, data);
            this.orders_status_id = orders_status_id;
			this.order_id = order_id;
		}

		@Override
		protected View getItemView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = UIUtils.inflate(R.layout.item_order_product);
			}
			// Recycled rows keep their ViewHolder in the view tag, so the child lookups happen
			// once per inflated row.
			ViewHolder holder = ViewHolder.getViewHolder(convertView);
			final OrderBean.Data orderData = data.get(position);

			// Only status 8 replaces the quantity text with a per-item button.
			if(orders_status_id == 8){
			    holder.tv_product_count.setVisibility(View.GONE);
			    holder.tv_comment.setVisibility(View.VISIBLE);

	            // Type 5 takes the after-sales path keyed on sale_flg; any other type takes the
	            // review path keyed on reviews_flg. A flag outside 0 and 1 leaves the button's
	            // text, enabled state and listener from the row's previous use.
	            if(type == 5){

                    if(orderData.getSale_flg() == 0){
                        holder.tv_comment.setEnabled(true);
                        holder.tv_comment.setText("售后");
                        holder.tv_comment.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mListener!=null){
                                    mListener.onShouHouClicked(orderData,order_id);
                                }

                            }
                        });
                    }else if(orderData.getSale_flg() == 1){
                        holder.tv_comment.setEnabled(false);
                        holder.tv_comment.setText("售后处理中");
                    }
                }else{

                    if(orderData.getReviews_flg() == 0){
                        holder.tv_comment.setEnabled(true);
                        holder.tv_comment.setText("评价");
                        holder.tv_comment.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mListener!=null){
                                    mListener.onPingJiaClicked(orderData,order_id);
                                }

                            }
                        });
                    }else if(orderData.getReviews_flg() == 1){
                        holder.tv_comment.setEnabled(false);
                        holder.tv_comment.setText("已评价");
                    }
                }

            }else{
                holder.tv_product_count.setVisibility(View.VISIBLE);
                holder.tv_comment.setVisibility(View.GONE);

            }
			List<OrderBean.Data.GiftProduct> gifts = data.get(position).getGift_date();
			// 复用的条目可能还留着上次添加的赠品
			holder.ll_gift.removeAllViews();
			// When the list is null or empty, the container keeps whatever visibility it had; only
			// its children were cleared above.
			if (gifts != null && gifts.size() > 0) {
				holder.ll_gift.setVisibility(View.VISIBLE);
				for (int i = 0; i < gifts.size(); i++) {
					View view = UIUtils.inflate(R.layout.item_zengping);
					TextView tv_gift_desc = (TextView) view
							.findViewById(R.id.tv_gift_desc);
					tv_gift_desc.setText("[赠品]"
							+ gifts.get(i).getProducts_name());
					holder.ll_gift.addView(view);
				}
			}

			holder.tv_product_name.setText(orderData.getProducts_name() + "");
			holder.tv_product_new_price.setText(orderData.getPrice() + "");
            // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
            // strike-through. The struck-out text is the same getPrice value as the current price.
            holder.tv_product_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			holder.tv_product_old_price.setText(orderData.getPrice() + "");
			holder.tv_product_count.setText("x"
					+ orderData.getProducts_quantity());
			// The image address is the server name followed directly by the image path.
			ImageLoaderUtils.display(
					orderData.getServer_name() + orderData.getProducts_image(),
					holder.iv_product_icon);
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv_product_name;
		TextView tv_product_new_price;
		TextView tv_product_old_price;
		TextView tv_product_count;
		TextView tv_comment;
		ImageView iv_product_icon;
		TextView tv_gift_desc;
		TextView tv_gift_count;
		LinearLayout ll_gift;

		private ViewHolder(View view) {
			tv_product_name = (TextView) view
					.findViewById(R.id.tv_product_name);
            tv_product_new_price = (TextView) view.findViewById(R.id.tv_product_new_price);
			tv_product_old_price = (TextView) view
					.findViewById(R.id.tv_product_old_price);
			tv_product_count = (TextView) view
					.findViewById(R.id.tv_product_count);
			tv_comment = (TextView) view.findViewById(R.id.tv_comment);
			iv_product_icon = (ImageView) view
					.findViewById(R.id.iv_product_icon);
			tv_gift_desc = (TextView) view.findViewById(R.id.tv_gift_desc);
			tv_gift_count = (TextView) view.findViewById(R.id.tv_gift_count);
			ll_gift = (LinearLayout) view.findViewById(R.id.ll_gift);
		}

		/**
		 * Returns the holder cached in the tag, or creates and attaches one on first use. The view
		 * must carry no other kind of tag, or the cast fails.
		 */
		public static ViewHolder getViewHolder(View view) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			return holder;
		}
	}

	public interface OnItemClickListener {
		void onItemClicked(OrderBean.Data orderDetailData);
	}

	/**
	 * Order-level actions get the whole OrderBean. The per-product review and after-sales actions
	 * get the product entry plus the order id held by the adapter.
	 */
	public interface OnItemButtonClickListener {

		void onQuxiaoClicked(OrderBean data);

		void onTuiKuanClicked(OrderBean data);

		void onZhiFuClicked(OrderBean data);

		void onShanChuClicked(OrderBean data);

		void onShouHuoClicked(OrderBean data);
		void onPingJiaClicked(OrderBean.Data data,String order_id);
		void onShouHouClicked(OrderBean.Data data,String order_id);

	}
}
