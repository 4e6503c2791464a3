/*
 * Shows one product's detail page: a top section with image, price, name, sales count, promotion
 * text, quantity stepper, gift info and the two latest reviews, and a bottom section whose WebView
 * shows the product's HTML description. The product id comes in through the fragment arguments;
 * initView inflates and binds both sections, and initdata then fires independent POST requests for
 * the product detail, the cart contents, the favourite state and the description. Each callback
 * fills its own part of the views when it arrives. The parsed results are kept in fields
 * (productid, merchant_id, noProduct, the favourite flag) that the click listeners read later. The
 * listeners gate cart, favourite and buy actions on the cached uid. onResume repeats the cart,
 * favourite and description requests so the page follows a login or a cart change made elsewhere.
 */
package com.privero.gw.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.App;
import com.privero.gw.R;
import com.privero.gw.activity.DeliverActivity2;
import com.privero.gw.activity.LoginActivity;
import com.privero.gw.activity.MainActivity;
import com.privero.gw.activity.ProductDetailActivity2;
import com.privero.gw.activity.ProductsContentActivity;
import com.privero.gw.activity.StoresDetailsactivity;
import com.privero.gw.bean.AddtoCartBean;
import com.privero.gw.bean.HtmlBean;
import com.privero.gw.bean.ProductsDetailsBean;
import com.privero.gw.bean.ProductsDetailsBean.CommentContent;
import com.privero.gw.bean.ProductsDetailsBean.GiftDate;
import com.privero.gw.bean.ShoppingBean;
import com.privero.gw.bean.ShoppingBean.shopbean;
import com.privero.gw.bean.ShouCangBean;
import com.privero.gw.bean.ShoucangBeans;
import com.privero.gw.bean.ShoucangBeans.ShouCangbean;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.JsonUtils;
import com.privero.gw.utils.RequestUtils;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.view.BottomScrollView;
import com.privero.gw.view.BottomScrollView.OnScrollToBottomListener;
import com.privero.gw.view.McoyProductContentPage;
import com.privero.gw.view.McoyProductDetailInfoPage;
import com.privero.gw.view.McoySnapPageLayout;
import com.privero.gw.view.MyListView;
import com.privero.gw.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class ProductFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager detail_viewpager;
    /**
     * Three local drawables that getPagerImages walks; each one becomes a new FIT_XY ImageView.
     */
    private static final int[] imageids = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
    private imgAdapter adapter;
    private TextView pagercounts;
    View aboutfirstview;
    private WebView productWebView;
    /**
     * Last text read from the quantity box by the stepper listeners and setDefault, before it is
     * parsed into data.
     */
    public String str_data = "";
    private String s = "";
    /**
     * Quantity parsed from str_data; the stepper listeners keep it within 1..9999.
     */
    private int data;
    private EditText countEditText;
    private TextView tv_allproducts;
    private TextView tv_price;
    private TextView tv_price2;
    private ImageView im_shoucang;
    private TextView tv_productname;
    private TextView tv_xiaoliang;
    private TextView activityTxt;// 满减、折扣、特价
    private Button add_to_cart, buyRightNowBtn;
    private Button lessBtn;
    private Button addBtn;
    @ViewInject(R.id.replay1)
    private RelativeLayout replay1;
    @ViewInject(R.id.replay2)
    private RelativeLayout replay2;


    private Button cartButton;
    private LinearLayout ll_togwc, ll_shoucang;
    private BitmapUtils bitmapUtils;
    private ArrayList<ProductsDetailsBean> imagelist;
    public ImageView productPic;
    private ArrayList<ShoppingBean.shopbean> datas;
    private LinearLayout productContentLl;
    /**
     * Whether the current product is in the user's favourites; set by requestShoucang and by each
     * favourite toggle response, and it drives the heart icon.
     */
    private boolean isShouCang = true;
    private boolean isRed;
    /**
     * Quantity of this product already in the cart, copied from the matching cart entry in
     * parsegwcJson.
     */
    private String productsuu;
    /**
     * Set to true once an add-to-cart tap gets past validation, or when the product could not be
     * loaded.
     */
    private boolean isaddtoGw = false;
    /**
     * True when the last cart response contained this product; it decides whether parsegwcJson
     * sends the summed quantity or just the typed one.
     */
    private boolean isExist = false;
    /**
     * Summed quantity that parsegwcJson sends when the product is already in the cart.
     */
    private int all;
    /**
     * Merchant id from the detail response; it stays null until parseJson runs, and until then the
     * store entry shows a toast instead of opening the store.
     */
    private String merchant_id;
    private ImageView saleStatus;
    /**
     * Product id as the detail response returns it; it stays null until parseJson runs and is the
     * id used for the cart match, the favourite toggle and buy-now.
     */
    private String productid = null;
    public int productkind = 0;
    /**
     * Sent unchanged as the add_type parameter of every add-to-cart request.
     */
    private String add_type = "0";
    private String manjianTxt = "满减活动";
    private String zhekouTxt = "折扣活动";
    private String tejiaTxt = "特价活动";
    /**
     * Set when the detail response is shorter than four characters; the add-to-cart listener then
     * refuses to add.
     */
    private boolean noProduct;
    /**
     * User id cached from SPUtil; values of 0 or less stand for "not logged in" in the listeners.
     * It is re-read in initdata and onResume so that a login done in LoginActivity takes effect on
     * return.
     */
    private int uid;
    private int width;
    private int height;
    private SharedPreferences sp;

    private MyListView commentListView = null;

    @ViewInject(R.id.user_name1)
    private TextView user_name1;
    @ViewInject(R.id.comment_content1)
    private TextView comment_content1;
    @ViewInject(R.id.date_txt1)
    private TextView date_txt1;
    @ViewInject(R.id.zhong_comment)
    private Button zhong_comment;
    @ViewInject(R.id.good_comment)
    private Button good_comment;
    @ViewInject(R.id.bad_comment)
    private Button bad_comment;
    @ViewInject(R.id.look_allcomment)
    private Button look_allcomment;
    @ViewInject(R.id.user_icon1)
    private ImageView user_icon1;
    @ViewInject(R.id.wocheng_icon1)
    private ImageView wocheng_icon1;
    @ViewInject(R.id.wocheng_icon2)
    private ImageView wocheng_icon2;
    @ViewInject(R.id.wocheng_replay1)
    private TextView wocheng_replay1;
    @ViewInject(R.id.wocheng_replay2)
    private TextView wocheng_replay2;
    @ViewInject(R.id.user_icon2)
    private ImageView user_icon2;
    @ViewInject(R.id.user_name2)
    private TextView user_name2;
    @ViewInject(R.id.comment_content2)
    private TextView comment_content2;
    @ViewInject(R.id.date_txt2)
    private TextView date_txt2;
    @ViewInject(R.id.product_commons)
    private TextView product_comments;
    /**
     * Two-page snap container; initdata hands it topPage and bottomPage.
     */
    private McoySnapPageLayout mcoySnapPageLayout = null;
    // 商品详情页尾
    private McoyProductContentPage bottomPage = null;
    // 商品详情页头
    private McoyProductDetailInfoPage topPage = null;
    @ViewInject(R.id.ll_comments)
    private LinearLayout ll_comments;
    @ViewInject(R.id.ll_comment2)
    private LinearLayout ll_comment2;


    /**
     * Product id from the "productDetail2" argument; it is used for the detail, favourite-check
     * and description requests and as p_id when adding to the cart.
     */
    private String stringExtra;
    ImageView imageview;
    float scaleWidth;
    float scaleHeight;
    Bitmap bp = null;
    boolean num = false;

    /**
     * City id read from SPUtil with a fixed default; it is sent with the cart-list and add-to-cart
     * requests.
     */
    private String cityid;


    @ViewInject(R.id.ll_gift_info)
    private LinearLayout ll_gift_info;
    @ViewInject(R.id.tv_gift_goods_name)
    private TextView gift_goods_name;

    /**
     * Gift list popup; it is built in setGiftInfo, which runs only when the detail response has
     * gifts, and is shown when the gift name is tapped.
     */
    private PopupWindow gift_window;

    //系统重建时使用，商品id取自参数
    public ProductFragment() {
    }

    /**
     * Stores the id both in the field and in a new arguments Bundle under "productDetail2",
     * because initView reads it back from the arguments; the no-arg constructor relies on the
     * arguments the system restores.
     */
    public ProductFragment(String productid) {
        this.stringExtra = productid;
        setArguments(new Bundle());
        getArguments().putString("productDetail2", productid);
    }

    @Override
    public View initView() {
        // Inflates the main layout and binds the bottom-bar controls; the first and second snap
        // pages are inflated separately below and wrapped in the Mcoy page objects.
        View view = View.inflate(getActivity(), R.layout.product_detail_main_activity2, null);
        // Overwrites the constructor's field from the arguments, so the id is still there after
        // the system rebuilds the fragment through the no-arg constructor; getArguments() must be
        // non-null here.
        stringExtra = getArguments().getString("productDetail2");
        ViewUtils.inject(this, view);
        setInit(view);
        // 评论总览，或具体评论
        SPUtil.setParam("review_type", "0");
        // 页面布局
        mcoySnapPageLayout = (McoySnapPageLayout) view.findViewById(R.id.flipLayout);

        aboutfirstview = getActivity().getLayoutInflater().inflate(R.layout.product_detail_first_layout, null);
        // A second inject pass is needed because the review, gift and reply views live in this
        // first-page layout, not in the main one.
        ViewUtils.inject(this, aboutfirstview);
        // 大图片的ViewPager及其相关控件
        detail_viewpager = (ViewPager) aboutfirstview.findViewById(R.id.detail_viewpager);
        // Page changes update the counter text in onPageSelected.
        detail_viewpager.setOnPageChangeListener(this);
        pagercounts = (TextView) aboutfirstview.findViewById(R.id.pagercounts);
        // 商品详情页头
        topPage = new McoyProductDetailInfoPage(getActivity(), aboutfirstview);
        productPic = (ImageView) aboutfirstview.findViewById(R.id.product_pic);
        lessBtn = (Button) aboutfirstview.findViewById(R.id.less_btn);
        addBtn = (Button) aboutfirstview.findViewById(R.id.add_btn);
        productContentLl = (LinearLayout) aboutfirstview.findViewById(R.id.ll_enter_store);

        countEditText = (EditText) aboutfirstview.findViewById(R.id.count_editText);

        tv_price = (TextView) aboutfirstview.findViewById(R.id.tv_price);
        tv_price2 = (TextView) aboutfirstview.findViewById(R.id.tv_price2);
        tv_productname = (TextView) aboutfirstview.findViewById(R.id.tv_productname);
        activityTxt = (TextView) aboutfirstview.findViewById(R.id.tv_activity);

        tv_xiaoliang = (TextView) aboutfirstview.findViewById(R.id.tv_xiaoliang);
        saleStatus = (ImageView) aboutfirstview.findViewById(R.id.sale_status);
        // 商品详情页尾
        View bottomInfo = getActivity().getLayoutInflater().inflate(R.layout.product_detail_sec_layout, null);
        bottomPage = new McoyProductContentPage(getActivity(), bottomInfo);
        productWebView = (WebView) bottomInfo.findViewById(R.id.products_webView);

        // Starts empty; nothing shown here fills it.
        imagelist = new ArrayList<ProductsDetailsBean>();
        return view;
    }

    @Override
    public void initdata() {
        // Skips all requests when the fragment is not attached, since several of the calls below
        // need the activity.
        if (getActivity() != null) {
            uid = (Integer) SPUtil.getParam("uid", 0);
            // Product detail request; its response goes to parseJson, or marks noProduct when it
            // is shorter than four characters.
            requestData(stringExtra, "http://api.shop.example/api/app_uc91.php", "" + uid);
            // 城市ID
            cityid = (String) SPUtil.getParam("city_id", "411000");
            // Flag 0 makes the response only update the cart badge count, not add anything.
            requestData("http://api.shop.example/api/app_uc97.php", "" + uid, cityid, 0);
            requestShoucang();
            setWebViewData(stringExtra);

            // 设置页头页尾
            mcoySnapPageLayout.setSnapPages(topPage, bottomPage);

            // setDefault reads the quantity box and setEvent wires the listeners; both depend on
            // the views found in initView.
            setDefault();
            setEvent();
        }
    }

    /**
     * Builds one FIT_XY ImageView per entry in imageids; the views are not kept or added to any
     * container here.
     */
    public void getPagerImages() {
        for (int i = 0; i < imageids.length; i++) {
            ImageView imageview = new ImageView(getActivity());
            imageview.setImageResource(imageids[i]);
            imageview.setScaleType(ScaleType.FIT_XY);
        }
    }


    /**
     * Binds the bottom-bar views of the main layout: favourite heart, cart button, cart count,
     * add-to-cart, buy-now and the two clickable rows.
     */
    private void setInit(View view) {
        im_shoucang = (ImageView) view.findViewById(R.id.im_shoucang);
        cartButton = (Button) view.findViewById(R.id.cart_btn);
        tv_allproducts = (TextView) view.findViewById(R.id.tv_allproducts);
        add_to_cart = (Button) view.findViewById(R.id.add_to_cart);
        buyRightNowBtn = (Button) view.findViewById(R.id.buy_rightnow_btn);
        ll_togwc = (LinearLayout) view.findViewById(R.id.ll_togwc);
        ll_shoucang = (LinearLayout) view.findViewById(R.id.ll_shoucang);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads uid and city on every resume, so a login or city change made in another
        // activity is seen by the listeners and the refreshed requests below.
        uid = (Integer) SPUtil.getParam("uid", 0);
        // 城市ID
        cityid = (String) SPUtil.getParam("city_id", "411000");
        requestData("http://api.shop.example/api/app_uc97.php", "" + uid, cityid, 0);
        requestShoucang();
        setWebViewData(stringExtra);
    }

    /**
     * Builds ten maps that all share the same icon, score and date; only the content text changes,
     * ending with the index 0 to 9.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < 10; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("user_icon", R.drawable.applogo_small);
            map.put("comment_score", "3");
            map.put("data_txt", "2016-04-19");
            map.put("comment_content", "该评论无！！" + i);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * Fetches the user's favourites list and sets the heart icon and isShouCang according to
     * whether stringExtra is in it. With uid 0 the id is still sent as "0".
     */
    public void requestShoucang() {
        // 联网
        RequestParams params = new RequestParams();
        params.addBodyParameter("customer_id", uid + "");
        RequestUtils.requestData("http://api.shop.example/api/app_uc122.php", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // The raw result is passed through JsonUtils.PinJson before Gson sees it, in the
                // same way as the cart responses.
                String json = JsonUtils.PinJson(responseInfo.result);
                ShoucangBeans shoucangBeans = gson.fromJson(json, ShoucangBeans.class);
                ArrayList<ShouCangbean> shoucangs = shoucangBeans.data;
                boolean isCollection = false;// 标记是否被收藏
                // Compares against stringExtra (the argument id), not productid, so this works
                // before the detail response arrives; a single match is enough.
                for (ShouCangbean shouCangbean : shoucangs) {
                    if (shouCangbean.products_id.equals(stringExtra)) {
                        isCollection = true;
                    }
                }
                if (isCollection) {
                    im_shoucang.setBackgroundResource(R.drawable.pp_xin);
                    isShouCang = true;
                } else {
                    im_shoucang.setBackgroundResource(R.drawable.p_xin);
                    isShouCang = false;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("dev", "联网失败");

            }
        }, HttpRequest.HttpMethod.POST, params);

    }

    /**
     * Posts the add-to-cart request with the given id, user, quantity and type plus the current
     * city; success is decided only by msg equal to "ok", and any other msg shows the failure
     * toast.
     */
    public void addtocarRequest(String productid, String uid, String suu, String add_type) {
        // 联网
        RequestParams params = new RequestParams();
        params.addBodyParameter("p_id", productid);
        params.addBodyParameter("user_id", uid);
        params.addBodyParameter("suu", suu);
        params.addBodyParameter("add_type", add_type);
        // City is re-read here instead of using the field, so a city changed after the page opened
        // is still sent.
        cityid = (String) SPUtil.getParam("city_id", "411000");
        params.addBodyParameter("city_id", cityid);
        Log.e("cityId", cityid);
        RequestUtils.requestData("http://api.shop.example/api/app_uc92.php", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("dev", responseInfo.result);
                Gson gson = new Gson();
                AddtoCartBean addtocartBean = gson.fromJson(responseInfo.result, AddtoCartBean.class);
                if (TextUtils.equals(addtocartBean.getMsg(), "ok")) {
                    // The response may arrive after the fragment has detached; the toast is only
                    // shown while an activity is attached.
                    if (getActivity() != null) {
                        MyToast.show(getActivity(), "已添加到购物车!", Toast.LENGTH_SHORT);
                    }
                } else {
                    if (getActivity() != null) {
                        MyToast.show(getActivity(), "添加失败，请重试！", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("dev", "联网失败");
                if (getActivity() != null) {
                    MyToast.show(getActivity(), "您的网络好像有点问题！", Toast.LENGTH_SHORT);
                }
            }
        }, HttpRequest.HttpMethod.POST, params);
    }

    /**
     * Fetches the product detail for pid. The four-character cut-off treats short bodies such as
     * "", "[]" or "null" as "no such product" and sets noProduct instead of parsing.
     */
    public void requestData(String pid, String url, String user_id) {
        // 联网
        RequestParams params = new RequestParams();
        Log.e("tag", "pid=" + pid);
        Log.e("tag", "user_id=" + user_id);
        params.addBodyParameter("pid", pid);
        params.addBodyParameter("user_id", user_id);
        RequestUtils.requestData(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("lst", "商品详情:" + responseInfo.result);
                if (responseInfo.result.length() < 4) {
                    noProduct = true;
                    if (getActivity() != null) {
                        MyToast.show(getActivity(), "暂无该商品信息", Toast.LENGTH_SHORT);
                    }
                } else {
                    parseJson(responseInfo.result);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("dev", "获取商品详情信息联网失败");
            }
        }, HttpRequest.HttpMethod.POST, params);
    }

    /**
     * Fills the first page from the detail JSON: button state, gifts, prices with the list price
     * struck through, sales count, name, promotion text, main picture and the review summary with
     * up to two latest reviews.
     */
    protected void parseJson(String result) {
        Log.e("tag result=", result + "");
        Gson gson = new Gson();
        ProductsDetailsBean fromJson = gson.fromJson(result, new TypeToken<ProductsDetailsBean>() {
        }.getType());
        setBtnStatus(fromJson);

        ArrayList<GiftDate> giftData = fromJson.getGift_date();
        if (giftData == null || giftData.size() == 0) {
            LogUtils.d("----------->GiftData IS NULL");
        } else {
            LogUtils.d(giftData.size() + "------------------>");
            setGiftInfo(giftData);
        }
        tv_price.setText(fromJson.price);
        tv_price2.setText(fromJson.msrp_price);
        tv_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_xiaoliang.setText(fromJson.cnt_orders);
        tv_productname.setText(fromJson.products_name);
        // From here on productid holds the server's id, which the cart match, favourite toggle,
        // buy-now and content page use.
        productid = fromJson.products_id;
        // setTextStatus overwrites activityTxt on each known code, so with several activities the
        // last one with code 0, 1 or 2 is what shows; for example codes ["1","5"] leave the code-1
        // text, because "5" returns without touching the view.
        for (int m = 0; m < fromJson.getActivity().size(); m++) {
            if (!fromJson.getActivity().toString().equals("[]")) {

                setTextStatus(fromJson.getActivity().get(m).getCode(), fromJson.getActivity().get(m).getValue1(), fromJson.getActivity().get(m).getValue2());
            }
        }
        merchant_id = fromJson.merchant_id;
        // 显示大图
        if (!TextUtils.isEmpty(fromJson.products_image)) {
            if (getActivity() != null) {
                // The screen width and height in pixels are passed to customerDisplay as the
                // target size for the main picture.
                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                int sw = wm.getDefaultDisplay().getWidth();
                int sh = wm.getDefaultDisplay().getHeight();
                Log.e("sw", sw + "");
                Log.e("sh", sh + "");
                ImageLoaderUtils.customerDisplay(fromJson.server_name + fromJson.products_image, productPic, sw, sh);
                productPic.setScaleType(ScaleType.FIT_XY);
            }
        }

        // 商品评价
        product_comments.setText("商品评价(" + fromJson.all_cnt + ")");
        // 评价的种类
        good_comment.setText("好评(" + fromJson.reviews_hao + ")");
        zhong_comment.setText("中评(" + fromJson.reviews_zhong + ")");
        bad_comment.setText("差评(" + fromJson.reviews_cha + ")");
        // 最新评论
        if ("0".equals(fromJson.all_cnt)) {
            ll_comments.setVisibility(View.GONE);
        } else {
            if ("1".equals(fromJson.all_cnt)) {
                ll_comments.setVisibility(View.VISIBLE);
                ll_comment2.setVisibility(View.GONE);
            } else {
                ll_comments.setVisibility(View.VISIBLE);
                ll_comment2.setVisibility(View.VISIBLE);
            }
            // Only indexes 0 and 1 have rows; further reviews fall through the switch unused.
            ArrayList<CommentContent> reviews = fromJson.reviews_two_date;
            for (int i = 0; i < reviews.size(); i++) {
                switch (i) {
                    case 0:
                        // The avatar is loaded only when a path is given, so a recycled or default
                        // image stays otherwise; image_server is the prefix for both avatar and
                        // reply image.
                        if (!TextUtils.isEmpty(reviews.get(i).user_touxiang_img)) {
                            ImageLoaderUtils.display(reviews.get(i).image_server + reviews.get(i).user_touxiang_img, user_icon1);
                        }
                        user_name1.setText(reviews.get(i).user_name);
                        comment_content1.setText(reviews.get(i).user_text);
                        date_txt1.setText(reviews.get(i).review_date);

                        if (!TextUtils.isEmpty(reviews.get(i).image_server_wocheng)) {
                            ImageLoaderUtils.display(reviews.get(i).image_server + reviews.get(i).image_server_wocheng, wocheng_icon1);
                        }
                        String replay_text = reviews.get(i).reply_text;

                        // An exactly empty reply hides the reply row; any other value, including
                        // null, goes to the branch that shows "客服回复：" plus the value.
                        if ("".equals(replay_text)) {
                            replay1.setVisibility(View.GONE);
                        } else {
                            replay1.setVisibility(View.VISIBLE);
                            Log.i("dev", "replay_text2:" + replay_text);
                            wocheng_replay1.setText("客服回复：" + replay_text);
                        }
                        break;

                    case 1:
                        if (!TextUtils.isEmpty(reviews.get(i).user_touxiang_img)) {
                            ImageLoaderUtils.display(reviews.get(i).image_server + reviews.get(i).user_touxiang_img, user_icon2);
                        }
                        user_name2.setText(reviews.get(i).user_name);
                        comment_content2.setText(reviews.get(i).user_text);
                        date_txt2.setText(reviews.get(i).review_date);
                        String replay_text2 = reviews.get(i).reply_text;
                        if (!TextUtils.isEmpty(reviews.get(i).image_server_wocheng)) {
                            ImageLoaderUtils.display(reviews.get(i).image_server + reviews.get(i).image_server_wocheng, wocheng_icon2);
                        }
                        if ("".equals(replay_text2)) {
                            replay2.setVisibility(View.GONE);
                        } else {
                            replay2.setVisibility(View.VISIBLE);
                            Log.i("dev", "replay_text2:" + replay_text2);
                            wocheng_replay2.setText("客服回复：" + replay_text2);
                        }
                        break;
                }

            }
        }

    }


    /**
     * Shows the gift row with the first gift's name and builds the popup that lists all gifts;
     * tapping a gift closes the popup and opens that gift's product detail.
     */
    private void setGiftInfo(ArrayList<GiftDate> giftData) {
        ll_gift_info.setVisibility(View.VISIBLE);
        gift_goods_name.setText(giftData.get(0).getProducts_name());
        gift_goods_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gift_window is assigned at the end of this method, which happens before any tap
                // can reach this listener.
                gift_window.showAtLocation(aboutfirstview, Gravity.BOTTOM, 0, 0);
            }
        });

        // The popup is built on the application context from App rather than the activity.
        PopupLayout popupLayout = new PopupLayout(App.getContext());
        popupLayout.setClickListenerToX();
        popupLayout.setGoodsName(giftData);
        popupLayout.setListItemOnClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftDate gift = (GiftDate) parent.getAdapter().getItem(position);
                String goodsId = gift.getGift_product_id();
                gift_window.dismiss();
                ProductDetailActivity2.start(getActivity(), goodsId);
            }
        });

        gift_window = popupLayout.getPopupWindow();
    }

    /**
     * When is_show is "1", greys out and disables add-to-cart and buy-now and shows the
     * sale-status icon; nothing shown here turns them back on for other values.
     */
    private void setBtnStatus(ProductsDetailsBean fromJson) {
        if (TextUtils.equals(fromJson.getIs_show(), "1")) {
            add_to_cart.setBackgroundResource(R.drawable.button_bg_gray);
            buyRightNowBtn.setBackgroundResource(R.drawable.button_bg_gray);
            add_to_cart.setEnabled(false);
            buyRightNowBtn.setEnabled(false);
            saleStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the promotion line from one activity entry: code "0" gives "满{value1}减{value2}", "1"
     * a special price in yuan and "2" a discount; other codes return early and leave the current
     * text. For example code "0" with 100 and 20 gives "满100减20".
     */
    private void setTextStatus(String code, String manJian, String zheTePrice) {
        String activity = "";
        switch (code) {
            case "0":
                activity = "满" + manJian + "减" + zheTePrice;
                break;
            case "1":
                activity = "此商品享受特价" + zheTePrice + "元";
                break;
            case "2":
                activity = "此商品享受特价" + zheTePrice + "折";
                break;

            default:
                return;
        }
        activityTxt.setText(activity);
    }

    /**
     * Normalises the quantity box once at start-up: a value below 1 becomes "1". The box's initial
     * text must parse as an int, since Integer.parseInt throws on anything else.
     */
    private void setDefault() {
        Log.e("cc", countEditText.getText().toString());
        str_data = countEditText.getText().toString();
        data = Integer.parseInt(str_data);
        if (data < 1) {
            data = 1;
            countEditText.setText("1");
        }
        // Uses the length of the text read before any reset; for a one-character start value this
        // equals the length of "1".
        countEditText.setSelection(str_data.length());
    }


    /**
     * Requests the HTML description only when an id is present; an empty or null id leaves the
     * WebView as it is.
     */
    private void setWebViewData(String id) {
        if (!TextUtils.isEmpty(id)) {
            requestProductsData(id, "http://api.shop.example/api/app_uc131.php");
        }
    }


    private void requestProductsData(String pid, String url) {
        // 联网
        RequestParams params = new RequestParams();
        params.addBodyParameter("products_id", pid);
        RequestUtils.requestData(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The fragment may already be gone when this returns, and parseProductJson needs
                // the activity for the screen width.
                if (getActivity() == null) {
                    return;// 页面已关闭
                }
                if (!responseInfo.result.equals("")) {
                    parseProductJson(responseInfo.result.toString());
                } else {
                    //数据出错
                    MyToast.show(getActivity(), "暂无商品信息！", Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("dev", "获取商品详情信息联网失败");
            }
        }, HttpRequest.HttpMethod.POST, params);
    }

    /**
     * Turns the description HTML into WebView content: Jsoup.clean keeps only tags on the relaxed
     * list plus any style attribute, then every img gets width:100% so pictures are scaled to the
     * WebView's width.
     */
    private void parseProductJson(String json) {
        System.out.println("products content:" + json);
        Log.e("string len", json.length() + "");
        Gson gson = new Gson();

        HtmlBean htmlData = gson.fromJson(json, HtmlBean.class);
        System.out.println("p:" + htmlData.getProducts_description());
        Log.e("webview", htmlData.getProducts_description());
        // The screen width is only logged; the image sizing comes from the CSS width below.
        int screenWidth = UIUtils.getScreenWidth(getActivity());
        Log.e("sw", screenWidth + "");
        productWebView.getSettings().setJavaScriptEnabled(true);

        // 图片宽度适配页面宽度
        String description = Jsoup.clean(htmlData.getProducts_description().toString(),
                Whitelist.relaxed().addAttributes(":all", "style"));
        Document doc_Dis = Jsoup.parse(description);
        Elements ele_Img = doc_Dis.getElementsByTag("img");
        if (ele_Img.size() != 0) {
            for (Element element : ele_Img) {
                element.attr("style", "width:100%");
            }
        }
        String newHtmlContent = doc_Dis.toString();
        // The about:blank base URL means relative links in the description have no server to
        // resolve against, so images must use absolute URLs.
        productWebView.loadDataWithBaseURL("about:blank", "<html><head>" + newHtmlContent + "</html></head>", "text/html", "utf-8", null);
    }

    /**
     * The two cart entry points share one listener class, so the cart row and the cart button
     * behave the same way.
     */
    private void setEvent() {
        lessBtn.setOnClickListener(new lessListener());
        addBtn.setOnClickListener(new addListener());
        add_to_cart.setOnClickListener(new addtocarListener());
        cartButton.setOnClickListener(new cartButtonListener());
        buyRightNowBtn.setOnClickListener(new buyRightNowListener());
        ll_shoucang.setOnClickListener(new shoucangListener());
        ll_togwc.setOnClickListener(new cartButtonListener());
        productContentLl.setOnClickListener(new enterStoreListener());
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Pager adapter with a fixed count of three pages; each page loads the same products_image
     * from the bean, and only adds its view to the container when that path is non-null.
     */
    class imgAdapter extends PagerAdapter {
        private ProductsDetailsBean bean;

        public imgAdapter(ProductsDetailsBean bean) {
            this.bean = bean;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageview = new ImageView(getActivity());
            if (bean.products_image != null) {
                ImageLoaderUtils.display(bean.server_name + bean.products_image, imageview);
                imageview.setScaleType(ScaleType.FIT_XY);
                container.addView(imageview);
            }

            // The ImageView is returned even when it was not added; destroyItem then removes a
            // view that the container does not hold.
            return imageview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Second step of add-to-cart (flag 1): looks for productid in the cart, sends the typed
     * quantity plus the existing one if found, otherwise the typed quantity alone, and updates the
     * badge. For example, with a cart suu of "2" and a typed "3", the request sends 5 and the
     * badge keeps datas.size().
     */
    public void parsegwcJson(String result) {
        Gson gson = new Gson();// 创建Gson对象
        Log.e("cachessssssssssssssssss", result);
        String json = JsonUtils.PinJson(result);
        ShoppingBean fromJson = gson.fromJson(json, ShoppingBean.class);
        datas = fromJson.data;
        isExist = false;
        // If several entries match, the last one decides productsuu and all.
        for (shopbean data : datas) {
            if (data.product_id.equals(productid)) {
                productsuu = data.suu;
                // Both texts must parse as ints; the typed box was already checked by
                // addtocarListener to be non-empty, not to start with 0, and to be at most 9999.
                all = Integer.parseInt(countEditText.getText().toString()) + Integer.parseInt(productsuu);
                isExist = true;
            }
        }
        if (isExist) {
            addtocarRequest(stringExtra, uid + "", all + "", add_type);
            tv_allproducts.setText(datas.size() + "");
        } else {
            addtocarRequest(stringExtra, uid + "", countEditText.getText().toString(), add_type);
            // The new product is counted in the badge before the add request has answered, so the
            // badge can be one too high if the add fails.
            tv_allproducts.setText(datas.size() + 1 + "");
        }
    }

    /**
     * Sets the cart badge to the number of entries in the cart list, counting distinct entries,
     * not quantities.
     */
    public void setTotalproducts(String result) {
        Gson gson = new Gson();// 创建Gson对象
        String json = JsonUtils.PinJson(result);
        Log.i("cache:", result);
        ShoppingBean fromJson = gson.fromJson(json, ShoppingBean.class);
        datas = fromJson.data;
        tv_allproducts.setText(datas.size() + "");
    }

    /**
     * Fetches the user's cart for a city and sends the response on by flag: 0 only refreshes the
     * badge, 1 continues the add-to-cart flow. Other flags and failures are ignored, so a failed
     * flag-1 fetch means nothing is added and no toast is shown.
     */
    public void requestData(String requesturl, String userid, String cityid, final int flag) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("city", cityid);
        httpUtils.send(HttpRequest.HttpMethod.POST, requesturl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                switch (flag) {
                    case 0:
                        setTotalproducts(responseInfo.result);

                        break;

                    case 1:
                        parsegwcJson(responseInfo.result);
                        break;

                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Toggles the favourite on the server and sets the icon from the returned code: "0" means
     * removed and "1" means added; any other code leaves isShouCang and the icon unchanged.
     */
    public void shoucangRequest(String url, String userid, String product_id) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("customer_id", userid);
        params.addBodyParameter("product_id", product_id);
        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("dev", responseInfo.result);
                String code = parseresult(responseInfo.result);
                if ("0".equals(code)) {
                    isShouCang = false;
                    MyToast.show(getActivity(), "取消收藏", Toast.LENGTH_SHORT);
                    // 修改图标
                    im_shoucang.setBackgroundResource(R.drawable.p_xin);

                } else if ("1".equals(code)) {
                    isShouCang = true;
                    // 修改图标
                    im_shoucang.setBackgroundResource(R.drawable.pp_xin);
                    if (getActivity() != null) {
                        MyToast.show(getActivity(), "收藏成功", Toast.LENGTH_SHORT);
                    }


                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("dev", "联网失败");

            }
        });
    }

    /**
     * Returns only the code field of the toggle response.
     */
    protected String parseresult(String result) {
        Gson gson = new Gson();
        ShouCangBean shouCangBean = gson.fromJson(result, ShouCangBean.class);
        return shouCangBean.code;
    }

    /**
     * Scroll-to-bottom callback that reloads the description for the current argument id.
     */
    public class listener implements OnScrollToBottomListener {
        @Override
        public void onScrollBottomListener(BottomScrollView scrollView) {
            setWebViewData(stringExtra);
        }

    }


    /**
     * Increments the quantity box: empty counts as 0, so it becomes 1, and the result is capped,
     * so 9999 stays 9999. A negative value is left as it is.
     */
    public class addListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            str_data = countEditText.getText().toString();
            if ("".equals(str_data)) {
                str_data = "0";
            }
            data = Integer.parseInt(str_data); // 将字符串转换为整型
            if (data >= 0) {
                data++;
                if (data > 9999) {
                    data = 9999;
                }
                String numberStr = Integer.toString(data);
                countEditText.setText(numberStr);
                // Moves the cursor to the end of the new text so further typing appends to it.
                countEditText.setSelection(numberStr.length());
            }
        }
    }

    /**
     * Decrements only while the value is above 1, so 1 never goes lower and an empty box (read as
     * 0) is left empty.
     */
    public class lessListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            str_data = countEditText.getText().toString();
            if ("".equals(str_data)) {
                str_data = "0";
            }
            data = Integer.parseInt(str_data);
            if (data > 1) {
                data--;
                String numberStr = Integer.toString(data);
                countEditText.setText(numberStr);
                countEditText.setSelection(numberStr.length());
            }
        }
    }

    /**
     * Validates the quantity and starts the two-step add: login is required, a product that failed
     * to load is refused, and otherwise the cart is fetched with flag 1 so parsegwcJson can merge
     * the quantities.
     */
    public class addtocarListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (getActivity() != null) {

                if (uid > 0) {
                    if (noProduct) {
                        MyToast.show(getActivity(), "无法获得该商品信息", Toast.LENGTH_SHORT);
                        isaddtoGw = true;
                    } else {
                        // 请求网络判断是否已经添加到购物车了
                        String strySuu = countEditText.getText().toString();

                        // 判断是否以0开头,判断数字是否在0-9999范围内,如果长度为0不能直接转成long类型保错，在此判断
                        if (strySuu.startsWith("0") || "".equals(strySuu)) {
                            MyToast.show(getActivity(), "请输入有效数字", Toast.LENGTH_SHORT);
                            countEditText.setText("1");
                            countEditText.setSelection(1);
                        } else {
                            // 转换类型
                            Long suu = Long.parseLong(strySuu);
                            // An oversized value is clamped in the box but not submitted; the user
                            // has to tap again to add 9999.
                            if (suu > 9999) {
                                suu = 9999L;
                                countEditText.setText("" + suu);
                            } else {
                                // 城市ID
                                cityid = (String) SPUtil.getParam("city_id", "411000");
                                requestData("http://api.shop.example/api/app_uc97.php", "" + uid, cityid, 1);
                                // 提交完数据
                                isaddtoGw = true;
                            }
                        }

                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

            }
        }
    }

    /**
     * Opens MainActivity with flags=1 and from="pro" when logged in, or LoginActivity otherwise;
     * in both cases the host activity is finished.
     */
    public class cartButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                if (uid > 0) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("flags", 1);
                    intent.putExtra("from", "pro");
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
            }
        }

    }

    /**
     * Requires a login (uid of at least 1) and then toggles the favourite using productid, which
     * is null until the detail response has arrived.
     */
    public class shoucangListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (uid < 1) {
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            } else {
                shoucangRequest("http://api.shop.example/api/app_uc121.php", uid + "", productid);
            }
        }
    }

    /**
     * Goes straight to the order screen with this product alone. Unlike add-to-cart, invalid input
     * is corrected and then submitted: empty or leading-zero text becomes 1, and a value above
     * 9999 is clamped to 9999 and still sent.
     */
    public class buyRightNowListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only uid 0 counts as logged out here, whereas other listeners treat any uid below 1
            // that way.
            if (uid == 0) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                String strySuu = countEditText.getText().toString();
                Long suu;
                // 判断是否以0开头,判断数字是否在0-9999范围内,如果长度为0不能直接转成long类型保错，在此判断
                if (strySuu.startsWith("0") || "".equals(strySuu)) {
                    countEditText.setText("1");
                    countEditText.setSelection(1);
                    suu = 1L;
                } else {
                    // 转换类型
                    suu = Long.parseLong(strySuu);
                    if (suu > 9999) {
                        suu = 9999L;
                        countEditText.setText("" + suu);
                    }
                }
                ArrayList<String> pids = new ArrayList<>();
                pids.add(productid);
                Log.e("parseInt:", suu + "");
                DeliverActivity2.startDeliverActivity(getActivity(), pids, suu + "", false);
            }

        }
    }

    /**
     * Opens the merchant's store page once merchant_id is known from the detail response; before
     * that it only shows a toast.
     */
    public class enterStoreListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), StoresDetailsactivity.class);
                if (TextUtils.isEmpty(merchant_id)) {
                    MyToast.show(getActivity(), "无法获取商家信息", Toast.LENGTH_SHORT);
                } else {
                    intent.putExtra("StoresDetails", merchant_id);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Opens the product content activity for productid.
     */
    public class jumpProductContent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ProductsContentActivity.start(getActivity(), productid);
        }

    }

    /**
     * Handles the four review buttons: highlights the chosen one, stores the filter in
     * "review_type" for the review page to read, and asks the host activity to switch to pager
     * index 2. The cast requires the host to be ProductDetailActivity2.
     */
    @Override
    @OnClick({R.id.look_allcomment, R.id.good_comment, R.id.zhong_comment, R.id.bad_comment})
    public void onClick(View v) {
        ProductDetailActivity2 activity = (ProductDetailActivity2) getActivity();
        switch (v.getId()) {

            case R.id.good_comment:
                good_comment.setBackgroundResource(R.drawable.button_bg_pink);
                zhong_comment.setBackgroundResource(R.drawable.button_bg_lightgray);
                bad_comment.setBackgroundResource(R.drawable.button_bg_lightgray);
                // 评论总览，或具体评论,2=中，3=差，4＝好，0=总览
                SPUtil.setParam("review_type", "4");
                activity.changePager(2);
                break;
            case R.id.zhong_comment:
                good_comment.setBackgroundResource(R.drawable.button_bg_lightgray);
                zhong_comment.setBackgroundResource(R.drawable.button_bg_pink);
                bad_comment.setBackgroundResource(R.drawable.button_bg_lightgray);
                // 评论总览，或具体评论
                SPUtil.setParam("review_type", "2");
                activity.changePager(2);
                break;
            case R.id.bad_comment:
                good_comment.setBackgroundResource(R.drawable.button_bg_lightgray);
                zhong_comment.setBackgroundResource(R.drawable.button_bg_lightgray);
                bad_comment.setBackgroundResource(R.drawable.button_bg_pink);
                // 评论总览，或具体评论
                SPUtil.setParam("review_type", "3");
                activity.changePager(2);
                break;
            case R.id.look_allcomment:// 查看全部评论
                good_comment.setBackgroundResource(R.drawable.button_bg_lightgray);
                zhong_comment.setBackgroundResource(R.drawable.button_bg_lightgray);
                bad_comment.setBackgroundResource(R.drawable.button_bg_lightgray);
                // 评论总览，或具体评论
                SPUtil.setParam("review_type", "0");
                activity.changePager(2);
                break;

            default:
                break;

        }

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Shows a one-based page counter against the adapter's fixed total of three; position 0 shows
     * "1/3".
     */
    @Override
    public void onPageSelected(int position) {
        int num = position + 1;
        pagercounts.setText(String.valueOf(num) + "/" + 3);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
