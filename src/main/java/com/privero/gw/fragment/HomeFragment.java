/*
 * Builds an app home screen from four HTTP responses and keeps a banner carousel rolling. initView
 * injects the views, shows the stored city and wires the search button. initdata either shows an
 * error panel when offline or sends four requests, and each request's tag picks a Gson parser that
 * fills one section: the banner pager, four navigation icons, a six-image store grid, or a list of
 * product rows. A Handler advances the banner every 2000 ms while isRunning is true, and the page
 * callbacks move a red indicator dot and pause or resume rolling. Location updates from
 * MainActivity update the city label and its stored value.
 */
package com.privero.gw.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.privero.gw.R;
import com.privero.gw.activity.GoodsList;
import com.privero.gw.activity.MainActivity;
import com.privero.gw.activity.ProductDetailActivity;
import com.privero.gw.activity.SearchActivity;
import com.privero.gw.activity.StoresClassyactivity;
import com.privero.gw.activity.StoresDetailsactivity;
import com.privero.gw.activity.TakeOutActivity;
import com.privero.gw.bean.DaohangBean;
import com.privero.gw.bean.GoMineEvent;
import com.privero.gw.bean.GridimageBean;
import com.privero.gw.bean.LunboBean;
import com.privero.gw.bean.SellingBean;
import com.privero.gw.bean.UpdataBean;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.JsonUtils;
import com.privero.gw.utils.NetStatus;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.view.MyViewPager;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Serves as the click listener for the injected buttons and the six grid images, as MainActivity's
 * location listener, and as the banner pager's page listener.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		MainActivity.OnLocationChangeListener,ViewPager.OnPageChangeListener {
	/**
	 * True while the banner may auto-advance. startRoll and the settling state set it, while
	 * dragging and onDetachedFromwindow clear it, and the handler checks it on every tick.
	 */
	private boolean isRunning = false;
	/**
	 * Download address read from the update response and kept so the dialog's confirm button can
	 * open it later.
	 */
	private String url;
	/**
	 * Created once in initView and reused by each showDilog call.
	 */
	private AlertDialog alertDialog;
	@ViewInject(R.id.tv_reload)
	private TextView tv_reload;
	@ViewInject(R.id.im_goodsclassy)
	private ImageView im_goodsclassy;
	@ViewInject(R.id.im_storesclassy)
	private ImageView im_storesclassy;
	@ViewInject(R.id.im_fuli)
	private ImageView im_fuli;
	@ViewInject(R.id.im_geren)
	private ImageView im_geren;
	@ViewInject(R.id.iv_position)
	private ImageView positionImg;
	@ViewInject(R.id.iv_ico_search)
	private ImageView searchImgBtn;
	@ViewInject(R.id.position_txt)
	private TextView position_txt;
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	@ViewInject(R.id.rl_error)
	private RelativeLayout rl_error;
	@ViewInject(R.id.ll_listview)
	private LinearLayout ll_listview;
	@ViewInject(R.id.ll_gridview)
	private LinearLayout ll_gridview;
	@ViewInject(R.id.ll_point_group)
	private LinearLayout ll_points_goup;
	private  BitmapUtils bitmapUtils;
	private MyAdapter adapter;
	private ArrayList<LunboBean.Lunboimgbean> imagelist;
	private ArrayList<SellingBean.SellData> Listdatas;
	private  ArrayList<GridimageBean.GridBean> GridDatas;
	@ViewInject(R.id.search_editText)
	private EditText searchInput;
	@ViewInject(R.id.viewpager)
	private  MyViewPager viewPager;
	@ViewInject(R.id.red_point)
	 private  View red_point;
	/**
	 * Pixel gap between the left edges of the first two indicator dots, measured after layout. It
	 * stays 0 until then, or with fewer than two dots, which keeps the red dot at the start.
	 */
	private int pointdistance;
	/**
	 * Records that the last initdata found no network, so the next online run restarts location.
	 */
	private boolean isLoadError;
	private String currentCity;
	private TextView alertConfirmBtn;

	/**
	 * Casting the host means this fragment must be attached to MainActivity; registering here
	 * routes fixes to onLocationChanged.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//设置监听
		MainActivity activity = (MainActivity)getActivity();
		activity.setOnLocationChangedListener(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.home_fragment, null);
		ViewUtils.inject(this, view);
		// Falls back to a fixed default city both when nothing is stored and when the stored value
		// is empty.
		currentCity = (String) SPUtil.getParam("city", "许昌市");
		if(TextUtils.isEmpty(currentCity)) {
			currentCity = "许昌市";
		}
		position_txt.setText(currentCity);

		// 设置输入框图片
		setEditImage();
		//初始化事件
		setEvent();
		
		// The dialog is built only once; showDilog swaps in its content and size each time it is
		// shown.
		alertDialog = new AlertDialog.Builder(getActivity()).create();
		StatusColor.setStatusColor(getActivity(), R.color.theme_red);
		//设置滑动监听
		viewPager.setOnPageChangeListener(this);
		return view;
	}

	/**
	 * The annotation binds the reload button and the four navigation icons. The im0 to im5 cases
	 * are reached because addGridLinearlayout sets this fragment as their listener, and each opens
	 * the store at the same index in GridDatas.
	 */
	@OnClick({R.id.tv_reload, R.id.im_goodsclassy,
			R.id.im_storesclassy, R.id.im_fuli, R.id.im_geren})
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.tv_reload:
			initdata();
			break;
		case R.id.im_goodsclassy:
			TakeOutActivity.start(getActivity());
			break;
		case R.id.im_storesclassy:
			intent = new Intent(getActivity(), StoresClassyactivity.class);
			startActivity(intent);
			break;
		case R.id.im_fuli:
			showDilog();			
			break;
		case R.id.im_geren:
			// Navigation here is left to whichever EventBus subscriber handles GoMineEvent.
			EventBus.getDefault().post(new GoMineEvent());
			
			break;
		case R.id.im0:
			toStoresDetails(0);
			break;
		case R.id.im1:
			toStoresDetails(1);

			break;
		case R.id.im2:
			toStoresDetails(2);
			
			break;
		case R.id.im3:
			toStoresDetails(3);
			
			break;
		case R.id.im4:
			toStoresDetails(4);
			
			break;
		case R.id.im5:
			toStoresDetails(5);
			
			break;

		default:
			break;
		}
	}

	private void showDilog() {
		View alertDialogContentView = View.inflate(getActivity(), R.layout.alert_dialog_check_login, null);
		TextView alertMsg = (TextView) alertDialogContentView.findViewById(R.id.alert_msg);
		alertMsg.setText("抱歉\n此功能尚未开放");

		// Division comes before multiplication, so a 1080 px wide screen gives 1080 / 4 * 3 = 810.
		// With a 1920 px screen and a 60 px status bar, the height is (1920 - 60) / 5 = 372.
		int alertWidth = UIUtils.getScreenWidth(getActivity()) / 4 * 3;
		int alertHeight = (UIUtils.getScreenHeight(getActivity()) - UIUtils.getStatusBarHeight(getActivity())) / 5;
		// Content and size are applied to the window after show, so the custom view replaces the
		// built alert layout and setLayout sizes it.
		alertDialog.show();
		alertDialog.getWindow().setContentView(alertDialogContentView);
		alertConfirmBtn = (TextView) alertDialogContentView.findViewById(R.id.text_confirm);
		alertConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.getWindow().setLayout(alertWidth, alertHeight);	
	}

	@Override
	public void initdata() {

		// Created before any request because parseDaohangJson and MyAdapter load images through
		// it.
		bitmapUtils=new BitmapUtils(getActivity());
		if (!NetStatus.isNetworkConnected(getActivity())) {
			scrollView.setVisibility(View.GONE);
			rl_error.setVisibility(View.VISIBLE);
			isLoadError = true;
		} else {
			rl_error.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			// Location is restarted only when recovering from an earlier offline attempt.
			if(isLoadError) {
				((MainActivity)getActivity()).startLocation();
			}
			isLoadError = false;
			// All four requests go out at once, and the tag selects the parser: 3 banner, 4
			// navigation icons, 1 product list, 2 store grid. Responses can arrive in any order
			// because each parser fills only its own section.
			requestData("http://shop.example/api/app_uc77.php", 3);
			requestData("http://shop.example/api/app_uc78.php", 4);
			requestData("http://shop.example/api/app_uc80.php", 1);
			requestData("http://shop.example/api/app_uc79.php", 2);
		}

	}

	/**
	 * position is 0 to 5, coming from the grid image clicks, and relies on GridDatas already being
	 * parsed; the chosen entry's id is passed as the StoresDetails extra.
	 */
	public void toStoresDetails(int position) {

		Intent intent;
		intent = new Intent(getActivity(), StoresDetailsactivity.class);
		intent.putExtra("StoresDetails", GridDatas.get(position).id);
		startActivity(intent);

	}

	/**
	 * Opens the search screen without passing any text.
	 */
	public class jumpSearchActivity implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			
		}

	}

	/*
	 * 请求数据的通用方法
	 */
	public void requestData(String url, final int tag) {
		// Passes a callback to the overload that takes a RequestCallBack. A failure only prints
		// the stack trace, leaving that section empty.
		requestData(url, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				switch (tag) {
				case 1:
					parseListJson(result);
					break;
				case 2:
					parseGridJson(result);
					break;
				case 3:
					parseLunboJson(result);
					break;
				case 4:
					parseDaohangJson(result);
					break;
				default:
					break;
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		onDetachedFromwindow();
	}

	/**
	 * Stops the banner loop when the fragment's view is destroyed.
	 */
	private void onDetachedFromwindow() {
		isRunning = false;
		// Removing queued 88 messages stops a pending tick from touching the pager after the view
		// is gone; clearing the flag alone would not end the loop.
		handler.removeMessages(88);
	}


	
	 /**
	  * Hands the product id to the details screen as the productDetail extra.
	  */
	 public void  transfer(String string){
		 Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
		 intent.putExtra("productDetail", string);
		 startActivity(intent);
		 
	 }
	/**
	 * The response is first normalised by JsonUtils.PinJson, then Gson maps it. The result
	 * replaces Listdatas before rows are added.
	 */
	public void parseListJson(String listCache) {
		Gson gson = new Gson();
		//盛放整理好的Json数据
		String Listjson = JsonUtils.PinJson(listCache);

		SellingBean sellingBean = gson.fromJson(Listjson, SellingBean.class);
         Listdatas= sellingBean.data;
         addList();
       
	}

	/**
	 * Does nothing once the fragment is detached, since inflating needs the activity. Rows are
	 * appended to ll_listview, and each image opens its own product: img1 on the right with id1,
	 * img2 top left with id2, img3 bottom left with id3.
	 */
	public void addList() {
		if(getActivity()!=null)
		{
			for (int i = 0; i < Listdatas.size(); i++) {
				View listView = View.inflate(getActivity(),
						R.layout.home_listview_item, null);
				TextView tv_title = (TextView) listView.findViewById(R.id.tv_title);
				ImageView image_left_top = (ImageView) listView
						.findViewById(R.id.image_left_top);
				ImageView image_left_botom = (ImageView) listView
						.findViewById(R.id.image_left_botom);
				ImageView image_right = (ImageView) listView
						.findViewById(R.id.image_right);
				// Final so the three click listeners below capture this row's entry rather than
				// the loop index.
				final SellingBean.SellData sellData = Listdatas.get(i);
				ImageLoaderUtils.display(this,sellData.img2,image_left_top);
				ImageLoaderUtils.display(this,sellData.img3,image_left_botom);
				ImageLoaderUtils.display(this,sellData.img1,image_right);
				tv_title.setText(sellData.tittle);

				ll_listview.addView(listView);
				//设置点击事件

				image_left_botom.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						transfer(sellData.id3);
						
					}
				});
				image_left_top.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						transfer(sellData.id2);
						
					}
				});
				image_right.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						transfer(sellData.id1);
					}
				});
			
			

		  }		}	

	}
	
	/**
	 * Replaces GridDatas before building the grid, so toStoresDetails reads the ids of the images
	 * that were just shown.
	 */
	public void parseGridJson(String gridCache) {
		Gson gson = new Gson();
		String gridJson = JsonUtils.PinJson(gridCache);
		GridimageBean gridimageBean = gson.fromJson(gridJson, GridimageBean.class);
		 GridDatas = gridimageBean.data;
		 addGridLinearlayout();
	}

	/**
	 * The no_network marker hides the content; any other value re-applies the search field icon
	 * and search listener.
	 */
	private void setNoNetwork(String result) {
		if (result.equals("no_network")) {
			setDisable();
		} else {
			//设置编辑框
			setEditImage();
			//设置不同数据事件
			setEvent();

		}

	}

	private void setDisable() {
		scrollView.setVisibility(View.GONE);
	}

	/**
	 * 添加grid
	 */
	public void addGridLinearlayout() {
		// Reads entries 0 to 5, so the grid response must hold at least six items. Each entry's
		// img goes to the matching im view, and onClick maps the view id back to the same index.
		if(getActivity()!=null){
		View gridview = View.inflate(getActivity(),
				R.layout.ll_home_griditem, null);
		ImageView im0 = (ImageView) gridview.findViewById(R.id.im0);
		ImageView im1 = (ImageView) gridview.findViewById(R.id.im1);
		ImageView im2 = (ImageView) gridview.findViewById(R.id.im2);
		ImageView im3 = (ImageView) gridview.findViewById(R.id.im3);
		ImageView im4 = (ImageView) gridview.findViewById(R.id.im4);
		ImageView im5 = (ImageView) gridview.findViewById(R.id.im5);
		ImageLoaderUtils.display(this,GridDatas.get(0).img,im0);
		ImageLoaderUtils.display(this,GridDatas.get(1).img,im1);
		ImageLoaderUtils.display(this,GridDatas.get(2).img,im2);
		ImageLoaderUtils.display(this,GridDatas.get(3).img,im3);
		ImageLoaderUtils.display(this,GridDatas.get(4).img,im4);
		ImageLoaderUtils.display(this,GridDatas.get(5).img,im5);
		im0.setOnClickListener(this);
		im2.setOnClickListener(this);
		im1.setOnClickListener(this);
		im3.setOnClickListener(this);
		im4.setOnClickListener(this);
		im5.setOnClickListener(this);
		
		ll_gridview.addView(gridview);
		}
		
	}
	
//搜索按钮事件
	public class SearchListener implements View.OnClickListener {

		/**
		 * Only non-empty text (spaces count) is sent to the goods list, with status homesearch;
		 * empty input shows a toast instead.
		 */
		@Override
		public void onClick(View v) {
			if(!"".equals(searchInput.getText().toString()))
			{
				Intent goodsListIntent = new Intent(getActivity(), GoodsList.class);
				goodsListIntent.putExtra("status", "homesearch");
				goodsListIntent.putExtra("keyword", searchInput.getText().toString());
				startActivity(goodsListIntent);
			}
			else
			{
				Toast.makeText(getActivity(), "输入不能为空", Toast.LENGTH_SHORT).show();
			}
		}

	}
	//首页事件
	private void setEvent()
	{
		
	// Only the search icon starts a search; the text field itself has no action listener here.
	searchImgBtn.setOnClickListener(new SearchListener());
	}
  
	/**
	 * Returns early when detached. Otherwise it installs a new adapter, adds one gray dot per
	 * image and starts rolling, with the first tick queued 2000 ms later.
	 */
	public void parseLunboJson(String lunboCache) {
		if (getActivity() == null) {
			return;
		}
		Gson gson = new Gson();
		String json = JsonUtils.PinJson(lunboCache);
		LunboBean lunboBean = gson.fromJson(json, LunboBean.class);
		imagelist = lunboBean.data;
		adapter = new MyAdapter(imagelist);
		viewPager.setAdapter(adapter);
		addPoints();
		startRoll();
	}
	
	private void addPoints() {
     // Each dot is 10 dp square, and every dot after the first gets a 20 px left margin, so
     // pointdistance is the dot width plus 20 px. For example, if dip2px(10) gives 20, the gap is
     // 40 px.
     for (int i = 0; i < imagelist.size(); i++) {
		ImageView ponit=new ImageView(getActivity());
		ponit.setBackgroundResource(R.drawable.shape_point_gray);
		int dip2px = UIUtils.dip2px(10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px, dip2px);
		if(i>0)
			{
			params.leftMargin =20;
			}
		ponit.setLayoutParams(params);
		ll_points_goup.addView(ponit);
	}
//     给ll_points_goup添加监听,添加灰点之后视图树才创建
     ll_points_goup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

		// Child positions exist only after layout, so the gap is measured here once; the listener
		// is removed so later layouts do not measure again.
		@Override
		public void onGlobalLayout() {
			// 移除监听
			ll_points_goup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			// 少于两个点时没有间距可算
			if (ll_points_goup.getChildCount() > 1) {
				pointdistance =	ll_points_goup.getChildAt(1).getLeft()-ll_points_goup.getChildAt(0).getLeft();
			}
		}
	});
	}
	

	/**
	 * Sets the flag before queueing so the first tick actually advances the pager.
	 */
	public  void startRoll() {
		isRunning = true;
		handler.sendEmptyMessageDelayed(88, 2000);
	}
	
	/**
	 * Bound to the looper of the thread that creates the fragment, so ticks run there and can
	 * touch the pager.
	 */
	private  Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (isRunning) {
			    // Wraps to page 0 after the last page; with 4 images, page 3 goes to (3 + 1) % 4 =
			    // 0.
			    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1)%imagelist.size());
			}
			// Re-posting from inside the handler keeps the carousel ticking every 2000 ms; while
			// isRunning is false (a drag) a tick skips the advance, and onDetachedFromwindow
			// removes the pending tick to end the loop.
			handler.sendEmptyMessageDelayed(88, 2000);
		}
	};
	
	/**
	 * Creates one ImageView per page and removes it in destroyItem. isViewFromObject compares
	 * directly because the page object is the view itself.
	 */
	public class MyAdapter extends PagerAdapter{
		private ArrayList<LunboBean.Lunboimgbean> images;		
		public MyAdapter(ArrayList<LunboBean.Lunboimgbean> imagelist) {
			this.images = imagelist;
		}
		@Override
		public int getCount() {
			
			// Counts the fragment's imagelist, which is the same list parseLunboJson passes to the
			// constructor.
			return imagelist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The modulo keeps index inside images; since getCount equals the list size, it equals
			// position.
			int index = position % images.size();
			LunboBean.Lunboimgbean lunboimgbean = images.get(index);
			ImageView imageview=new ImageView(getActivity());
			bitmapUtils.display(imageview, lunboimgbean.img);
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(imageview);
			return imageview;
		}
		
	}
	
	/**
	 * Needs at least four entries, mapped by index to the four navigation icons, and relies on
	 * bitmapUtils from initdata.
	 */
	public void parseDaohangJson(String gridCache) {
		Gson gson = new Gson();
		//盛放整理好的Json数据
		String gridJson = JsonUtils.PinJson(gridCache);
		DaohangBean daohangBean = gson.fromJson(gridJson, DaohangBean.class);
		ArrayList<DaohangBean.Daohangimgbean> imgurls = daohangBean.data;
		
		bitmapUtils.display(im_goodsclassy, imgurls.get(0).img);
		bitmapUtils.display(im_storesclassy, imgurls.get(1).img);
		bitmapUtils.display(im_fuli, imgurls.get(2).img);
		bitmapUtils.display(im_geren, imgurls.get(3).img);

	}
	
	/**
	 * setCompoundDrawables draws nothing without bounds, so the icon is given a 35 by 35 px box at
	 * the left of the search field.
	 */
	private void setEditImage(){
		Drawable drawable1 = getResources().getDrawable(R.drawable.zoom);
		drawable1.setBounds(0, 0, 35, 35);
		searchInput.setCompoundDrawables(drawable1, null, null, null);
		
	}
	/**
	 * Does nothing when aty is null; otherwise it starts an intent naming this class, with the
	 * status extra.
	 */
	public static void start(Activity aty,String status) {
		if (aty != null) {
			Intent intent = new Intent(aty, HomeFragment.class);
			intent.putExtra("status", status);
			aty.startActivity(intent);
		}
	}
	
	//解析升级部分
	public void parseUpadataJson(String jsonData) {
		// Stores url for the dialog, then prompts only when the version code equals the fixed
		// string 002. Confirm opens url through ACTION_VIEW, and cancel shows a toast with the
		// button's which value.
		Gson gson = new Gson();
		UpdataBean updataBean = gson.fromJson(jsonData, UpdataBean.class);
		System.out.println(updataBean.getVersion_code());
		url = updataBean.getUrl();
		if(updataBean.getVersion_code().equals("002")){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setIcon(R.drawable.applogo_small);
			builder.setTitle("更新提示");
			builder.setMessage("有新版本更新，确定要更新吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(getActivity(), "你取消了操作: "+which, Toast.LENGTH_SHORT).show();
					
				}
			});
			builder.show();
		}
	}
	//当监听的内容发生改变时调用
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only a fix with error code 0 updates and stores the city; a failed fix or a null
		// location falls back to the stored city or the default. The label is set only if the
		// views are injected, because fixes can arrive before initView.
		if(amapLocation != null) {
			if(amapLocation.getErrorCode() == 0){
				currentCity = amapLocation.getCity();
				SPUtil.setParam("city", currentCity);
			} else {
				currentCity = (String) SPUtil.getParam("city", "许昌市");
			}
		} else {
			currentCity = (String) SPUtil.getParam("city", "许昌市");
		}
		if(position_txt != null) {
			position_txt.setText(currentCity);
		}
	
	}
	/**
	 *当页面滑动时，会调用该方法，监听滑动状态				 			开始滑动，手指按着滑动	
	 * @param position代表当前位置 positionOffset代表滑动的比例百分比   positionOffsetPixels代表滑动的像素值
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
      //每次页面滑动后，红点增加pointdistance个距离加上linearlayout拉伸出来的距离
      int leftlen=(int)(pointdistance*positionOffset+(pointdistance*position));
      // The margin is pointdistance × (position + positionOffset). With pointdistance 40, position
      // 1 and offset 0.5, it is 60 px, halfway between the second and third dots.
      RelativeLayout.LayoutParams redParams = (RelativeLayout.LayoutParams)red_point.getLayoutParams();
      redParams.leftMargin=leftlen;
      red_point.setLayoutParams(redParams);
	}
	/*
	 * 当页面选中之后，调用该方法，只包含手动滑动时的选中
	 */
	@Override
	public void onPageSelected(int position) {
		
	}
	/**
	 * 当页面的滑动状态发生改变时调用，设置无限轮播的核心方法三种状态 0代表空闲 只预加载一个页面 1代表手指按着滑动
	 * 2代表自动滑动，和viewpager的setCurrentItem(arg0,true)方法关联在一起
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	// Dragging pauses auto-advance and settling resumes it, so a finger on the pager stops the
	// rolling. At idle, when not running, the pager jumps between its ends.
	switch (state) {
	case ViewPager.SCROLL_STATE_IDLE:
		//处理手动滑动到最后一个与第一个的问题
		if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isRunning) {
			// With 4 pages, idling on page 3 moves to 0 and idling on page 0 moves to 3.
			viewPager.setCurrentItem(0);
		} else if (viewPager.getCurrentItem() == 0 && !isRunning) {
			viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
		}
		break;
	case ViewPager.SCROLL_STATE_DRAGGING:
		isRunning = false;
		break;
	case ViewPager.SCROLL_STATE_SETTLING:
		isRunning = true;
		break;
	default:
		break;
	}
		
	}
	
	

}
