/*
 * Shows one product's details in a WebView, with three tabs that ask the server for sections "0",
 * "1" and "2" of the product. The product id comes from the fragment's arguments, and initdata
 * loads section "0" first. Each click on a tab either reuses a cached response or posts
 * products_id and type to the server. A successful response is parsed into HtmlBean, its
 * description HTML is cleaned with Jsoup and its images are stretched to full width, and the
 * result is rendered in the WebView. A loading tip is shown while a request is in flight.
 */
package com.privero.gw.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.bean.HtmlBean;
import com.privero.gw.utils.RequestUtils;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.view.MyToast;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 商品详情Fragment
 */

public class DetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Looked up by id in initView rather than injected. It stays hidden while a request runs and
     * is shown again only when non-empty data arrives.
     */
    private WebView productWebView;
    //标签定位
    @ViewInject(R.id.tv_product_intro)
    private TextView productIntro;
    @ViewInject(R.id.tv_format)
    private TextView productFormat;
    @ViewInject(R.id.tv_service)
    private TextView productService;
    //正在加载中
    @ViewInject(R.id.detail_tips)
    private TextView detailTips;
    /**
     * An empty id means no request is ever sent, because both initdata and setWebViewData check
     * it.
     */
    private String productId = "";

    //系统重建时使用，商品id取自参数
    public DetailFragment() {
    }

    /**
     * Puts the id into the arguments under "productDetail2". initView reads the id only from
     * there, so it is recovered when the system recreates the fragment through the no-argument
     * constructor.
     */
    public DetailFragment(String productId) {
        this.productId = productId;
        setArguments(new Bundle());
        getArguments().putString("productDetail2", productId);
    }

    /**
     * Raw JSON cached for each section type: 0, 1 and 2. An empty string means not fetched yet. A
     * slot is filled only by a non-empty successful response.
     */
    private String webStr0 = "";
    private String webStr1 = "";
    private String webStr2 = "";

    @Override
    public View initView() {
        View views = View.inflate(getActivity(), R.layout.fragment_product_detail, null);
        // Needs arguments to have been set, as the one-argument constructor does. This overwrites
        // the field with the stored value.
        productId = getArguments().getString("productDetail2");
        ViewUtils.inject(this, views);
        productWebView = (WebView) views.findViewById(R.id.fragment_products_webView);
        Log.i("tao", "加载详情页");
        return views;
    }

    @Override
    public void initdata() {
        Log.i("lst", "加载详情页");
        if (!TextUtils.isEmpty(productId)) {
            //默认先显示网页介绍信息
            setWebViewData(productId, "0");
        }
    }

    /**
     * All three sections use the same endpoint, and only the type parameter tells them apart.
     */
    private void setWebViewData(String productId, String type) {
        if (!TextUtils.isEmpty(productId)) {
            String url_web = "http://api.shop.example/api/app_uc131.php";
            requestProductsData(productId, type, url_web);
        }
    }

    //请求商品网页信息
    private void requestProductsData(final String productId, final String type, String url) {
        //先隐藏webview
        productWebView.setVisibility(View.GONE);
        // The tip stays visible if the request fails or returns empty, because only setProductData
        // hides it again.
        detailTips.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("products_id", productId);
        params.addBodyParameter("type", type);
        RequestUtils.requestData(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The callback can arrive after the fragment is detached. Returning here avoids
                // touching views or showing a toast without an Activity.
                if (getActivity() == null) {
                    return;// 页面已关闭
                }
                String webStr = responseInfo.result.toString();
                // An empty body is not cached, so the next click on that tab requests it again.
                if (!responseInfo.result.equals("")) {
                    // Uses the captured type to choose the cache slot. A type outside 0 to 2 is
                    // displayed but not cached.
                    switch (type) {
                        case "0":
                            webStr0 = webStr;
                            break;
                        case "1":
                            webStr1 = webStr;
                            break;
                        case "2":
                            webStr2 = webStr;
                            break;
                    }
                    setProductData(webStr);
                } else {
                    MyToast.show(getActivity(), "暂无商品信息！", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("tao", "获取商品详情信息联网失败");
            }
        }, HttpRequest.HttpMethod.POST, params);
    }

    //商品详情
    private void setProductData(String str) {
        if (!TextUtils.isEmpty(str)) {
            //显示网页
            productWebView.setVisibility(View.VISIBLE);
            detailTips.setVisibility(View.GONE);
            Gson gson = new Gson();
            // Only products_description of the parsed bean is used below.
            HtmlBean htmlData = gson.fromJson(str, HtmlBean.class);
            UIUtils.getScreenWidth(getActivity());
            productWebView.getSettings().setJavaScriptEnabled(true);
            //解析和改变html商品介绍代码：图片宽度铺满
            Document doc_Dis = Jsoup.parse(Jsoup.clean(htmlData.getProducts_description().toString(), Whitelist.relaxed()));
            Elements ele_Img = doc_Dis.getElementsByTag("img");
            if (ele_Img.size() != 0) {
                for (Element element : ele_Img) {
                    // Overrides any size so each image scales to the WebView width. For example, a
                    // 1200px-wide image is shown 720px wide in a 720px-wide view.
                    element.attr("style", "width:100%");
                }
            }
            String htmlStr = doc_Dis.toString();
            // Loads the cleaned markup as an HTML string in UTF-8, so the Chinese text decodes
            // correctly.
            productWebView.loadDataWithBaseURL("about:blank",
                    "<html><head>"
                            + htmlStr
                            + "</html></head>", "text/html", "utf-8", null);
        }
    }

    /**
     * The chosen tab turns red and is disabled, so clicking it again does nothing. The other two
     * turn gray and are enabled, and then the matching section is shown from cache or fetched.
     */
    @SuppressLint("ResourceAsColor")
    @OnClick({R.id.tv_product_intro, R.id.tv_format, R.id.tv_service})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_product_intro:
                productIntro.setTextColor(Color.RED);
                productFormat.setTextColor(Color.GRAY);
                productService.setTextColor(Color.GRAY);
                productIntro.setEnabled(false);
                productFormat.setEnabled(true);
                productService.setEnabled(true);
                setProductIntro();
                break;
            case R.id.tv_format:
                productFormat.setTextColor(Color.RED);
                productIntro.setTextColor(Color.GRAY);
                productService.setTextColor(Color.GRAY);
                productFormat.setEnabled(false);
                productIntro.setEnabled(true);
                productService.setEnabled(true);
                setProductFormat();
                break;
            case R.id.tv_service:
                productService.setTextColor(Color.RED);
                productFormat.setTextColor(Color.GRAY);
                productIntro.setTextColor(Color.GRAY);
                productService.setEnabled(false);
                productIntro.setEnabled(true);
                productFormat.setEnabled(true);
                setProductService();
                break;
        }
    }

    //商品保障信息
    private void setProductService() {
        // Fetches section "2" only when it has not been cached, and otherwise renders it straight
        // away. The two methods below follow the same pattern.
        if (TextUtils.isEmpty(webStr2)) {
            setWebViewData(productId, "2");
        } else {
            setProductData(webStr2);
        }
    }

    //商品规格信息
    private void setProductFormat() {
        if (TextUtils.isEmpty(webStr1)) {
            setWebViewData(productId, "1");
        } else {
            setProductData(webStr1);
        }
    }

    //商品介绍信息
    private void setProductIntro() {
        if (TextUtils.isEmpty(webStr0)) {
            setWebViewData(productId, "0");
        } else {
            setProductData(webStr0);
        }
    }

}
