/*
 * Runs a shopping-cart screen: cart items are drawn as hand-built row views inside a header placed
 * above a two-column list of recommended products. A presenter loads and changes data and reports
 * back through showShoppingList, showShoopinglGoods and toast. Selection, the running total and
 * the select-all flag are fields shared by the row listeners, the check-all branch and the delete
 * dialogs. Each time the rows are rebuilt, addProducts recomputes the total from the current
 * selection. initState resets that state before each reload, which happens on resume, on being
 * shown again and on a pull to refresh.
 */
package com.privero.gw.fragment.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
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
import com.privero.gw.fragment.BaseFragment;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.NetStatus;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.view.DragLayout;
import com.privero.gw.view.LoadmoreListView;
import com.privero.gw.view.MyToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.utils.Log;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The fragment acts as its own click handler, load-more and drag listener for the list,
 * swipe-refresh listener, and the view side of ShoppingContract.
 */
public class ShoppingFragment extends BaseFragment implements View.OnClickListener, LoadmoreListView.OnRefreshListener,
		LoadmoreListView.OnDragListener, ShoppingContract.View, SwipeRefreshLayout.OnRefreshListener {
	@ViewInject(R.id.gw_listview2)
	private LoadmoreListView gw_listview;

	@ViewInject(R.id.check_all2)
	private RelativeLayout check_all;

	@ViewInject(R.id.shopping_botom2)
	private RelativeLayout shoppingbotom;// 底部布局

	@ViewInject(R.id.btn_tijiao2)
	private Button btn_tijiao;

	@ViewInject(R.id.total_price2)
	private TextView total_price;

	@ViewInject(R.id.delete2)
	private Button delete;

	@ViewInject(R.id.rl_normal)
	private RelativeLayout rl_normal;

	@ViewInject(R.id.rl_bianji)
	private RelativeLayout rl_bianji;

	@ViewInject(R.id.collect)
	private Button collect;

	@ViewInject(R.id.ll_add)
	private LinearLayout ll_add;

	@ViewInject(R.id.ll_empty2)
	private LinearLayout ll_empty; // 空布局可以设为此布局

	@ViewInject(R.id.bianji)
	private TextView bianji;

	@ViewInject(R.id.wancheng)
	private TextView wancheng;

	@ViewInject(R.id.quanxuan)
	private TextView quanxuan;

	/**
	 * Edit-mode flag. The edit button toggles it, and haveProducts reads it so the label and the
	 * two bottom panels match after a reload.
	 */
	private boolean isBianji;
	@ViewInject(R.id.scrlw)
	private ScrollView myscrol;
	/** 推荐商品数据 **/

	private MyListAdapter listadapter;

	private boolean isLoadMore;

	/**
	 * Page number of the recommended list. initState and onHiddenChanged reset it to 1;
	 * showShoopinglGoods replaces the list on page 1 and appends on any other page.
	 */
	private int page;

	/**
	 * Header view inflated from its own layout and added to the list. noProduct stretches it to
	 * nearly full screen height so the empty layout fills the screen.
	 */
	private View addview;

	@ViewInject(R.id.img_empty2)
	private ImageView img_enpty;

	/**
	 * Sum of count times unit price over the selected items. It is rounded to two decimals after
	 * each change and shown as the total.
	 */
	private float totalprice;

	/**
	 * Select-all flag. While it is set, every row built by addProducts is added to the selection,
	 * including rows loaded after select-all was pressed.
	 */
	private boolean isCheckall;

	@ViewInject(R.id.gwc_error)
	private RelativeLayout gwc_error;

	@ViewInject(R.id.gwc_reload)
	private TextView gwc_reload;

	private int userid;

	@ViewInject(R.id.guang)
	private TextView guang;

	/**
	 * Cart items from the last showShoppingList call. It stays null until the first one arrives,
	 * and addProducts draws nothing while it is null or empty.
	 */
	private ArrayList<ShoppingBean.shopbean> datas;

	/**
	 * Selected cart items, compared by contains/remove on the bean objects. It is created in
	 * onCreate, so the null check in initState only matters before that.
	 */
	private ArrayList<ShoppingBean.shopbean> selectproduct;

	/**
	 * Row whose swipe menu was opened last. It is closed when another row starts opening or when a
	 * single delete is cancelled.
	 */
	protected DragLayout preLayout;
	/**
	 * One dialog instance, created in initView and reused by both showDelete and showDialog.
	 */
	private AlertDialog alertDialog;

	// 下拉刷新
	@ViewInject(R.id.srl_refresh_gouwu)
	SwipeRefreshLayout srl_refresh;
	ArrayList<String> selectGoods;
	/**
	 * Created in onCreate with this fragment as its view. initdata, onResume, onHiddenChanged and
	 * onRefresh call its initData.
	 */
	ShoppingContract.Presenter presenter;

	/**
	 * Resets edit mode, total, select-all and page. When the selection list exists, it also clears
	 * it and rebuilds the rows so the checkmarks, total and checkout label show no selection. The
	 * edit button's text is not changed here; haveProducts sets it.
	 */
	public void initState() {
		isBianji = false;
		totalprice = 0;// 总钱数
		isCheckall = false;
		if (selectproduct != null) {
			selectproduct.clear();
			addProducts();
			check_all.setSelected(false);
		}
		page = 1;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter must exist before onResume calls initData, which is why it is built here
		// rather than in initView.
		presenter = new ShoppingPresenter(this);
		selectproduct = new ArrayList<>();
	}

	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.activity_gwc2, null);
		// Binds the annotated fields found in the main layout. The second inject below binds the
		// fields whose views live in the header layout.
		ViewUtils.inject(this, view);
		check_all.setOnClickListener(this);
		btn_tijiao.setOnClickListener(this);
		bianji.setOnClickListener(this);
		delete.setOnClickListener(this);
		collect.setOnClickListener(this);
		quanxuan.setOnClickListener(this);
		gwc_reload.setOnClickListener(this);
		addview = View.inflate(getActivity(), R.layout.gwc_layout, null);
		ViewUtils.inject(this, addview);
		gw_listview = (LoadmoreListView) view.findViewById(R.id.gw_listview2);
		// The header is added here; the adapter is only set later in showShoopinglGoods.
		gw_listview.addHeaderView(addview);

		guang.setOnClickListener(this);
		gw_listview.setOnRereshListener(this);
		gw_listview.setOnDragListener(this);
		srl_refresh.setColorScheme(android.R.color.holo_purple,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		srl_refresh.setOnRefreshListener(this);
		// Built once here, then given fresh content each time a delete dialog is shown.
		alertDialog = new AlertDialog.Builder(getActivity()).create();
		return view;
	}


	@Override
	public void initdata() {
		// With no network, the list, edit button and bottom bar are hidden and the error panel is
		// shown. Its reload view runs this method again.
		if(!NetStatus.isNetworkConnected(getActivity())){
			gw_listview.setVisibility(View.GONE);
			bianji.setVisibility(View.GONE);
			gwc_error.setVisibility(View.VISIBLE);
			shoppingbotom.setVisibility(View.GONE);
		}else {
			gwc_error.setVisibility(View.GONE);
			bianji.setVisibility(View.VISIBLE);
			gw_listview.setVisibility(View.VISIBLE);
			presenter.initData();
		}
	}


	public void onDrag() {
	}

	/**
	 * initState keeps page at least 1, so each load-more raises it first. For example, page 1
	 * becomes 2, and showShoopinglGoods appends the second page.
	 */
	public void onLoadMore() {
		if (page > 0) {
			page++;
			presenter.upDataGoods(page);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Toggles edit mode, switches the visible bottom panel and rebuilds the rows. Scrolling to
		// position 0 brings the header with the cart rows into view.
		case R.id.bianji:// 编辑
			if (gw_listview != null && listadapter != null) {
				gw_listview.setSelection(0);
			}
			if (!isBianji) {
				isBianji = true;
				bianji.setText("完成");
				rl_normal.setVisibility(View.GONE);
				rl_bianji.setVisibility(View.VISIBLE);
				addProducts();
			} else {
				isBianji = false;
				bianji.setText("编辑");
				rl_normal.setVisibility(View.VISIBLE);
				rl_bianji.setVisibility(View.GONE);
				addProducts();
			}
			break;
		case R.id.gwc_reload:
			initdata();
			break;

		// Both select-all controls share this branch, and it does nothing while no cart items are
		// loaded.
		case R.id.check_all2:
		case R.id.quanxuan:
			if (datas != null && datas.size() != 0) {
				if (gw_listview != null && listadapter != null) {
					gw_listview.setSelection(0);
				}
				if (!isCheckall) {
					isCheckall = true;
					totalprice = 0;
					check_all.setSelected(true);
					selectproduct.clear();
					// The price string loses its currency sign and thousands commas before
					// parsing. For example, "￥1,299.00" times suu "2" adds 2598.0. addProducts
					// below then recomputes the total from the rows it builds.
					for (ShoppingBean.shopbean s : datas) {
						// 全选是当前加载的数据集合。如果加载够，则集合就会多，那么就可以全选。但是如果不加载够的话则只能选择当前已加载的集合。
						selectproduct.clear();
						selectproduct.addAll(datas);
						float price = Float.parseFloat(s.price.replace("￥", "").replace(",", ""));
						float count = Float.parseFloat(s.suu);
						totalprice += price * count;
					}
					addProducts();
				} else {
					isCheckall = false;
					check_all.setSelected(false);
					selectproduct.clear();
					totalprice = 0;
					addProducts();
				}
				// Rounds half-up to two decimals, e.g. 19.999 becomes 20.0. Because the float is
				// printed directly, the label reads "￥20.0" rather than "￥20.00".
				BigDecimal b = new BigDecimal(totalprice);
				totalprice = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				total_price.setText("￥" + totalprice);
			}
			break;

		case R.id.btn_tijiao2:
			// Product ids of the selected items are handed to DeliverActivity2. With no selection,
			// only a toast is shown.
			ArrayList<String> sList = new ArrayList<String>();
			for (ShoppingBean.shopbean s : selectproduct) {
				sList.add(s.getProduct_id());
			}
			if (selectproduct.size() > 0) {
				DeliverActivity2.startDeliverActivity(getActivity(), sList, "", false);
			} else {
				Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.delete2:
			// Bulk delete needs at least one selected item; the confirmation dialog does the rest.
			if (selectproduct.size() < 1) {
				if (getActivity() != null) {
					MyToast.show(getActivity(), "请选择要删除的商品", Toast.LENGTH_SHORT);
				}
			} else {
				showDialog();
			}
			break;
		case R.id.guang:
			// Opens MainActivity with the extra "from" set to "shouye".
			Intent intent2 = new Intent(getActivity(), MainActivity.class);
			intent2.putExtra("from", "shouye");
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Page is reset on both hide and show. Only showing again triggers a state reset and a
		// reload, guarded in case the presenter does not yet exist.
		page = 1;
		if (!hidden) {
			if (gw_listview != null && listadapter != null) {
				gw_listview.setSelection(0);
			}
			initState();
			if(presenter!=null){
			presenter.initData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume resets the selection and edit state and reloads the cart from the presenter.
		initState();
		presenter.initData();
	}

	// 往ll_add里面添加数据并处理事件等
	private void addProducts() {
		if (ll_add.getChildCount() > 0) {// 清空
			ll_add.removeAllViews();
		}
		if(getActivity()!=null && datas!=null && datas.size()>=1){
		Log.i("tao", "------------->addProducts : " + datas.toString());
		totalprice = 0;
		for (int i = 0; i < datas.size(); i++) {
			final ShoppingBean.shopbean shopbean = datas.get(i);
			final int suu = Integer.parseInt(shopbean.suu);
			final float price = Float.parseFloat(shopbean.price.replace("￥", "").replace(",", ""));
			final View view = View.inflate(getActivity(), R.layout.gouwucar_item2,
					null);

			final ViewHolder holder = new ViewHolder(view);
			// Opening one row's swipe menu closes the previously opened row. Once open, its delete
			// view asks for a single-item delete, reading the count from the row's count field.
			holder.dragLayout
					.setOnDragChangeListener(new DragLayout.OnDragChangeListener() {
						@Override
						public void onStartOpen(DragLayout view) {
							if (preLayout != null) {
								preLayout.close();
							}
						}

						@Override
						public void onStartClose(DragLayout view) {
						}

						@Override
						public void onOpen(DragLayout view) {
							preLayout = view;
							// 删除此处的显示
							holder.tv_del.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									final int counts = Integer.parseInt(holder.product_count
											.getText().toString());
									showDelete(shopbean, counts, price);
								}
							});
						}

						@Override
						public void onDraging(DragLayout view) {
						}

						@Override
						public void onClose(DragLayout view) {
						}
					});

			// 图片
			if (!TextUtils.isEmpty(shopbean.products_image)) {
				ImageLoaderUtils.display(this, shopbean.server_name
						+ shopbean.products_image, holder.img_gw);
			}

			// 名称
			holder.tv_title.setText(shopbean.products_name);
			// 现价格
			float tv_pric = Float.parseFloat(shopbean.price.replace("￥", "")
					.replace(",", ""));
			// Displayed price is rounded half-up to two decimals, e.g. "￥1,299.5" is shown as
			// "￥1299.5".
			BigDecimal b = new BigDecimal(tv_pric);
			tv_pric = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			holder.tv_price.setText("￥" + tv_pric);
			// 原价格
			float mrcpric = Float.parseFloat((shopbean.msrp_price).replace(
					"￥", "").replace(",", ""));
			BigDecimal b2 = new BigDecimal(mrcpric);
			mrcpric = b2.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			holder.mrcprice.setText("￥" + mrcpric);
			// 划线设置,设置为中间线
			holder.mrcprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.product_count.setText(suu + "");
			// 促销*****************************************
			final ArrayList<ShoppingBean.shopbean.activityBean> activity = shopbean.activity;
			// Each promotion entry overwrites the same text view, so the last entry with a known
			// code wins. For example, codes "0" then "5" leave the text for "5"; unknown codes
			// leave the text unchanged.
			if (activity.size() > 0) {
				holder.ll_activity.setVisibility(View.VISIBLE);
				for (int j = 0; j < activity.size(); j++) {
					String code = activity.get(j).code;
					String value1 = activity.get(j).value1;
					String value2 = activity.get(j).value2;
					if ("0".equals(code)) {
						holder.manjian.setText("满" + value1 + "减" + value2);
					}
					if ("1".equals(code)) {
						holder.manjian.setText("此商品享受特价" + value2 + "元");
					}
					if ("2".equals(code)) {
						holder.manjian.setText("此商品享受特价"+value2+"折");
					}
					if ("4".equals(code)) {
						holder.manjian.setText("此商品参与秒杀活动");
					}
					if ("5".equals(code)) {
						holder.manjian.setText("此商品参与买赠活动");
					}

				}
			} else {
				holder.ll_activity.setVisibility(View.GONE);
			}

			// Items with cart_type "1" get their plus and minus buttons disabled, so their
			// quantity cannot be changed here.
			if (TextUtils.equals("1", shopbean.cart_type)) {

				holder.jia.setEnabled(false);
				holder.jian.setEnabled(false);
			} else {
				holder.jia.setEnabled(true);
				holder.jian.setEnabled(true);
			}

			// 赠品
			final ArrayList<ShoppingBean.shopbean.GiftDate> gift_date = shopbean.gift_date;
			// Adds one line per gift under this row, and tapping a gift line opens that gift's
			// product detail.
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
				giftview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ProductDetailActivity2.start(getActivity(), data.gift_product_id);
					}
				});
				holder.ll_gift_gouwu.addView(giftview);

			}

			// Keeps select-all true to its meaning after a rebuild by adding any row that is not
			// yet selected.
			if (isCheckall) {// 保证全选，如果有加载，则选择在全选时有加载来的数据。
				if (!selectproduct.contains(shopbean)) {
					selectproduct.add(shopbean);
				}
			}

			// A selected row adds its count times its unit price to the total being rebuilt, e.g.
			// count 3 at 12.5 adds 37.5.
			if (selectproduct.contains(shopbean)) {
				holder.img_check.setSelected(true);
				int counts = Integer.parseInt(holder.product_count.getText().toString());
				totalprice += counts * price;
			} else {
				holder.img_check.setSelected(false);
			}

			holder.rl_editor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}

			});
			// A long press on the editor area asks to delete this single item, the same way the
			// swipe menu's delete does.
			holder.rl_editor
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							final int counts = Integer.parseInt(holder.product_count
									.getText().toString());
							showDelete(shopbean, counts, price);
							return true;
						}
					});

			holder.img_gw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProductDetailActivity2.start(getActivity(), shopbean.product_id);
				}
			});
			// Tapping a row toggles its selection and adjusts the total by count times price
			// instead of rebuilding. For example, 21.0 selected plus a tapped 3.0 item gives 24.0.
			// Select-all turns on only when the selection size equals the loaded item count.
			holder.gwc_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final int counts = Integer.parseInt(holder.product_count.getText().toString());

					if (selectproduct.contains(shopbean)) {// 如果已经选定则取消
						holder.img_check.setSelected(false);
						selectproduct.remove(shopbean);
						totalprice -= counts * price;

					} else {
						holder.img_check.setSelected(true);
						selectproduct.add(shopbean);
						totalprice += counts * price;
					}
					// 全选
					if (selectproduct.size() == datas.size()) {
						check_all.setSelected(true);
						isCheckall = true;
					} else {
						check_all.setSelected(false);
						isCheckall = false;
					}

					BigDecimal b = new BigDecimal(totalprice);
					totalprice = b.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue();

					total_price.setText("￥" + totalprice);

					if (selectproduct.size() == 0) {
						btn_tijiao.setText("去结算(0)");
					} else {
						btn_tijiao.setText("去结算(" + selectproduct.size() + ")");
					}

				}
			});
			// Decreases the quantity, but never below 1. The new value is stored in the bean, sent
			// to the presenter, and the rows are rebuilt, which also recomputes the total.
			holder.jian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = Integer.parseInt(shopbean.getSuu());
					if (count > 1) {
						count--;
						if (count < 1)
							count = 1;
						holder.product_count.setText(Integer.toString(count));
						shopbean.setSuu(count + "");
						presenter.upDateShoopingGoods(shopbean,"0");
						holder.product_count.setSelection(1);
						addProducts();

					}
				}
			});
			// Increases the quantity with a cap of 9999; at 9999 the same value is still sent to
			// the presenter. The rows are rebuilt afterwards, as with the minus button.
			holder.jia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = Integer.parseInt(shopbean.getSuu());
					if (count > 0) {
						count++;
						if (count > 9999) {
							count = 9999;
						}
						holder.product_count.setText(Integer.toString(count));
						shopbean.setSuu(count + "");
						presenter.upDateShoopingGoods(shopbean,"0");
						holder.product_count.setSelection(1);
						addProducts();
					}
				}
			});

			ll_add.addView(view);
		}
		// Checkout label shows how many items are selected, for example "(3)".
		if (selectproduct.size() == 0) {
			btn_tijiao.setText("去结算(0)");
		} else {
			btn_tijiao.setText("去结算(" + selectproduct.size() + ")");
		}
		BigDecimal b = new BigDecimal(totalprice);
		totalprice = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		total_price.setText("￥" + totalprice);
		}

	}

	// 滑动删除 只能删除一个
	public void showDelete(final ShoppingBean.shopbean shopbean, final int counts,
			final float price) {
		View dialog = View.inflate(getActivity(), R.layout.dialog, null);
		int width = (UIUtils.getScreenWidth(getActivity())) / 4 * 3;
		int height = (UIUtils.getScreenHeight(getActivity()) - UIUtils
				.getStatusBarHeight(getActivity())) / 5;
		alertDialog.show();
		alertDialog.getWindow().setContentView(dialog);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		TextView yes = (TextView) dialog.findViewById(R.id.yes);
		TextView no = (TextView) dialog.findViewById(R.id.no);
		tv_content.setText("您确定要删除吗?");
		final ArrayList<ShoppingBean.shopbean> sList = new ArrayList<ShoppingBean.shopbean>();
		sList.add(shopbean);
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

				// The row is removed from datas and, if selected, its amount is taken off the total
				// and the row leaves the selection right away, while the row views stay until
				// addProducts runs again.
				presenter.deleateShoppingGoods(sList);
				datas.remove(shopbean);

				if (selectproduct.contains(shopbean))
					totalprice -= counts * price;
				BigDecimal b3 = new BigDecimal(totalprice);
				totalprice = b3.setScale(2, BigDecimal.ROUND_HALF_UP)
						.floatValue();

				total_price.setText("￥" + totalprice);
				selectproduct.remove(shopbean);
				btn_tijiao.setText("去结算(" + selectproduct.size() + ")");
			}
		});
		// Cancelling also closes the swipe menu that led here.
		no.setOnClickListener(new View.OnClickListener() {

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

	/**
	 * Confirms deleting every selected item, with the same sizing as showDelete. On confirm, the
	 * total is zeroed, the whole selection is sent to the presenter and the selection is cleared.
	 * datas and the row views are not changed here.
	 */
	public void showDialog() {
		View dialog = View.inflate(getActivity(), R.layout.dialog, null);
		int width = (UIUtils.getScreenWidth(getActivity())) / 4 * 3;
		int height = (UIUtils.getScreenHeight(getActivity()) - UIUtils
				.getStatusBarHeight(getActivity())) / 5;

		if (alertDialog == null) {
			new AlertDialog.Builder(getActivity()).create();
		}
		alertDialog.show();
		alertDialog.getWindow().setContentView(dialog);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		TextView yes = (TextView) dialog.findViewById(R.id.yes);
		TextView no = (TextView) dialog.findViewById(R.id.no);
		tv_content.setText("您确定要删除吗?");
		final ArrayList<ShoppingBean.shopbean> sList = new ArrayList<ShoppingBean.shopbean>();
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				boolean isNull = (selectproduct == null);
				boolean isEmpty = selectproduct.size() == 0;
				boolean noSelection = (isNull | isEmpty);
				if (!noSelection) {
					totalprice = 0;
					total_price.setText("￥0.0");
					presenter.deleateShoppingGoods(selectproduct);
					selectproduct.clear();

				}

			}
		});
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		alertDialog.getWindow().setLayout(width, height);
	}


	/**
	 * Stops the refresh spinner, resets state, switches between the empty and filled layouts, and
	 * then stores and draws the new list. initState runs before datas is replaced, so its rebuild
	 * still uses the previous list; the final addProducts draws the new one.
	 */
	@Override
	public void showShoppingList(ArrayList<ShoppingBean.shopbean> datas) {
		this.srl_refresh.setRefreshing(false);
		initState();
		if(gw_listview!=null){
			gw_listview.setSelection(0);
		}
		if (datas == null || datas.size() == 0) {
			noProduct();
		} else {
			haveProducts();
		}
		this.datas = datas;
		addProducts();
	}


	// 推荐商品列表************************************************************************************
	@Override
	public void showShoopinglGoods(ArrayList<StoresDetailsBean.DetailsBean> goodsdatas) {
		if (listadapter == null) {
			listadapter = new MyListAdapter(goodsdatas);
			gw_listview.setAdapter(listadapter);
		} else {
			if (page != 1) {
				listadapter.listdatas.addAll(goodsdatas);
				listadapter.notifyDataSetChanged();
			} else {
				listadapter.listdatas.clear();
				listadapter.listdatas.addAll(goodsdatas);
				listadapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void toast(String message) {
		// Results may arrive after the fragment has left its activity, so the toast is skipped
		// when getActivity returns null.
		if (getActivity() != null) {
			MyToast.show(getActivity(), message, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Shows the empty layout and hides the bottom bar and edit button. The header is sized to the
	 * screen width and the screen height minus 66 dp (converted by UIUtils.dip2px) so the empty
	 * layout fills the screen.
	 */
	public void noProduct() {
		ll_empty.setVisibility(View.VISIBLE);
		shoppingbotom.setVisibility(View.GONE);// 设置购物车是否有商品
		bianji.setVisibility(View.GONE);
		if (getActivity() != null) {
			int screenWidth = UIUtils.getScreenWidth(getActivity());
			int screenHeight = UIUtils.getScreenHeight(getActivity());
			int dip2px = UIUtils.dip2px(66);
			int height = screenHeight - dip2px;
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(screenWidth, height);
			if (addview != null) {
				addview.setLayoutParams(layoutParams);
				ll_empty.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns the header to wrap-content and shows the bottom bar and edit button. It restores the
	 * label and panels that match the current edit mode.
	 */
	public void haveProducts() {
		ll_empty.setVisibility(View.GONE);
		final int screenHeight = UIUtils.getScreenHeight(getActivity());
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		if (addview != null) {
			addview.setLayoutParams(layoutParams);
		}
		bianji.setVisibility(View.VISIBLE);
		shoppingbotom.setVisibility(View.VISIBLE);
		if (isBianji) {
			bianji.setText("完成");
			rl_normal.setVisibility(View.GONE);
			rl_bianji.setVisibility(View.VISIBLE);
		} else {
			bianji.setText("编辑");
			rl_normal.setVisibility(View.VISIBLE);
			rl_bianji.setVisibility(View.GONE);
		}


	}

	// ****************************************************************************************

	class ViewHolder {
		DragLayout dragLayout;
		RelativeLayout gwc_item;
		RelativeLayout rl_editor;
		LinearLayout ll_activity;
		TextView manjian; // 满减活动
		ImageView img_gw;
		ImageView img_check;

		TextView tv_title; // 商品名称
		TextView tv_price; // 商品售价
		TextView mrcprice; // 市场价
		ImageView jia;
		ImageView jian;
		EditText product_count;
		TextView tv_del;
		LinearLayout ll_gift_gouwu;

		// 构造器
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


	// **********************************************************************************************

	/**
	 * ListAdapter
	 */
	public class MyListAdapter extends BaseAdapter {


		private ArrayList<StoresDetailsBean.DetailsBean> listdatas;

		public MyListAdapter(ArrayList<StoresDetailsBean.DetailsBean> datas) {
			this.listdatas = datas;
		}

		// 每行显示两个商品
		@Override
		public int getCount() {
			// Each row shows two products; an odd last item gets a row of its own. Example: 7 items
			// give 4 rows.
			return (listdatas.size() + 1) / 2;
		}

		@Override
		public Object getItem(int position) {
			return listdatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Row p shows item 2p on the left and item 2p+1 on the right, reusing the holder stored in
		 * the view's tag. For example, with 7 items, row 3 shows item 6 and hides the right half.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder2 vh = null;
			if (convertView == null) {
				vh = new ViewHolder2();
				convertView = View.inflate(getActivity(), R.layout.list_ll_loadmore, null);
				vh.product_img = (ImageView) convertView.findViewById(R.id.product_img);
				vh.product_img2 = (ImageView) convertView.findViewById(R.id.product_img2);
				vh.product_msrp_price = (TextView) convertView.findViewById(R.id.product_msrp_price);
				vh.product_msrp_price2 = (TextView) convertView.findViewById(R.id.product_msrp_price2);
				vh.product_name = (TextView) convertView.findViewById(R.id.gw_product_name);
				vh.product_name2 = (TextView) convertView.findViewById(R.id.product_name2);
				vh.product_price = (TextView) convertView.findViewById(R.id.product_price);
				vh.product_price2 = (TextView) convertView.findViewById(R.id.product_price2);

				vh.ll_listleft = (LinearLayout) convertView.findViewById(R.id.ll_listleft);// 跳转 到商品详情界面
				vh.ll_listright = (LinearLayout) convertView.findViewById(R.id.ll_listright);// 跳转 到商品详情界面
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder2) convertView.getTag();
			}

			if (vh != null) {
				if (position * 2 < listdatas.size()) {
					final StoresDetailsBean.DetailsBean detailsBean = listdatas.get(position * 2);// 当前的集合

					// 商品名称
					if (vh != null && detailsBean != null && vh.product_name != null
							&& detailsBean.products_name != null) {
						vh.product_name.setText(detailsBean.products_name);
					}
					// 价格
					if (vh != null && detailsBean != null && vh.product_price != null
							&& detailsBean.price != null) {
						vh.product_price.setText(detailsBean.price);
					}
					// 原价格
					if (vh != null && detailsBean != null && vh.product_msrp_price != null
							&& detailsBean.msrp_price != null) {
						vh.product_msrp_price.setText(detailsBean.msrp_price);
						vh.product_msrp_price.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
					}
					// 图片
					if (vh != null && detailsBean != null
							&& !TextUtils.isEmpty(detailsBean.products_image)) {
						if (vh.product_img != null)
							ImageLoaderUtils.display(ShoppingFragment.this,
									detailsBean.server_name + detailsBean.products_image,
									vh.product_img);
					}
					// 商品
					if (vh != null && vh.ll_listleft != null) {
						// The listener is set on every bind, so a recycled row opens the item it
						// now shows.
						vh.ll_listleft.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								ProductDetailActivity2.start(getActivity(), detailsBean.products_id);
							}
						});
					}

					// --------------------------------------------------------------------------------
					// 动态添加第二个数据
					final StoresDetailsBean.DetailsBean detailsBean2 = position * 2 + 1 < listdatas.size() ? listdatas.get(position * 2 + 1) : null;
					// INVISIBLE rather than GONE keeps the empty right half's space, so the left
					// card keeps its width.
					vh.ll_listright.setVisibility(detailsBean2 == null ? View.INVISIBLE : View.VISIBLE);
					if (vh != null && vh.product_name2 != null && detailsBean2 != null) {
						vh.product_name2.setText(detailsBean2.products_name);
					}
					if (vh != null && vh.product_price2 != null && detailsBean2 != null) {
						vh.product_price2.setText(detailsBean2.price);
					}
					if (vh != null && vh.product_msrp_price2 != null && detailsBean2 != null) {
						vh.product_msrp_price2.setText(detailsBean2.msrp_price);
						vh.product_msrp_price2.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
					}
					// 图片
					if (vh != null && detailsBean2 != null
							&& !TextUtils.isEmpty(detailsBean2.products_image)) {
						ImageLoaderUtils.display(ShoppingFragment.this,
								detailsBean2.server_name + detailsBean2.products_image,
								vh.product_img2);
					}
					// 商品
					if (vh != null && vh.ll_listright != null) {
						vh.ll_listright.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								ProductDetailActivity2.start(getActivity(), detailsBean2.products_id);
							}
						});
					}
				}
			}
			return convertView;
		}

	}

	/**
	 * ViewHolder
	 */
	class ViewHolder2 {
		LinearLayout ll_listleft;
		LinearLayout ll_listright;
		ImageView product_img;
		ImageView product_img2;
		TextView product_name; // 商品名称
		TextView product_name2; // 商品名称
		TextView product_price;// 价格
		TextView product_price2;// 价格
		TextView product_msrp_price; // 原来的价格
		TextView product_msrp_price2; // 原来的价格
	}

	/**
	 * Pull-to-refresh handler. It asks the presenter to reload, then resets and redraws the
	 * current rows; the spinner stops in showShoppingList.
	 */
	@Override
	public void onRefresh() {
		presenter.initData();
		initState();
		addProducts();
	}

}
