/*
 * Binds a list of orders to an expandable list: each OrderBean is a group header showing id, date,
 * points and status, and its children are the order's product lines followed by one extra footer
 * row with totals and two action buttons. getChildrenCount adds one to the product count, and
 * getChildType tells footer from product row by index, so the two stay in step. The footer
 * buttons' labels are chosen from the order's status id. CustomerOnclickListener later picks the
 * OnDelClickListener callback from the clicked view's id and its current label, so the label
 * constants also serve as action keys.
 */
package com.privero.gw.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.OrderBean;
import com.privero.gw.utils.ImageLoaderUtils;
import com.umeng.socialize.utils.Log;

import java.text.DecimalFormat;
import java.util.List;

class OrderListAdapter extends BaseExpandableListAdapter {
	/**
	 * Button labels: onClick compares the clicked TextView's text against these with switch and
	 * equals, so any text set on a footer or header button must be one of these exact strings for
	 * a click to reach a callback.
	 */
	public static final String REFUND_ORDER = "申请退款";
	public static final String COMPLETE_ORDER = "完成";
	public static final String REFOUNDING_ORDER = "退款申请中";
	public static final String REFOUNDED_ORDER = "已退款";
	public static final String PAY_ORDER = "支付";
	public static final String DELETE_ORDER = "删除订单";
	public static final String CANCLE_ORDER = "取消订单";
	public static final String CANCLE_REFOUND_ORDER = "取消退款";
	/**
	 * Replaced by update(); every group position passed to the methods below indexes into this
	 * list, so it must not be null.
	 */
	private List<OrderBean> orders;
	private Context context;
	/**
	 * Receives every order action; while it is null, clicks on the buttons fire nothing.
	 */
	private OnDelClickListener mOnDelClickListener;// 删除监听器
	private static final String WATING_PROCESS_ORDER = "等待处理";

	public OrderListAdapter(Context context, List<OrderBean> orders) {
		this.orders = orders;
		this.context = context;
	}

	/**
	 * Only swaps the reference; the list shows the new orders only after the adapter's data-change
	 * notification is sent, for example through notifyDataSetChanged.
	 */
	public void update(List<OrderBean> orders) {
		this.orders = orders;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// For a product index the item is the order's Data entry; the footer index equals the
		// product count and has no data, so the boxed child position itself is returned. Example:
		// with two products, child 2 yields the Integer 2.
		return childPosition < orders.get(groupPosition).getData().size() ? orders.get(groupPosition)
				.getData().get(childPosition) : childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions and hasStableIds returns false, so ids do not follow an item
		// across data changes.
		return childPosition;
	}

	/**
	 * 返回0表示尾部条目，返回1表示普通条目
	 */
	public int getChildType(int groupPosition, int childPosition) {
		// Example: an order with 3 products has children 0 to 3; indices 0 to 2 return 1 for a
		// product row and index 3 returns 0 for the footer.
		return childPosition < orders.get(groupPosition).getData().size() ? 1 : 0;
	}

	public int getChildTypeCount() {
		// The base adapter reports one child type, so this yields two, letting the list recycle
		// product rows and footers separately.
		return super.getChildTypeCount() + 1;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		final OrderBean orderBean = orders.get(groupPosition);
		List<OrderBean.Data> childOrders = orderBean.getData();
		/** 加载子条目布局 */
		View view = null;
		ChildHolder childHolder = null;// 普通条目的缓存
		ChildFooterHolder footerHolder = null;// 尾部条目的缓存

		Log.e("tag", "getChildView groupPosition=" + groupPosition);

		// A fresh row is inflated from the footer or the product layout according to the child
		// type, and its view lookups are cached in a holder stored as the tag; a recycled row
		// reuses whichever holder its tag carries.
		if (convertView == null) {

			if (getChildType(groupPosition, childPosition) == 0) {// 如果当前条目是特殊条目，则加载尾部条目
				footerHolder = new ChildFooterHolder();
				view = View.inflate(context, R.layout.item_child_order_footer, null);

				footerHolder.tv_products_quantity_total = (TextView) view
						.findViewById(R.id.tv_products_quantity_total);
				footerHolder.tv_products_point_total = (TextView) view
						.findViewById(R.id.tv_products_point_total);
				footerHolder.tv_yunfei = (TextView) view.findViewById(R.id.tv_yunfei);
				footerHolder.tv_delete_cancle_order = (TextView) view
						.findViewById(R.id.tv_delete_order);
				footerHolder.tv_pay_order = (TextView) view.findViewById(R.id.tv_pay_order);
				view.setTag(footerHolder);
			} else {// 如果不是特殊条目，则加载普通条目
				childHolder = new ChildHolder();
				view = View.inflate(context, R.layout.item_order_child, null);
				childHolder.tv_products_name = (TextView) view.findViewById(R.id.tv_products_name);
				childHolder.tv_products_quantity = (TextView) view
						.findViewById(R.id.tv_products_quantity);
				childHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
				childHolder.iv_product_img = (ImageView) view.findViewById(R.id.iv_product_img);

				view.setTag(childHolder);
			}

		} else {
			view = convertView;
			if (view.getTag() instanceof ChildHolder) {
				childHolder = (ChildHolder) view.getTag();
			} else if (view.getTag() instanceof ChildFooterHolder) {
				footerHolder = (ChildFooterHolder) view.getTag();
			}
		}

		// The footer's two buttons are reconfigured on every bind because rows are recycled; the
		// labels set in each branch are what onClick later matches on.
		if (getChildType(groupPosition, childPosition) == 0) {// 如果是特殊条目

			/**
			 * orders_status_id 0,8,10: 删除订单
			 * orders_status_id 1: 取消订单 / 支付
			 * orders_status_id 2~7: 申请退款 / 完成
			 * orders_status_id 9: 等待处理
			 */
			int orders_status_id = orders.get(groupPosition).getOrders_status_id();
			Log.e("orders_status_id=" + orders_status_id);
			switch (orders_status_id) {
			case 0:
			case 8:
			case 10:
				/**
				 * Order_status id = 0,8,10： tv_delete_cancle_order=删除订单
				 * tv_pay_order隐藏
				 */
				footerHolder.tv_delete_cancle_order.setEnabled(true);
				// Status 0, 8 or 10: only the left button shows, labelled DELETE_ORDER, which
				// onClick routes to onDelClicked.
				footerHolder.tv_pay_order.setVisibility(View.GONE);
				footerHolder.tv_delete_cancle_order.setVisibility(View.VISIBLE);
				footerHolder.tv_pay_order.setText(REFUND_ORDER);
				footerHolder.tv_delete_cancle_order.setText(DELETE_ORDER);

				break;
			case 1:

				/**
				 * Order_status id = 1： tv_delete_cancle_order=取消订单
				 * tv_pay_order=支付
				 */

				footerHolder.tv_pay_order.setEnabled(true);
				// Status 1: both buttons show; the right one labelled PAY_ORDER goes to
				// onPayClicked with the whole bean, the left one labelled CANCLE_ORDER goes to
				// onCancleClicked.
				footerHolder.tv_pay_order.setVisibility(View.VISIBLE);
				footerHolder.tv_pay_order.setText(PAY_ORDER);
				footerHolder.tv_delete_cancle_order.setEnabled(true);
				footerHolder.tv_delete_cancle_order.setVisibility(View.VISIBLE);
				footerHolder.tv_delete_cancle_order.setText(CANCLE_ORDER);

				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:

				/**
				 * Order_status id = 2,3,4,5,6,7： tv_delete_cancle_order=申请退款
				 * tv_pay_order = 完成
				 */

				footerHolder.tv_delete_cancle_order.setEnabled(true);
				// Statuses 2 to 7: the right button labelled COMPLETE_ORDER routes to onComplete,
				// the left button labelled REFUND_ORDER routes to onRefundClicked.
				footerHolder.tv_pay_order.setVisibility(View.VISIBLE);
				footerHolder.tv_pay_order.setText(COMPLETE_ORDER);
				footerHolder.tv_delete_cancle_order.setVisibility(View.VISIBLE);
				footerHolder.tv_delete_cancle_order.setText(REFUND_ORDER);

				break;
			// Status 9: the left button is disabled and its label matches none of the onClick
			// cases, so it fires no callback.
			case 9:
				/**
				 * orders_status_id ： 状态9：等待处理，隐藏支付按钮，左边按钮不可点击
				 */

				footerHolder.tv_pay_order.setVisibility(View.GONE);
				footerHolder.tv_delete_cancle_order.setVisibility(View.VISIBLE);
				footerHolder.tv_delete_cancle_order.setEnabled(false);
				footerHolder.tv_delete_cancle_order.setText(WATING_PROCESS_ORDER);

				break;
			// Any other status changes neither button, so the footer keeps whatever state its
			// recycled view last had.
			default:
				break;
			}

			/** 为footer中的按钮添加事件监听 */
			footerHolder.tv_delete_cancle_order.setOnClickListener(new CustomerOnclickListener(
					groupPosition, orderBean));
			// New listeners are attached on each bind so that they capture this group's position
			// and bean rather than those of the row the view was recycled from.
			footerHolder.tv_pay_order.setOnClickListener(new CustomerOnclickListener(groupPosition,
					orderBean));

			footerHolder.tv_products_quantity_total.setText("共"
					+ orders.get(groupPosition).getProductCount() + "件商品");
			footerHolder.tv_products_point_total.setText("合计:"
					+ orders.get(groupPosition).getOrders_point());

			footerHolder.tv_yunfei.setText("含运费(" + orders.get(groupPosition).getYunfei() + ")");// 运费

		} else {// 普通条目
			// The type check above already limits this branch to indices below the product count.
			if (childPosition < childOrders.size()) {
				OrderBean.Data data = childOrders.get(childPosition);

				childHolder.tv_products_name.setText(data.getProducts_name());
				childHolder.tv_products_quantity.setText("x" + data.getProducts_quantity());
				childHolder.tv_price.setText(data.getPrice());
				// The image URL is the server name with the image path appended; String.valueOf
				// turns a null server name into the text "null".
				ImageLoaderUtils.display(context,
						new StringBuilder(String.valueOf(data.getServer_name()))
								.append(data.getProducts_image()).toString(),
						childHolder.iv_product_img);
			}
		}
		Log.e("return view");
		return view;
	}

	/**
	 * Cached views of a product row, stored as that row's tag.
	 */
	class ChildHolder {
		private ImageView iv_product_img;
		private TextView tv_products_name;
		private TextView tv_products_quantity;
		private TextView tv_price;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		/**
		 * 默认+1是为了添加一个尾部条目
		 */
		return orders.get(groupPosition).getData().size() + 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return orders.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return orders.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new GroupHolder();
			view = View.inflate(context, R.layout.item_order_group, null);
			holder.tv_order_id = (TextView) view.findViewById(R.id.tv_order_id);
			holder.tv_orders_date_purchased = (TextView) view
					.findViewById(R.id.tv_orders_date_purchased);
			holder.tv_orders_point = (TextView) view.findViewById(R.id.tv_orders_point);
			holder.tv_orders_status_name = (TextView) view.findViewById(R.id.tv_orders_status_name);
			holder.tv_del_order = (TextView) view.findViewById(R.id.tv_del_order);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GroupHolder) view.getTag();
		}
		// Attached on every bind so the header's delete button reports the group position and bean
		// currently shown in this recycled view.
		holder.tv_del_order.setOnClickListener(new CustomerOnclickListener(groupPosition,
				orders.get(groupPosition)));

		/**
		 * isShowDel为真时隐藏交易状态，显示删除订单按钮，否则隐藏删除按钮，显示交易状态
		 */
		if (orders.get(groupPosition).isShowDel()) {
			holder.tv_orders_status_name.setVisibility(View.GONE);
			holder.tv_del_order.setVisibility(View.VISIBLE);
		} else {
			holder.tv_del_order.setVisibility(View.GONE);
			holder.tv_orders_status_name.setVisibility(View.VISIBLE);
		}

		orders.get(groupPosition).setPosition(groupPosition);// 记录订单在列表中的位置

		holder.tv_order_id.setText("No." + orders.get(groupPosition).getOrders_id());
		holder.tv_orders_date_purchased.setText(orders.get(groupPosition).getOrders_date_purchased());
		holder.tv_orders_point.setText(orders.get(groupPosition).getOrders_point());
		holder.tv_orders_status_name
				.setText(orders.get(groupPosition).getOrders_status_name());

		return view;
	}

	class GroupHolder {
		private TextView tv_order_id;
		private TextView tv_orders_date_purchased;
		private TextView tv_orders_point;
		private TextView tv_orders_status_name;
		private TextView tv_del_order;
	}

	/** 封装尾部条目缓存 */
	class ChildFooterHolder {
		private TextView tv_products_quantity_total;
		private TextView tv_products_point_total;
		private TextView tv_yunfei;
		private TextView tv_pay_order;
		private TextView tv_delete_cancle_order;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 订单操作监听器
	 */
	public interface OnDelClickListener {
		// 删除监听
		public void onDelClicked(int position, String ordersId);

		// 申请退款监听
		public void onRefundClicked(int position, String ordersId);

		// 完成订单监听
		public void onComplete(int position, String ordersId);

		// 取消订单监听
		public void onCancleClicked(int position, String ordersId);

		// 支付点击监听
		public void onPayClicked(int position, OrderBean item);

		// 取消退款监听
		public void onCancleRefund(int position, String ordersId);

	}

	public void setOnDelClickListener(OnDelClickListener l) {
		mOnDelClickListener = l;
	}

	/**
	 * One instance is created per button on each bind and holds the group position and bean from
	 * that bind. onClick reads the clicked view's id to identify the button and its text to choose
	 * the callback.
	 */
	class CustomerOnclickListener implements View.OnClickListener {
		private int position;
		private OrderBean orderBean;

		public CustomerOnclickListener(int position, OrderBean orderBean) {
			this.orderBean = orderBean;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Every view this listener is set on is a TextView, so the cast holds; the label read
			// here is what selects the action.
			String btn_text = ((TextView) v).getText().toString();
			switch (v.getId()) {
			// The footer's left button and the header's delete button share one dispatch by label;
			// a label not listed here falls through without any call.
			case R.id.tv_delete_order:
			case R.id.tv_del_order:// 删除订单按钮
				if (mOnDelClickListener != null) {
					switch (btn_text) {
					case DELETE_ORDER:
						mOnDelClickListener.onDelClicked(position, orderBean.getOrders_id());
						break;
					case REFUND_ORDER:
						mOnDelClickListener.onRefundClicked(position, orderBean.getOrders_id());
						break;
					case CANCLE_ORDER:
						mOnDelClickListener.onCancleClicked(position, orderBean.getOrders_id());
						break;
					case COMPLETE_ORDER:// 完成交易
						mOnDelClickListener.onComplete(position, orderBean.getOrders_id());
						break;
					case CANCLE_REFOUND_ORDER:// 取消退款
						mOnDelClickListener.onCancleRefund(position, orderBean.getOrders_id());
						break;
					}
				}
				break;

			// The right footer button can be labelled PAY_ORDER, REFUND_ORDER or COMPLETE_ORDER;
			// the pay callback gets the full bean, the others get only its id.
			case R.id.tv_pay_order:// 点击支付按钮
				if (mOnDelClickListener != null) {
					if (btn_text.equals(PAY_ORDER)) {
						mOnDelClickListener.onPayClicked(position, orderBean);
					}else if (btn_text.equals(REFUND_ORDER)) {
						mOnDelClickListener.onRefundClicked(position, orderBean.getOrders_id());
					}else if(btn_text.equals(COMPLETE_ORDER)){
						mOnDelClickListener.onComplete(position, orderBean.getOrders_id());
					}
				}
				break;
			}
		}
	}

	/**
	 * Normalises a money string to two decimals: null or empty gives "0.00", and commas and the ￥
	 * sign are removed before parsing, so "￥1,234.5" becomes "1234.50". Text that is still not
	 * numeric after stripping makes Double.parseDouble throw NumberFormatException.
	 */
	private String formatDouble(String doub) {
		if (TextUtils.isEmpty(doub)) {
			return "0.00";
		}
		/** 去掉千位分隔符和货币符号 */
		if (doub.contains(",")) {
			doub = doub.replace(",", "");
		}
		if (doub.contains("￥")) {
			doub = doub.replace("￥", "");
		}

		DecimalFormat format = new DecimalFormat("#0.00");
		return format.format(Double.parseDouble(doub));
	}
}
