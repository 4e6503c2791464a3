/*
 * Shows a product's reviews in a paged list that can be filtered by five buttons. Each filter
 * method resets paging, clears the shared adapterDatas list, detaches the adapter and requests
 * page 1 with a review_type code. A pull-up in onLoadMore requests the next page with the last
 * code used. Every response goes from getCommentData's callback into parseCommentData, which
 * parses it with Gson, writes the button counts once, switches the empty-state image and appends
 * the page's rows. When the fragment becomes visible, setUserVisibleHint picks the filter from a
 * stored review_type preference.
 */
package com.privero.gw.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.activity.ShowPicActivity;
import com.privero.gw.bean.CommentBean;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.view.LoadmoreListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品评论页
 */
public class CommentFragment extends BaseFragment implements View.OnClickListener,LoadmoreListView.OnRefreshListener {
	//查看大图
	public class OpenBigPic implements View.OnClickListener{
		/**
		 * Full image address handed to ShowPicActivity when the thumbnail is tapped.
		 */
		private String imgUrl;

		private ImageView imageView;
		/**
		 * One instance is created per thumbnail slot each time a row is bound, so the URL always
		 * matches the image currently shown in that slot.
		 */
		public OpenBigPic(ImageView imageView, String url) {
			this.imageView=imageView;
			imgUrl=url;
		}
		@Override
		public void onClick(View v) {
			Log.e("url1:", imgUrl);
			// As an inner class it uses the enclosing fragment's getActivity() as the launching
			// context.
			ShowPicActivity.startActivity(getActivity(), imgUrl);
		}
		
	}
	//评论适配器
	public class CommentAdapter extends BaseAdapter{
		private LayoutInflater layoutInflater;
		private Context context;
		/**
		 * This is the same list object as the fragment's adapterDatas, so rows that
		 * parseCommentData appends appear after notifyDataSetChanged or a new setAdapter.
		 */
		private ArrayList<CommentBean.reviews> bean;
		public CommentAdapter(Context context,
				ArrayList<CommentBean.reviews> bean) {
			super();
			this.context = context;
			this.bean = bean;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return bean.size();
		}

		@Override
		public Object getItem(int position) {
			return bean.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since reviews carry no id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View-holder pattern: lookups are done once per inflated row and cached in the row's
			// tag.
			Zujian zujian = null;
			// A null convertView means no recycled row is available, so a new one is inflated and
			// its holder is stored with setTag. Otherwise the cached holder is read back.
			if(convertView== null){
				zujian = new Zujian();
				// Inflated without a parent, so the list supplies the layout params when it adds
				// the row.
				convertView = layoutInflater.inflate(R.layout.comment_list_item, null);
				zujian.userIcon = (ImageView) convertView.findViewById(R.id.com_user_icon);
				zujian.userName = (TextView) convertView.findViewById(R.id.user_name);
				zujian.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
				zujian.commentScore = (TextView) convertView.findViewById(R.id.comment_score);
				zujian.commentContent = (TextView) convertView.findViewById(R.id.comment_score_add);//追加评论
				zujian.dateTxt = (TextView) convertView.findViewById(R.id.date_txt);
				zujian.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);//用户评分
				// This second assignment replaces the comment_score_add lookup above, so
				// commentContent refers to the comment_content view.
				zujian.commentContent = (TextView) convertView.findViewById(R.id.comment_content);//评论内容
				zujian.kefuReply = (TextView) convertView.findViewById(R.id.kefu_reply);//客服回复
				zujian.imageView1 = (ImageView) convertView.findViewById(R.id.comment_pic1);
				zujian.imageView2 = (ImageView) convertView.findViewById(R.id.comment_pic2);
				zujian.imageView3 = (ImageView) convertView.findViewById(R.id.comment_pic3);
				zujian.imageView4 = (ImageView) convertView.findViewById(R.id.comment_pic4);
				zujian.imageView5 = (ImageView) convertView.findViewById(R.id.comment_pic5);
				zujian.kefuIcon = (ImageView) convertView.findViewById(R.id.kefu_icon);
				convertView.setTag(zujian);
			}
			else{
				zujian = (Zujian) convertView.getTag();
			}
			//评论用户头像
			CommentBean.reviews commentData = bean.get(position);
			// Avatar URL is the image server prefix concatenated with the avatar path.
			// Float.parseFloat below throws NumberFormatException if the rating string is null or
			// not numeric.
			ImageLoaderUtils.display(commentData.getImage_server()+commentData.getUser_touxiang_img(), zujian.userIcon);

			//评论用户名	
			zujian.userName.setText(commentData.getUser_name());
			//评论内容
			zujian.commentContent.setText(commentData.getUser_text());
			//设置评论日期
			zujian.dateTxt.setText(commentData.getReview_date());
			//用户评分
			zujian.ratingBar.setRating(Float.parseFloat(commentData.getReviews_rating()));
			//隐藏客服标志、客服回复和评论图
			zujian.kefuIcon.setVisibility(View.GONE);
			// All optional parts are reset to GONE first because rows are recycled. Without this,
			// a row reused for a review without a reply or pictures would still show the previous
			// review's ones.
			zujian.kefuReply.setVisibility(View.GONE);
			zujian.imageView1.setVisibility(View.GONE);
			zujian.imageView2.setVisibility(View.GONE);
			zujian.imageView3.setVisibility(View.GONE);
			zujian.imageView4.setVisibility(View.GONE);
			zujian.imageView5.setVisibility(View.GONE);
			
			//客服回复
			if(!TextUtils.isEmpty(commentData.getReply_text())){
				// The support icon and reply appear only when the reply text is non-empty. The
				// icon URL is built the same way as the avatar URL, from the server prefix plus a
				// path.
				zujian.kefuIcon.setVisibility(View.VISIBLE);
				zujian.kefuReply.setVisibility(View.VISIBLE);
				ImageLoaderUtils.display(commentData.getImage_server()+commentData.getImage_server_wocheng(), zujian.kefuIcon);
				// The reply is shown with a fixed Chinese label in front of it.
				zujian.kefuReply.setText("客户回复:"+commentData.getReply_text());
			}
			
			//评论图
			int len = commentData.getReview_image().size();			
			// getReview_image() must return a list, not null, for size() above. Slots 2–5 are
			// shown by count: for example, len 3 shows pictures 1–3 and hides 4 and 5.
			if(len > 0){
				zujian.imageView1.setVisibility(View.VISIBLE);
				zujian.imageView2.setVisibility(len > 1 ? View.VISIBLE : View.GONE);
				zujian.imageView3.setVisibility(len > 2 ? View.VISIBLE : View.GONE);
				zujian.imageView4.setVisibility(len > 3 ? View.VISIBLE : View.GONE);
				zujian.imageView5.setVisibility(len > 4 ? View.VISIBLE : View.GONE);
				Log.e("size", ""+len);
				// k = i + 1 selects the slot. Each slot loads server prefix plus image name and
				// gets its own click listener. Images beyond the fifth fall to default and are not
				// shown.
				for(int i = 0; i < len; i++){
					String url = null;

					int k = i+1;
					switch (k) {
					case 1:
						 url = commentData.getReview_image().get(i).getServer_reviews_name()+commentData.getReview_image().get(i).getImg_name();
						ImageLoaderUtils.display(url, zujian.imageView1);
						zujian.imageView1.setOnClickListener(new OpenBigPic(zujian.imageView1,url));
						Log.e("url1:", url+k);
						break;
					case 2:
						 url = commentData.getReview_image().get(i).getServer_reviews_name()+commentData.getReview_image().get(i).getImg_name();
						ImageLoaderUtils.display(url, zujian.imageView2);
						zujian.imageView2.setOnClickListener(new OpenBigPic(zujian.imageView2,url));
						break;
					case 3:
						 url = commentData.getReview_image().get(i).getServer_reviews_name()+commentData.getReview_image().get(i).getImg_name();
						ImageLoaderUtils.display(url, zujian.imageView3);
						zujian.imageView3.setOnClickListener(new OpenBigPic(zujian.imageView3,url));
						break;
					case 4:
						 url = commentData.getReview_image().get(i).getServer_reviews_name()+commentData.getReview_image().get(i).getImg_name();
						ImageLoaderUtils.display(url, zujian.imageView4);
						zujian.imageView4.setOnClickListener(new OpenBigPic(zujian.imageView4,url));
						break;
					case 5:
						 url = commentData.getReview_image().get(i).getServer_reviews_name()+commentData.getReview_image().get(i).getImg_name();
						ImageLoaderUtils.display(url, zujian.imageView5);
						zujian.imageView5.setOnClickListener(new OpenBigPic(zujian.imageView5,url));
						break;
					default:
						break;
					}
				}
			}		
			
			// The returned row is bound afresh for this position, including its visibility and
			// listeners.
			return convertView;
		}

		//评论item布局
		public final class Zujian{
			/**
			 * Holder for one row's views, kept in the row's tag so recycled rows skip
			 * findViewById.
			 */
			public ImageView userIcon;
			public TextView userName;
			public RatingBar ratingBar;
			public TextView commentScore;
			public TextView commentContent;
			public TextView dateTxt;
			public ImageView imageView1;
			public ImageView imageView2;
			public ImageView imageView3;
			public ImageView imageView4;
			public ImageView imageView5;
			public TextView kefuReply;
			public ImageView kefuIcon;
			public TextView commentScoreAdd;
		}
		
	}
	// 评论页ListView
	private LoadmoreListView commentListView = null;
	/**
	 * Root view inflated in initView and used for every lookup.
	 */
	private View view;

	
	// 全部
	@ViewInject(R.id.comment_all)
	private Button commentAll;
	// 有图
	@ViewInject(R.id.comment_hava_pic)
	private Button commentHavaPic;
	// 中评
	@ViewInject(R.id.comment_normal)
	private Button commentNormal;
	// 好评
	@ViewInject(R.id.comment_good)
	private Button commentGood;
	// 差评
	@ViewInject(R.id.comment_bad)
	private Button commentBad;
	private LinearLayout commentLayout;
	private String stringExtra = "";
	//商品id
	private String product_id = "";
	/**
	 * Null until the first response. After that it is kept across filter switches and only
	 * reattached or refreshed.
	 */
	private CommentAdapter commentAdapter;
	/**
	 * The most recently parsed response.
	 */
	private CommentBean commBean;
	// 页数
	private int page = 1;
	//商品评论url
	private String url = "http://api.shop.example/api/app_uc141.php";
	boolean num = false;
	// 是否已经加载数据
	private boolean loadData = false;
	/**
	 * Reviews of the latest page only, replaced on every response.
	 */
	private ArrayList<CommentBean.reviews> bean;
	/**
	 * All rows loaded so far for the current filter. The show* methods clear it, and each response
	 * appends to it.
	 */
	private ArrayList<CommentBean.reviews> adapterDatas;
	/**
	 * True until the first response has written the review counts onto the buttons. Later
	 * responses leave the titles alone.
	 */
	private boolean isTitleFreshEnable=true;//是否刷新按钮
	/**
	 * Set true by any page with rows and false by an empty page after the first. onLoadMore only
	 * requests more while it is true.
	 */
	private boolean hasMoreData=false;//是否加载更多
	/**
	 * Filter code sent to the server. Going by the buttons, "0" is all, "1" with pictures, "2"
	 * middling, "3" bad and "4" good. It is also reused by onLoadMore.
	 */
	private String review_type;
	/**
	 * Shown instead of the list when the first page of a filter is empty.
	 */
	private ImageView noCommentImage;
	/**
	 * True from a filter switch until a page with rows arrives. It decides whether an empty page
	 * means "no reviews" or "no more pages".
	 */
	private boolean firstLoadData=true;
	//系统重建时使用，商品id取自参数
	public CommentFragment() {
	}
	//构造
	public CommentFragment(String productId) {
		// The id is also put into the arguments so initView can read it back, even when the
		// fragment is recreated through the no-argument constructor.
		this.product_id = productId;
		setArguments(new Bundle());
		getArguments().putString("product_id", productId);
	}
	//构造
	public CommentFragment(String productId,String reviewType) {
		this.product_id = productId;
		// Only product_id goes into the arguments. The review type is kept in the field alone.
		this.review_type=reviewType;
		setArguments(new Bundle());
		getArguments().putString("product_id", productId);
		Log.e("con","con");
		Log.e("ret1",review_type);
	}
	//初始化视图
	@Override
	public View initView() {
		// 加载并且得到视图
		view = View.inflate(getActivity(),R.layout.fragment_comment, null);
		// Overwrites the field from the arguments Bundle set by the constructors.
		product_id = getArguments().getString("product_id");
		
		// xUtils fills the @ViewInject fields and binds the @OnClick method. The findViewById
		// calls below assign the same buttons again.
		ViewUtils.inject(this, view);
		
		//初始化按钮
		commentAll=(Button) view.findViewById(R.id.comment_all);
		commentHavaPic=(Button) view.findViewById(R.id.comment_hava_pic);
		commentNormal=(Button) view.findViewById(R.id.comment_normal);
		commentGood=(Button) view.findViewById(R.id.comment_good);
		commentBad=(Button) view.findViewById(R.id.comment_bad);
		
		///初始化页面
		commentLayout=(LinearLayout) view.findViewById(R.id.comment_layout);
		noCommentImage=(ImageView) view.findViewById(R.id.no_comment_img);//无数据提示图片
		
		commentListView = (LoadmoreListView) view
				.findViewById(R.id.fragment_comment_listView);
		
		// isEnable shows a toast when there is no product id and otherwise defaults review_type to
		// "0".
		if(isEnable()){
			if(TextUtils.isEmpty(review_type)){
				review_type="0";
			}
			 if(TextUtils.isEmpty(url)){
				 Log.e("error", "操作失败！");
			 }
		}

		return view;
	}

	//设置按钮背景
	private void setButtonBg(String type) {
		// Highlights the button matching a filter code in pink and greys out the rest. Note that
		// "3" maps to the bad button and "4" to the good one.
		switch (type) {
		case "0":
			commentAll.setBackgroundResource(R.drawable.button_bg_pink);
			commentHavaPic.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentNormal.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentGood.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentBad.setBackgroundResource(R.drawable.button_bg_lightgray);
			break;
		case "1":
			commentAll.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentHavaPic.setBackgroundResource(R.drawable.button_bg_pink);
			commentNormal.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentGood.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentBad.setBackgroundResource(R.drawable.button_bg_lightgray);
			break;
		case "2":
			commentAll.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentHavaPic.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentNormal.setBackgroundResource(R.drawable.button_bg_pink);
			commentGood.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentBad.setBackgroundResource(R.drawable.button_bg_lightgray);
			break;
		case "3":
			commentAll.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentHavaPic.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentNormal.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentGood.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentBad.setBackgroundResource(R.drawable.button_bg_pink);
			break;
		case "4":
			commentAll.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentHavaPic.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentNormal.setBackgroundResource(R.drawable.button_bg_lightgray);
			commentGood.setBackgroundResource(R.drawable.button_bg_pink);
			commentBad.setBackgroundResource(R.drawable.button_bg_lightgray);
			break;
		default:
			break;
		}
	}
	//是否可以获取网络请求
	private boolean isEnable(){
		// Returns true only for a non-empty product_id, and defaults review_type to "0" as a side
		// effect.
		boolean isenable=false;
		if(TextUtils.isEmpty(product_id)){
			Toast.makeText(getActivity(),"获取商品评论信息失败！", Toast.LENGTH_SHORT).show();
			}
		else {
			//设置默认评论类型
			if(TextUtils.isEmpty(review_type)){
				review_type="0";
			}
			isenable=true;
		}
		return isenable;
	}
	//请求评论数据
	private void getCommentData(String url,
			String product_id, String page,  String review_type) {
		//记录当前评论类型，加载更多时沿用
		this.review_type = review_type;
		// The page number travels as a string, for example "2".
		Map<String, String> params=new HashMap<>();
		params.put("product_id", product_id);
		params.put("page", page);
		params.put("review_type", review_type);//0表示所有评论
		// The fragment itself is the callback's outer instance, so the handlers below reach page
		// and the list through CommentFragment.this.
		CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
			
			@Override
			public void onResponse(String response) {
				// A null activity means the fragment is detached, so the late response is dropped
				// before any views are touched.
				if (getActivity() == null) {
					return;// 页面已关闭
				}
				Log.e("datas:", response.toString());
				parseCommentData(response.toString());
			}
			
			@Override
			public void onErrorResponse(String error) {
				if (getActivity() == null) {
					return;// 页面已关闭
				}
				// The page counter is rolled back, so the next pull-up asks for the failed page again.
				CommentFragment.this.page -= 1;
				// Stops the list's loading indicator so the user can pull again.
				commentListView.refreshFinish();
				Log.e("link_error", "获取数据失败！");
				Toast.makeText(getActivity(),"获取数据失败！", Toast.LENGTH_SHORT).show();
			}
		}).requestData(url, params);
	}

	//初始化数据
	@Override
	public void initdata() {
		// No loading happens here; the first request comes from setUserVisibleHint.
		Log.i("lst", "加载评论页");
	}
	//解析评论数据并更新视图
	private void parseCommentData(String datas) {
		Log.i("lst", "parseCommentData");
		//解析json数据并显示到界面上
		Gson gson=new Gson();
		loadData=true;//已加载数据
		// Gson maps the response JSON onto CommentBean. Malformed JSON makes fromJson throw.
		commBean = gson.fromJson(datas, CommentBean.class);
		bean=commBean.getReviews();	
		// The listener is registered on every response, so pull-up only works after the first
		// response has arrived.
		commentListView.setOnRereshListener(this);//设置上拉监听
		if(isTitleFreshEnable){
			//设置全部评论标题
			if(!TextUtils.isEmpty(commBean.getReview_rate_date().getReviews_all())){
				// For example, a total of "12" gives "全部(12)". An empty count gives a 0 in the
				// brackets, and the other four buttons follow the same rule.
				commentAll.setText("全部("+commBean.getReview_rate_date().getReviews_all()+")");
			}
			else{
				commentAll.setText("全部(0)");
			}
			
			//设置有图评论标题
			if(!TextUtils.isEmpty(commBean.getReview_rate_date().getReviews_tu())){
				commentHavaPic.setText("有图("+commBean.getReview_rate_date().getReviews_tu()+")");
			}
			else{
				commentHavaPic.setText("有图(0)");
			}
			//设置中评评论标题
			if(!TextUtils.isEmpty(commBean.getReview_rate_date().getReviews_zhong())){
				commentNormal.setText("中评("+commBean.getReview_rate_date().getReviews_zhong()+")");
			}else{
				commentNormal.setText("中评(0)");
			}
			
			//设置好评评论标题
			if(!TextUtils.isEmpty(commBean.getReview_rate_date().getReviews_hao())){
				commentGood.setText("好评("+commBean.getReview_rate_date().getReviews_hao()+")");
			}else{
				commentGood.setText("好评(0)");
			}
			//设置差评评论标题
			if(!TextUtils.isEmpty(commBean.getReview_rate_date().getReviews_cha())){
				commentBad.setText("差评("+commBean.getReview_rate_date().getReviews_cha()+")");
			}else{
				commentBad.setText("差评(0)");
			}
			// Clearing the flag keeps the counts from the first response for the life of the
			// fragment, whichever filter later responses come from.
			isTitleFreshEnable=false;
		}
		// An empty first page shows the empty image and hides the list. An empty later page only
		// ends paging, and the next pull-up then shows the "no more" toast.
		if(bean.size()==0){
			if(firstLoadData){
				noCommentImage.setVisibility(View.VISIBLE);
				commentListView.refreshFinish();
				commentListView.setVisibility(View.GONE);
			}
			else{
				hasMoreData=false;
			}
			
		}
		else{
			// Any non-empty page allows one more request. For example, a last page of 3 rows still
			// lets the next pull-up fetch an empty page, which then turns hasMoreData off.
			firstLoadData=false;
			commentListView.setVisibility(View.VISIBLE);
			hasMoreData=true;
		}
		
		// Both branches append the new page to adapterDatas. A first page attaches the adapter over
		// the whole list again (a filter switch detached it); a later page only refreshes it, so the
		// list keeps its scroll position. For example, two pages of 10 give an adapter over 20 rows.
		if(commentAdapter==null){
			if(adapterDatas==null){
				adapterDatas=new ArrayList<CommentBean.reviews>();
			}
			Log.i("lst", "commentAdapter==null");
			adapterDatas.addAll(bean);
			commentAdapter=new CommentAdapter(getActivity(), adapterDatas);
			commentListView.setAdapter(commentAdapter);
		}else {
			Log.i("lst", "commentAdapter!=null");
				adapterDatas.addAll(bean);
			
			// The list was detached by setAdapter(null) in the filter switch, so page 1 must
			// reattach the adapter. Later pages just refresh it.
			if (page == 1) {
				commentListView.setAdapter(commentAdapter);
			} else {
				commentAdapter.notifyDataSetChanged();
			}
		}
	}

	
	/**
	 * The tapped button is disabled so repeated taps do not reload the same filter, and the other
	 * four are enabled again.
	 */
	@Override
	@OnClick({ R.id.comment_all, R.id.comment_hava_pic, R.id.comment_normal,
			R.id.comment_good,R.id.comment_bad})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.comment_all:
			commentAll.setEnabled(false);
			commentHavaPic.setEnabled(true);
			commentNormal.setEnabled(true);
			commentGood.setEnabled(true);
			commentBad.setEnabled(true);
			showAllComment();
			break;
		case R.id.comment_hava_pic:
			commentAll.setEnabled(true);
			commentHavaPic.setEnabled(false);
			commentNormal.setEnabled(true);
			commentGood.setEnabled(true);
			commentBad.setEnabled(true);
			showHavaPicComment();
			break;
		case R.id.comment_normal:
			commentAll.setEnabled(true);
			commentHavaPic.setEnabled(true);
			commentNormal.setEnabled(false);
			commentGood.setEnabled(true);
			commentBad.setEnabled(true);		
			showNormalComment();		
			break;
		case R.id.comment_good:
			commentAll.setEnabled(true);
			commentHavaPic.setEnabled(true);
			commentNormal.setEnabled(true);
			commentGood.setEnabled(false);
			commentBad.setEnabled(true);
			showGoodComment();	
			break;
		case R.id.comment_bad:
			commentAll.setEnabled(true);
			commentHavaPic.setEnabled(true);
			commentNormal.setEnabled(true);
			commentGood.setEnabled(true);
			commentBad.setEnabled(false);
			showBadComment();
			break;

		default:
			break;
		}

	}


	//查看差评
	private void showBadComment() {
		// Every show* method follows the same order: highlight the button, reset firstLoadData and
		// the empty image, reset page to 1, clear adapterDatas, detach the adapter, then request.
		// Clearing before the request keeps old rows from mixing with the new filter's first page.
		commentAll.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentHavaPic.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentNormal.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentGood.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentBad.setBackgroundResource(R.drawable.button_bg_pink);
		firstLoadData=true;
		noCommentImage.setVisibility(View.GONE);
		commentListView.setVisibility(View.VISIBLE);
		page=1;
		if(adapterDatas!=null){
			adapterDatas.clear();
		}
		// Detaching keeps the list from showing the emptied rows until parseCommentData reattaches
		// the adapter on page 1.
		commentListView.setAdapter(null);
		Log.e("piiiiiid", product_id);

		// Code "3" asks for bad reviews.
		getCommentData(url, product_id,page+"","3");
		
	}
	//查看好评
	private void showGoodComment() {
		commentAll.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentHavaPic.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentNormal.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentGood.setBackgroundResource(R.drawable.button_bg_pink);
		commentBad.setBackgroundResource(R.drawable.button_bg_lightgray);
		//设置初始页面
		firstLoadData=true;
		noCommentImage.setVisibility(View.GONE);
		commentListView.setVisibility(View.VISIBLE);		
		//清空数据
		if(adapterDatas!=null){
			adapterDatas.clear();
		}
		commentListView.setAdapter(null);
		//设置下载评论数据
		page=1;
		getCommentData(url, product_id,page+"","4");
		
	}
	//查看中评
	private void showNormalComment() {
		commentAll.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentHavaPic.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentNormal.setBackgroundResource(R.drawable.button_bg_pink);
		commentGood.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentBad.setBackgroundResource(R.drawable.button_bg_lightgray);
		//设置初始页面
		firstLoadData=true;
		noCommentImage.setVisibility(View.GONE);
		commentListView.setVisibility(View.VISIBLE);			
		//清空数据
		page=1;
		if(adapterDatas!=null){
			adapterDatas.clear();
		}
		commentListView.setAdapter(null);
		//设置更新数据
		getCommentData(url, product_id,page+"","2");
	}
	//有图评论
	private void showHavaPicComment() {
		commentAll.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentHavaPic.setBackgroundResource(R.drawable.button_bg_pink);
		commentNormal.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentGood.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentBad.setBackgroundResource(R.drawable.button_bg_lightgray);
		// Code "1" asks for reviews with pictures.
		firstLoadData=true;
		noCommentImage.setVisibility(View.GONE);
		commentListView.setVisibility(View.VISIBLE);
		//清空数据
		page=1;
		if(adapterDatas!=null){
			adapterDatas.clear();
		}
		commentListView.setAdapter(null);
		//设置更新数据
		getCommentData(url, product_id,page+"","1");
	}
	// 全部评论
	private void showAllComment() {
		
		commentAll.setBackgroundResource(R.drawable.button_bg_pink);
		commentHavaPic.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentNormal.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentGood.setBackgroundResource(R.drawable.button_bg_lightgray);
		commentBad.setBackgroundResource(R.drawable.button_bg_lightgray);
		//设置初始页面
		firstLoadData=true;
		noCommentImage.setVisibility(View.GONE);
		commentListView.setVisibility(View.VISIBLE);
		//清空数据
		page=1;
		if(adapterDatas!=null){
			adapterDatas.clear();
		}
		commentListView.setAdapter(null);
		//设置更新数据
		getCommentData(url, product_id,page+"","0");
	}




	//列表上拉加载更多
	@Override
	public void onLoadMore() {
		// Increments before requesting. For example, after page 3 loaded with rows, a pull-up
		// sends page "4" with the current review_type. A failure rolls page back in
		// onErrorResponse.
		if(hasMoreData){
			//获取请求新的评论数据
			page += 1;//页数增1
			getCommentData(url, product_id,page+"",review_type);

		}
		else{
			// Nothing is requested, so the pull-up indicator is stopped here.
			commentListView.refreshFinish();
			Toast.makeText(getActivity(),"没有更多数据了，亲", Toast.LENGTH_SHORT).show();
		}
		
	}

	//fragment可见时，按本地存储的评论类型加载数据
	 @Override  
	    public void setUserVisibleHint(boolean isVisibleToUser) {  
	        // Each time the fragment becomes visible, it reloads from page 1, discarding rows
	        // already loaded.
	        super.setUserVisibleHint(isVisibleToUser);  
	        if (isVisibleToUser) {  
	            Log.i("lst","评论页onresum");
	            Log.e("onr","onr");
	            Log.e("ret2",String.valueOf(review_type));	  
	            //读取本地存储的评论类型
	            String sp_review_type=(String) SPUtil.getParam("review_type", "0");
	            // The stored preference defaults to "0". Only "4", "2" and "3" get their own
	            // filter; "1" or any other value shows all reviews.
	            if(TextUtils.equals(sp_review_type, "4")){
	            	showGoodComment();
	            }
	            else if(TextUtils.equals(sp_review_type, "2")){
	            	showNormalComment();
	            }
	            else if(TextUtils.equals(sp_review_type, "3")){
	            	showBadComment();
	            }
	            else{
	            	showAllComment();
	            }
	        }  
	    }  
	@Override
	public void onResume() {		
		// Adds nothing beyond the superclass; loading is driven by setUserVisibleHint.
		super.onResume();				
	}
	
}
