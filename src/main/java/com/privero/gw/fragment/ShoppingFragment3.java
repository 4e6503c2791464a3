/*
 * Shows a shopping cart screen. On resume it fetches the user's cart list and a paged list of
 * recommended products. Each cart item gets its own row view, built into a header layout that sits
 * above a load-more list; each list row shows two recommendations. The cart rows share two lists
 * of selected product ids, split by cart_type "1" versus any other value, and a running totalprice
 * that tapping a row, select-all, deleting and rebuilding all adjust. Quantity changes are posted
 * to the server and then the whole cart is fetched again, which passes through parseJson into
 * addProducts.
 */
package com.privero.gw.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.activity.DeliverActivity2;
import com.privero.gw.activity.MainActivity;
import com.privero.gw.activity.ProductDetailActivity2;
import com.privero.gw.bean.ShoppingBean;
import com.privero.gw.bean.StoresDetailsBean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.NetStatus;
import com.privero.gw.utils.RequestUtils;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.view.DragLayout;
import com.privero.gw.view.LoadmoreListView;
import com.privero.gw.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.utils.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment acts as click listener for its own buttons, and as the refresh and drag listener of
 * gw_listview; onLoadMore and onDrag below serve the last two.
 */
@Deprecated
public class ShoppingFragment3 extends BaseFragment implements OnClickListener, LoadmoreListView.OnRefreshListener,
		LoadmoreListView.OnDragListener {
	/**
	 * Read from SPUtil under "uid" with 0 as default, and read again on resume and on hidden
	 * changes, so requests use whatever value is stored at that moment.
	 */
	private int userid;
	/**
	 * Cart items from the last cart reply parsed without error; null until the first one arrives.
	 * addProducts builds one row per entry, in this order.
	 */
	private ArrayList<ShoppingBean.shopbean> datas;
	@ViewInject(R.id.rl_bianji)
	private RelativeLayout rl_bianji;
	@ViewInject(R.id.rl_normal)
	private RelativeLayout rl_normal;
	@ViewInject(R.id.check_all2)
	private RelativeLayout check_all;
	@ViewInject(R.id.total_price2)
	private TextView total_price;
	@ViewInject(R.id.btn_tijiao2)
	private Button btn_tijiao;
	@ViewInject(R.id.delete2)
	private Button delete;
	@ViewInject(R.id.gw_listview2)
	private LoadmoreListView gw_listview;
	@ViewInject(R.id.ll_empty2)
	private LinearLayout ll_empty;
	@ViewInject(R.id.img_empty2)
	private ImageView img_enpty;
	@ViewInject(R.id.collect)
	private Button collect;
	@ViewInject(R.id.guang)
	private TextView guang;
	@ViewInject(R.id.quanxuan)
	private TextView quanxuan;
	@ViewInject(R.id.gwc_error)
	private RelativeLayout gwc_error;
	@ViewInject(R.id.gwc_reload)
	private TextView gwc_reload;
	@ViewInject(R.id.shopping_botom2)
	private RelativeLayout shoppingbotom;
	/**
	 * Sum of price times count over the selected cart rows, rounded to two decimals each time it
	 * is shown.
	 */
	private float totalprice;// 总价
	@ViewInject(R.id.bianji)
	private TextView bianji;
	@ViewInject(R.id.wancheng)
	private TextView wancheng;
	@ViewInject(R.id.ll_add)
	private LinearLayout ll_add;
	private AlertDialog alertDialog;
	@ViewInject(R.id.scrlw)
	private ScrollView myscrol;
	/**
	 * Chooses whether the bottom bar shows rl_bianji or rl_normal; haveProducts reapplies this
	 * choice after each cart reload.
	 */
	private boolean isBianji = false;// 是否编辑状态
	/**
	 * While true, addProducts puts every row's product id into its selection list as it builds the
	 * rows.
	 */
	private boolean isCheckall = false;// 是否全选
	/**
	 * Ids of selected cart items whose cart_type is not "1"; checkout and delete handle this list
	 * apart from selectproduct2.
	 */
	private ArrayList<String> selectproduct;
	/**
	 * Set to true in initView and onResume, and to false in onHiddenChanged.
	 */
	private boolean isShoppiong;// 是否为购物车页面
	/**
	 * Recommended products. After the adapter exists, this same list object is owned by
	 * listadapter, so parseHomeJson2 refills it in place instead of replacing it.
	 */
	private ArrayList<StoresDetailsBean.DetailsBean> datas2;
	private View headview;
	/**
	 * One-based page number for the recommendation request; onResume and onHiddenChanged reset it
	 * to 1, and onLoadMore raises it.
	 */
	private int page = 1;
	private String cityId;
	private MyListAdapter listadapter;
	private View emptyview;
	private boolean isUp;
	private ArrayList<ShoppingBean.shopbean.GiftDate> gift_date;
	private ShoppingBean.shopbean.GiftDate giftDate;
	/**
	 * The row that was last swiped open. It is closed when another row starts opening or the list
	 * is dragged.
	 */
	private DragLayout preLayout;
	/**
	 * Header inflated from gwc_layout. noProduct and haveProducts change its layout size.
	 */
	private View addview;
	/**
	 * Ids of selected cart items whose cart_type is "1"; in showDialog each of these is deleted
	 * with its own request.
	 */
	private ArrayList<String> selectproduct2;

	/**
	 * Inflates the screen and binds the annotated fields, which must happen before any listener is
	 * attached, because the fields are null until then.
	 */
	@Override
	public View initView() {
		isShoppiong = true;
		View view = View.inflate(getActivity(), R.layout.activity_gwc2, null);
		ViewUtils.inject(this, view);
		userid = (Integer) SPUtil.getParam("uid", 0);
		selectproduct = new ArrayList<>();
		selectproduct2 = new ArrayList<>();
		check_all.setOnClickListener(this);
		btn_tijiao.setOnClickListener(this);
		bianji.setOnClickListener(this);
		delete.setOnClickListener(this);
		collect.setOnClickListener(this);
		quanxuan.setOnClickListener(this);
		gwc_reload.setOnClickListener(this);
		// Injecting the header as well binds the fields whose views live in gwc_layout. The header
		// is added here, before parseHomeJson2 sets the list adapter.
		addview = View.inflate(getActivity(), R.layout.gwc_layout, null);
		ViewUtils.inject(this, addview);
		gw_listview.addHeaderView(addview);
		guang.setOnClickListener(this);
		gw_listview.setOnRereshListener(this);
		gw_listview.setOnDragListener(this);
		// One dialog instance is created here and reused by both showDialog and showDelete, each
		// of which installs its own content view.
		alertDialog= new AlertDialog.Builder(getActivity()).create();

		return view;
	}

	/**
	 * Only switches the screen between the offline error panel and the list, based on
	 * connectivity. When online it refreshes cityId and userid; the cart and recommendation
	 * requests are sent from onResume, not here.
	 */
	@Override
	public void initdata() {
		if (!NetStatus.isNetworkConnected(getActivity())) {
			gw_listview.setVisibility(View.GONE);
			bianji.setVisibility(View.GONE);
			gwc_error.setVisibility(View.VISIBLE);
			shoppingbotom.setVisibility(View.GONE);
		}else{
			gwc_error.setVisibility(View.GONE);
			bianji.setVisibility(View.VISIBLE);
			gw_listview.setVisibility(View.VISIBLE);
			// "411000" is the default city id used when no city_id is stored.
			cityId = (String) SPUtil.getParam("city_id", "411000");
			userid = (Integer) SPUtil.getParam("uid", 0);
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown again, both selection lists are emptied, so stale ids do not
		// mark rows or feed checkout.
		if(!hidden){
			if(selectproduct!=null){
				selectproduct.clear();
			}
			if(selectproduct2!=null){
				selectproduct2.clear();
			}

		}
		// This flag becomes false whether the fragment is being hidden or shown.
		isShoppiong = false;
		userid = (Integer) SPUtil.getParam("uid", 0);
		cityId = (String) SPUtil.getParam("city_id", "411000");
		page = 1;
		if (gw_listview != null && listadapter != null) {
			gw_listview.setSelection(0);
		}


	}

	@Override
	public void onResume() {
		// Resets to the first page and requests it with isLoadMore false, so parseHomeJson2
		// replaces the recommendations instead of appending. The cart is fetched at the same time;
		// its reply rebuilds the rows.
		super.onResume();

		isShoppiong = true;
		userid = (Integer) SPUtil.getParam("uid", 0);
		cityId = (String) SPUtil.getParam("city_id", "411000");
		page = 1;
		requestHomeData2(cityId, false);
		requestData("http://mall.example/api/app_uc97.php", userid + "", cityId);
		if (gw_listview != null && listadapter != null) {
			gw_listview.setSelection(0);
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both branches rebuild the rows through addProducts and keep the current selections; only
		// the edit flag and the bottom bar change.
		case R.id.bianji:// 编辑
			if (gw_listview != null && listadapter != null) {
				gw_listview.setSelection(0);
			}
			if(!isBianji){
				isBianji = true;
				bianji.setText("完成");
				rl_normal.setVisibility(View.GONE);
				rl_bianji.setVisibility(View.VISIBLE);
				addProducts();
			}else{
				isBianji = false;
				bianji.setText("编辑");
				rl_normal.setVisibility(View.VISIBLE);
				rl_bianji.setVisibility(View.GONE);
				addProducts();
			}

			break;
		case R.id.gwc_reload: //重新请求网络
			initdata();
			break;
		case R.id.check_all2:
		// Both ids share this handler. Nothing happens until a non-empty cart has been parsed.
		case R.id.quanxuan://全选
			if(datas != null && datas.size() != 0){
				if (gw_listview != null && listadapter != null) {
					gw_listview.setSelection(0);
				}
				// Each id goes to the list that matches its cart_type. Prices are stripped of "￥"
				// and commas before parsing, e.g. "￥1,299.50" with suu "2" adds 2599.0.
				// addProducts then recomputes totalprice from the rows it marks selected, and that
				// value replaces the sum made here.
				if(!isCheckall){
					isCheckall = true;
					totalprice = 0;
					check_all.setSelected(true);
					selectproduct.clear();
					selectproduct2.clear();
					for(int i = 0; i< datas.size(); i++){
						ShoppingBean.shopbean bean = datas.get(i);
						if (TextUtils.equals("1",bean.cart_type)){
							selectproduct2.add(bean.product_id);
						}else{
							selectproduct.add(bean.product_id);
						}
						float price = Float.parseFloat(bean.price.replace("￥", "").replace(",", ""));
						float count = Float.parseFloat(bean.suu);
						totalprice += price*count;
					}
					addProducts();
				}else{
					isCheckall = false;
					check_all.setSelected(false);
					selectproduct.clear();
					selectproduct2.clear();
					totalprice = 0;
					addProducts();
				}
				// Rounds half-up to two decimals before display, e.g. 12.3456 becomes 12.35 and
				// shows as "￥12.35", while 20 shows as "￥20.0".
				BigDecimal b = new BigDecimal(totalprice);
				totalprice = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				total_price.setText("￥"+totalprice);
			}
			break;
			case R.id.btn_tijiao2:
				// Ids of items whose cart_type is not "1" come first, followed by the cart_type
				// "1" ids, in the list passed to DeliverActivity2.
				if (selectproduct.size()+selectproduct2.size()>0){
					ArrayList<String> select=new ArrayList<>();
					select.addAll(selectproduct);
					select.addAll(selectproduct2);
					DeliverActivity2.startDeliverActivity(getActivity(), select,"",false);
				}else {
					Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
				}
				break;
		case R.id.delete2://删除
			// With no selection a toast is shown and no dialog opens.
			if (selectproduct.size()+selectproduct2.size() < 1) {
				if (getActivity() != null) {
					MyToast.show(getActivity(),"请选择要删除的商品",Toast.LENGTH_SHORT);
				}
				return;
			}
			showDialog();

			break;
		case R.id.guang:// 去首页逛逛
			// Opens MainActivity with the extra "from" set to "shouye".
			Intent intent2 = new Intent(getActivity(), MainActivity.class);
			intent2.putExtra("from", "shouye");
			startActivity(intent2);
			break;
		}
	}
	/**
	 * The dialog is 3/4 of the screen width and 1/5 of the screen height minus the status bar. On
	 * a 1080×1920 screen with a 60 px status bar that gives 1080/4*3 = 810 by (1920−60)/5 = 372.
	 * The content view is set after show(), so it replaces the layout AlertDialog installs when
	 * first shown.
	 */
	public void showDialog() {
		View dialog = View.inflate(getActivity(), R.layout.dialog, null);
		int width = UIUtils.getScreenWidth(getActivity())/4*3;
		int height = (UIUtils.getScreenHeight(getActivity()) - UIUtils.getStatusBarHeight(getActivity()))/5;
		alertDialog.show();
		alertDialog.getWindow().setContentView(dialog);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		TextView yes = (TextView) dialog.findViewById(R.id.yes);
		TextView no = (TextView) dialog.findViewById(R.id.no);
		tv_content.setText("您确定要删除吗?");
		yes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selected items are taken out of datas locally first; each delete request's
				// success handler then rebuilds the rows from what is left.
				alertDialog.dismiss();
				if (selectproduct != null) {
					for (int i = 0; i < selectproduct.size(); i++) {
						String pid = selectproduct.get(i);
						for (int j = 0; j <datas.size() ; j++) {
							ShoppingBean.shopbean shopbean = datas.get(j);
							if ((pid.equals(shopbean.product_id))) {
								datas.remove(shopbean);
							}
						}
					}
					// Each cart_type "1" id is deleted with its own request.
					for (int i = 0; i < selectproduct2.size(); i++) {
						String pid = selectproduct2.get(i);
						deleteRequest("http://mall.example/api/app_uc99.php", userid + "", pid);
						//然后将对应的商品在datas中移除
						for (int j = 0; j <datas.size() ; j++) {
							ShoppingBean.shopbean shopbean = datas.get(j);
							if ((pid.equals(shopbean.product_id))) {
								datas.remove(shopbean);
							}
						}
					}
					totalprice = 0;
					total_price.setText("￥0.0");
					// Non-type-"1" ids are joined with commas for one request, e.g. ["12","34"]
					// becomes "12,34".
					String productids = "";
					if(selectproduct.size()> 0){
						for (int i = 0; i < selectproduct.size(); i++) {
							if(i == selectproduct.size()-1){
								productids += selectproduct.get(i);
							}else{
								productids += selectproduct.get(i) + ",";
							}
						}
					}
					deleteRequest("http://mall.example/api/app_uc99.php", userid + "", productids);
					// Both selections are cleared as soon as the requests are queued, so the
					// rebuild in each success handler draws every remaining row unselected.
					selectproduct.clear();
					selectproduct2.clear();

				}

			}
		});
		no.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// Setting the size after the content view keeps the computed width and height in effect.
		alertDialog.getWindow().setLayout(width,height);
	}

	public void parseJson(String cache) {
		Gson gson = new Gson();
		try {
			datas = gson.fromJson(cache, new TypeToken<ArrayList<ShoppingBean.shopbean>>() {
			}.getType());
		} catch (JsonSyntaxException e) {
			// not a cart list: the screen stays as it is, as after a failed request
			return;
		}
		if (datas == null) {// an empty reply is an empty cart
			datas = new ArrayList<ShoppingBean.shopbean>();
		}
		// Old rows are removed before either branch, so an empty cart never shows stale rows under
		// the empty view.
		if (ll_add.getChildCount() > 0) {
			ll_add.removeAllViews();
		}
		if (datas.size() == 0) {
			noProduct();
		} else {
			haveProducts();
			addProducts();
		}
	}

	/** 重置全选、编辑状态和总价 */
	public void initState() {
		isCheckall = false;
		isBianji = false;
		check_all.setSelected(false);
		totalprice = 0;
		total_price.setText("￥0.0");
		selectproduct.clear();
	}

	/**
	 * Rebuilds every cart row from datas into ll_add and recomputes totalprice from the rows whose
	 * ids are in the selection lists. It expects each suu to parse as an int, each price and
	 * msrp_price to parse as a float once "￥" and commas are removed, and activity and gift_date
	 * to be non-null.
	 */
	private void addProducts() {
		if (ll_add.getChildCount() > 0) {
			ll_add.removeAllViews();
		}
		// When detached or empty it only clears the rows and leaves totalprice and the labels as
		// they were.
		if (getActivity() == null || datas == null || datas.size() < 1) {
			return;
		}
		totalprice = 0;
		for (int i = 0; i < datas.size(); i++) {
			final ShoppingBean.shopbean shopbean = datas.get(i);
			// suu and price are fixed per row here and captured by the listeners, which read the
			// current count back from product_count instead.
			final int suu = Integer.parseInt(shopbean.suu);
			final float price = Float.parseFloat(shopbean.price.replace("￥", "").replace(",", ""));
			
			View view = View.inflate(getActivity(), R.layout.gouwucar_item2, null);
			final ViewHolder holder = new ViewHolder(view);

			// Opening one row closes the previously opened one. The delete tap handler is attached
			// when the row opens and reads the count shown at that moment.
			holder.dragLayout.setOnDragChangeListener(new DragLayout.OnDragChangeListener() {

				@Override
				public void onStartOpen(DragLayout dragLayout) {
					if (preLayout != null) {
						preLayout.close();
					}
				}

				@Override
				public void onStartClose(DragLayout dragLayout) {

				}

				@Override
				public void onOpen(DragLayout dragLayout) {
					preLayout = dragLayout;
					holder.tv_del.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int counts = Integer.parseInt(holder.product_count
									.getText().toString());
							showDelete(shopbean, counts, price);
						}
					});

				}

				@Override
				public void onDraging(DragLayout dragLayout) {

				}

				@Override
				public void onClose(DragLayout dragLayout) {

				}

			});

			//接入三方图片框架
		    if(!TextUtils.isEmpty(shopbean.products_image)){
				// The image address is server_name and products_image joined with no separator.
				ImageLoaderUtils.display(this,shopbean.server_name+shopbean.products_image,holder.img_gw);
			}
			
			
			holder.tv_title.setText(shopbean.products_name);
			// 价格 先字符处理后 转精度
			float tv_pric = Float.parseFloat(shopbean.price.replace("￥", "").replace(",", ""));
			BigDecimal b = new BigDecimal(tv_pric);
			tv_pric = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			holder.tv_price.setText("￥" + tv_pric);
			float mrcpric =Float.parseFloat(shopbean.msrp_price.replace("￥", "").replace(",", ""));
			BigDecimal b2 = new BigDecimal(mrcpric);
			mrcpric = b2.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			holder.mrcprice.setText("￥" + mrcpric);
			holder.mrcprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.product_count.setText(suu+"");
			ArrayList<ShoppingBean.shopbean.activityBean> activity = shopbean.activity;
			// Each entry with a known code overwrites manjian, so the last such entry wins; codes
			// other than 0, 1, 2, 4 and 5 leave the text unchanged. Code "0" with value1 "100" and
			// value2 "20" shows "满100减20".
			if (activity.size() > 0) {
				holder.ll_activity.setVisibility(View.VISIBLE);
				for (int j = 0; j < activity.size(); j++) {
					String code = activity.get(j).code;
					String value1 = activity.get(j).value1;
					String value2 = activity.get(j).value2;
					if("0".equals(code)){
						holder.manjian.setText("满"+value1+"减"+value2);
					}
					if("1".equals(code)){
						holder.manjian.setText("此商品享受特价"+value2+"元");

					}
					if("2".equals(code)){
						holder.manjian.setText("此商品享受特价"+value2+"折");

					}
					if("4".equals(code)){
						holder.manjian.setText("此商品参与秒杀活动");
					}
					if("5".equals(code)){
						holder.manjian.setText("此商品参与买赠活动");
					}
				}
			} else {
				holder.ll_activity.setVisibility(View.GONE);
			}


			// Rows with cart_type "1" cannot change quantity, because their plus and minus
			// controls are disabled.
			if (TextUtils.equals("1",shopbean.cart_type)){
				holder.jia.setEnabled(false);
				holder.jian.setEnabled(false);
			}else {
				holder.jia.setEnabled(true);
				holder.jian.setEnabled(true);
			}

			gift_date = shopbean.gift_date;
			// One gift_layout view is appended per gift. The container's click listener is
			// replaced on every pass, so after the loop a tap on it opens the product of the last
			// gift.
			for (int j = 0; j < gift_date.size(); j++) {
				View giftview = View.inflate(getActivity(),
						R.layout.gift_layout, null);
				TextView tv_gift_name_gouwu = (TextView) giftview
						.findViewById(R.id.tv_gift_name_gouwu);
				TextView tv_gift_num_gouwu = (TextView) giftview
						.findViewById(R.id.tv_gift_num_gouwu);
				final ShoppingBean.shopbean.GiftDate data = gift_date.get(j);
				tv_gift_name_gouwu.setText(data.products_name);
				tv_gift_num_gouwu.setText("X" + data.suu);
				holder.ll_gift_gouwu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ProductDetailActivity2.start(getActivity(), data.gift_product_id);

					}
				});
				holder.ll_gift_gouwu.addView(giftview);
			}
			// The contains checks keep ids from being added twice when rows are rebuilt while
			// select-all is on.
			if (isCheckall) {
				if (TextUtils.equals("1",shopbean.cart_type)){
					if (!selectproduct2.contains(shopbean.product_id)) {
						selectproduct2.add(shopbean.product_id);
					}
				}else {
					if (!selectproduct.contains(shopbean.product_id)) {
						selectproduct.add(shopbean.product_id);
					}
				}
			}
			// A selected row adds count times price, where count is the suu just written to
			// product_count, e.g. 3 × 9.9 adds 29.7 before rounding.
			if (TextUtils.equals("1",shopbean.cart_type)){
				if(selectproduct2.contains(shopbean.product_id)){
					holder.img_check.setSelected(true);
					int counts = Integer.parseInt(holder.product_count.getText().toString());
					totalprice += counts * price;
				}else{
					holder.img_check.setSelected(false);
				}
			}else {
				if(selectproduct.contains(shopbean.product_id)){
					holder.img_check.setSelected(true);
					int counts = Integer.parseInt(holder.product_count.getText().toString());
					totalprice += counts * price;
				}else{
					holder.img_check.setSelected(false);
				}
			}



			// The empty click listener makes rl_editor clickable, so taps there are used up; a
			// long press opens the single-item delete dialog.
			holder.rl_editor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			holder.rl_editor.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					int counts = Integer.parseInt(holder.product_count.getText().toString());
					showDelete(shopbean, counts, price);
					return true;
				}
			});

			holder.img_gw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductDetailActivity2.start(getActivity(), shopbean.product_id);
				}
			});
			// Tapping a row toggles its id in the list for its cart_type and adds or subtracts
			// price times the current count.
			holder.gwc_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int counts = Integer.parseInt(holder.product_count.getText().toString());
					if (TextUtils.equals("1",shopbean.cart_type)){
						if(selectproduct2.contains(shopbean.product_id)){
							holder.img_check.setSelected(false);
							selectproduct2.remove(shopbean.product_id);
							totalprice -= price * counts;
						}else{
							holder.img_check.setSelected(true);
							selectproduct2.add(shopbean.product_id);
							totalprice += price * counts;
						}
					}else {
						if(selectproduct.contains(shopbean.product_id)){
							holder.img_check.setSelected(false);
							selectproduct.remove(shopbean.product_id);
							totalprice -= price * counts;
						}else{
							holder.img_check.setSelected(true);
							selectproduct.add(shopbean.product_id);
							totalprice += price * counts;
						}
					}
					
					// Select-all is checked when the selection total equals the cart size, e.g.
					// with 3 items and 2 selected, selecting the third gives 3 == 3.
					if((selectproduct.size()+selectproduct2.size()) == datas.size()){
						check_all.setSelected(true);
						isCheckall = true;
					}else{
						check_all.setSelected(false);
						isCheckall = false;
					}
					BigDecimal b = new BigDecimal(totalprice);
					totalprice = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					total_price.setText("￥"+totalprice);
					if((selectproduct.size()+selectproduct2.size()) == 0){
						btn_tijiao.setText("去结算(0)");
					}else{
						int n = selectproduct.size()+selectproduct2.size();
						btn_tijiao.setText("去结算("+n+")");
					}
				}
			});
			// Only counts above 1 go down, so the minimum is 1. totalprice is not touched here;
			// the cart fetched after updateRequest succeeds rebuilds the rows, and the selections
			// are kept because addProducts reads the lists.
			holder.jian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int count = Integer.parseInt(holder.product_count.getText().toString());
					if (count > 1) {
						count--;
						if (count < 1) {
							count = 1;
						}
						holder.product_count
								.setText(Integer.toString(count));
						updateRequest(shopbean.product_id,userid+"",holder.product_count.getText().toString(),"0");
						// Puts the text cursor after the first character of the count.
						holder.product_count.setSelection(1);
					}
					
				}
			});
			// Counts go up by one and stop at 9999; as with the minus button, the new count is
			// sent with add_type "0" and the total comes from the refetched cart.
			holder.jia.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int count = Integer.parseInt(holder.product_count.getText().toString());

					if (count > 0) {
						count++;
						if (count > 9999) {
							count = 9999;
						}
						holder.product_count
								.setText(Integer.toString(count));
						updateRequest(shopbean.product_id,userid+"",holder.product_count.getText().toString(),"0");
						holder.product_count.setSelection(1);
					}
					

				}
			});
			
			ll_add.addView(view);

		}
		// The checkout label shows the number of selected ids in both lists, e.g. 1 plus 2 gives
		// "去结算(3)".
		if((selectproduct.size()+selectproduct2.size()) == 0){
			btn_tijiao.setText("去结算(0)");
		}else{
			int n = selectproduct.size()+selectproduct2.size();
			btn_tijiao.setText("去结算("+n+")");
		}
		BigDecimal b2 = new BigDecimal(totalprice);
		totalprice = b2.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		total_price.setText("￥"+totalprice);
		
		
	}

	/**
	 * Posts uid and pid, where pid is either a single product id or a comma-separated list. On
	 * success, if no items remain, the selection, flags and total are reset and the empty view is
	 * shown; addProducts then runs in every case. A failure only shows a toast.
	 */
	private void deleteRequest(String url, String uid, String product_id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("pid", product_id);

		RequestUtils.requestData(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (datas.size() == 0) {
					selectproduct.clear();
					selectproduct2.clear();
					totalprice = 0;
					total_price.setText(totalprice+"");
					isBianji = false;
					isCheckall = false;
					check_all.setSelected(false);
					noProduct();

					if (getActivity() != null) {
						MyToast.show(getActivity(),"上拉有惊喜哦",Toast.LENGTH_SHORT);
					}
				}
				addProducts();// 重新加载

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("tao", "删除失败");
				if (getActivity() != null) {
					MyToast.show(getActivity(),"删除失败",Toast.LENGTH_SHORT);
				}
			}
		}, HttpRequest.HttpMethod.POST, params);

	}

	/**
	 * Shows the empty view and hides the bottom bar and the edit button. The header is stretched
	 * to screen width by screen height minus UIUtils.dip2px(66), so the empty view fills the
	 * screen above the list.
	 */
	public void noProduct() {
		ll_empty.setVisibility(View.VISIBLE);
		shoppingbotom.setVisibility(View.GONE);
		bianji.setVisibility(View.GONE);
		if (getActivity() != null) {
			int screenWidth = UIUtils.getScreenWidth(getActivity());
			int screenHeight = UIUtils.getScreenHeight(getActivity());
			int dip2px = UIUtils.dip2px(66);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth, screenHeight - dip2px);
			if (addview != null) {
				addview.setLayoutParams(params);
				ll_empty.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Returns the header to wrap-content height and reapplies the edit or normal bottom bar
	 * according to isBianji.
	 */
	public void haveProducts() {
		ll_empty.setVisibility(View.GONE);
		UIUtils.getScreenHeight(getActivity());

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		if (addview != null) {
			addview.setLayoutParams(params);
		}
		bianji.setVisibility(View.VISIBLE);
		shoppingbotom.setVisibility(View.VISIBLE);
		if(isBianji){
			bianji.setText("完成");
			rl_normal.setVisibility(View.GONE);
			rl_bianji.setVisibility(View.VISIBLE);
		}else{
			bianji.setText("编辑");
			rl_normal.setVisibility(View.VISIBLE);
			rl_bianji.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Posts p_id, user_id, suu and add_type. On success the whole cart is fetched again with the
	 * stored city and the userid field, not the uid argument.
	 */
	public void updateRequest(String productId, String uid, String suu, String add_type) {
		RequestParams params = new RequestParams();

		params.addBodyParameter("p_id", productId);
		params.addBodyParameter("user_id", uid);
		params.addBodyParameter("suu", suu);
		params.addBodyParameter("add_type", add_type);

		RequestUtils.requestData("http://mall.example/api/app_uc92.php",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						cityId = (String) SPUtil.getParam("city_id", "411000");
						requestData("http://mall.example/api/app_uc97.php", userid + "", cityId);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("tao", "修改购物车商品数量联网失败");
						if (getActivity() != null) {
							MyToast.show(getActivity(), "联网失败，请检查网络状态", Toast.LENGTH_SHORT);
						}

					}
				}, HttpRequest.HttpMethod.POST, params);
		}

	/**
	 * Sends userid and city, and hands any response to parseJson; an error only shows a toast.
	 */
	public void requestData(String url, String user_id, String city) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", user_id);
		params.put("city", city);
		CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {

			@Override
			public void onResponse(String result) {
				Log.i("tao", "购物车数据："+result);
				LogUtils.d("---------------------->"+result);
					parseJson(result);
			}

			@Override
			public void onErrorResponse(String errorMsg) {
				if (getActivity() != null) {
					MyToast.show(getActivity(),"联网失败，请检查网络状态",Toast.LENGTH_SHORT);
				}
			}
		}).requestData(url, params);
	}
	/**
	 * Requests the current page for the given city. A reply shorter than four characters, such as
	 * "[]", counts as no more data, and only that branch calls refreshFinish.
	 */
	public void requestHomeData2(String cityId, final boolean isLoadMore) {
		String homeurl = "http://mall.example/api/app_uc127.php";
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		Log.i("tao", cityId);
		params.put("city", cityId);
		CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {

			@Override
			public void onResponse(String result) {
				if(result.length()< 4){
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					gw_listview.refreshFinish();
				}else{
					parseHomeJson2(result, isLoadMore);
				}
			}

			@Override
			public void onErrorResponse(String errorMsg) {
				Log.i("tao", "获取推选商品数据失败");
				if (getActivity() != null) {
					MyToast.show(getActivity(),"联网失败，请检查网络状态",Toast.LENGTH_SHORT);
				}
			}
		}).requestData(homeurl, params);
	}
	protected void parseHomeJson2(String result, boolean isLoadMore) {
		// Removes the byte order mark character, which Gson would not accept at the start of JSON.
		result = result.replace("\ufeff", "");
		Gson gson = new Gson();
		// The first reply creates the adapter around datas2; later replies either append for
		// load-more or clear and refill the same list, so the adapter keeps seeing it.
		if (listadapter == null) {
			datas2 = gson.fromJson(result,new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {
					}.getType());
			listadapter = new MyListAdapter(datas2);
			gw_listview.setAdapter(listadapter);
		} else if (isLoadMore) {
			datas2.addAll(gson.fromJson(result,
					new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>(
					) {
					}.getType()));
			listadapter.notifyDataSetChanged();
		} else {
			datas2.clear();
			datas2.addAll(gson.fromJson(result,new TypeToken<ArrayList<StoresDetailsBean.DetailsBean>>() {
							}.getType()));
			listadapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request, so the first load-more asks for page 2.
		page++;
		requestHomeData2(cityId, true);
	}

	/**
	 * Views of one list row, holding a left and a right product cell.
	 */
	class ViewHolder2 {
		LinearLayout ll_listleft;
		LinearLayout ll_listright;
		ImageView product_img;
		ImageView product_img2;
		TextView product_name;
		TextView product_name2;
		TextView product_price;
		TextView product_price2;
		TextView product_msrp_price;
		TextView product_msrp_price2;
	}

	/**
	 * Shows recommended products two per row; the list it holds is the same object as datas2.
	 */
	public class MyListAdapter extends BaseAdapter {
		private ArrayList<StoresDetailsBean.DetailsBean> listdatas;

		public MyListAdapter(ArrayList<StoresDetailsBean.DetailsBean> datas) {
			this.listdatas = datas;
		}

		// 每行显示左右两个商品
		@Override
		public int getCount() {
			return listdatas.size() / 2;
		}

		@Override
		public Object getItem(int position) {
			return listdatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder2 vh = null;
			if (convertView == null) {
				vh = new ViewHolder2();
				convertView = View.inflate(getActivity(),
						R.layout.list_ll_loadmore, null);
				vh.product_img = (ImageView) convertView
						.findViewById(R.id.product_img);
				vh.product_img2 = (ImageView) convertView
						.findViewById(R.id.product_img2);
				vh.product_msrp_price = (TextView) convertView
						.findViewById(R.id.product_msrp_price);
				vh.product_msrp_price2 = (TextView) convertView
						.findViewById(R.id.product_msrp_price2);
				vh.product_name = (TextView) convertView
						.findViewById(R.id.gw_product_name);
				vh.product_name2 = (TextView) convertView
						.findViewById(R.id.product_name2);
				vh.product_price = (TextView) convertView
						.findViewById(R.id.product_price);
				vh.product_price2 = (TextView) convertView
						.findViewById(R.id.product_price2);

				vh.ll_listleft = (LinearLayout) convertView
						.findViewById(R.id.ll_listleft);
				vh.ll_listright = (LinearLayout) convertView
						.findViewById(R.id.ll_listright);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder2) convertView.getTag();
			}
			if (vh != null) {
				if (position * 2 < listdatas.size()) {
					final StoresDetailsBean.DetailsBean detailsBean = listdatas.get(position * 2);
					if (vh != null && detailsBean != null
							&& vh.product_name != null
							&& detailsBean.products_name != null) {
						vh.product_name.setText(detailsBean.products_name);
					}
					if (vh != null && detailsBean != null
							&& vh.product_price != null
							&& detailsBean.price != null) {
						vh.product_price.setText(detailsBean.price);
					}

					if (vh != null && detailsBean != null
							&& vh.product_msrp_price != null
							&& detailsBean.msrp_price != null) {
						vh.product_msrp_price.setText(detailsBean.msrp_price);
						vh.product_msrp_price.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
					}
					if (vh != null && detailsBean != null && !TextUtils.isEmpty(detailsBean.products_image)
							&& vh.product_img != null) {
						//使用三方图片加载框架
						ImageLoaderUtils.display(ShoppingFragment3.this,detailsBean.server_name+detailsBean.products_image, vh.product_img);
					}
					if (vh != null && vh.ll_listleft != null) {
						vh.ll_listleft.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ProductDetailActivity2.start(getActivity(), detailsBean.products_id);
							}
						});
					}

					// 2p+1 is always in range, since p is less than size/2, so 2p+1 is at most
					// size−1.
					final StoresDetailsBean.DetailsBean detailsBean2 = listdatas.get(position * 2 + 1);
					if (vh != null && vh.product_name2 != null
							&& detailsBean2 != null) {
						vh.product_name2.setText(detailsBean2.products_name);
					}
					if (vh != null && vh.product_price2 != null
							&& detailsBean2 != null) {
						vh.product_price2.setText(detailsBean2.price);
					}

					if (vh != null && vh.product_msrp_price2 != null
							&& detailsBean2 != null) {
						vh.product_msrp_price2.setText(detailsBean2.msrp_price);
						vh.product_msrp_price2.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
					}

					if (vh != null && detailsBean != null && !TextUtils.isEmpty(detailsBean2.products_image)) {
						ImageLoaderUtils.display(ShoppingFragment3.this,detailsBean2.server_name+detailsBean2.products_image, vh.product_img2);
					}
					if (vh != null && vh.ll_listright != null) {
						vh.ll_listright
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										ProductDetailActivity2.start(getActivity(), detailsBean2.products_id);
									}
								});
					}

				}
			}

			return convertView;

		}

	}

	@Override
	public void onDrag() {
		if (preLayout != null) {
			preLayout.close();
		}

	}

	/**
	 * Views of one cart row. A new holder is made for each row every time addProducts runs; rows
	 * are not recycled.
	 */
	class ViewHolder {
		DragLayout dragLayout;
		RelativeLayout gwc_item;
		RelativeLayout rl_editor;
		LinearLayout ll_activity;
		TextView manjian;
		ImageView img_gw;
		ImageView img_check;
		TextView tv_title;
		TextView tv_price;
		TextView mrcprice;
		ImageView jia;
		ImageView jian;
		EditText product_count;
		TextView tv_del;
		LinearLayout ll_gift_gouwu;

		public ViewHolder(View view) {
			dragLayout = (DragLayout) view.findViewById(R.id.drag_layout);
			gwc_item = (RelativeLayout) view.findViewById(R.id.gwc_item);
			rl_editor = (RelativeLayout) view.findViewById(R.id.rl_editor);
			ll_activity = (LinearLayout) view.findViewById(R.id.ll_activity);
			manjian = (TextView) view.findViewById(R.id.manjian);
			img_gw = (ImageView) view.findViewById(R.id.img_gw);
			img_check = (ImageView) view.findViewById(R.id.im_check);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			mrcprice = (TextView) view.findViewById(R.id.mrcprice);
			jia = (ImageView) view.findViewById(R.id.jia);
			jian = (ImageView) view.findViewById(R.id.jian);
			product_count = (EditText) view.findViewById(R.id.product_count);
			tv_del = (TextView) view.findViewById(R.id.tv_del);
			ll_gift_gouwu = (LinearLayout) view.findViewById(R.id.ll_gift_gouwu);

		}
	}

	/**
	 * Confirms and deletes one cart item. The request is sent, the item is removed from datas and
	 * from the list for its cart_type, and totalprice drops only if the item was selected, e.g. a
	 * total of 40.0 with price 12.5 and counts 2 becomes 15.0. Choosing no closes the open row.
	 */
	public void showDelete(final ShoppingBean.shopbean shopbean, final int counts, final float price) {
		View dialog = View.inflate(getActivity(), R.layout.dialog, null);
		int width = UIUtils.getScreenWidth(getActivity()) / 4 * 3;
		int height = (UIUtils.getScreenHeight(getActivity()) - UIUtils
				.getStatusBarHeight(getActivity())) / 5;
		alertDialog.show();
		alertDialog.getWindow().setContentView(dialog);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		TextView yes = (TextView) dialog.findViewById(R.id.yes);
		TextView no = (TextView) dialog.findViewById(R.id.no);
		tv_content.setText("您确定要删除吗?");
		yes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				deleteRequest("http://mall.example/api/app_uc99.php",
						userid + "", shopbean.product_id);
				datas.remove(shopbean);
				// Selection is checked before removing the id, because afterwards contains would
				// always be false and the total would not change.
				boolean selected = selectproduct.contains(shopbean.product_id) || selectproduct2.contains(shopbean.product_id);
				if (TextUtils.equals("1",shopbean.cart_type)){
					selectproduct2.remove(shopbean.product_id);
				}else {
					selectproduct.remove(shopbean.product_id);
				}
				if (selected)
					totalprice -= price * counts;
				BigDecimal b3 = new BigDecimal(totalprice);
				totalprice = b3.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				total_price.setText("￥" + totalprice);
			}
		});
		no.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if (preLayout != null) {
					preLayout.close();
				}
			}
		});
		alertDialog.getWindow().setLayout(width, height);
	}
}
