/*
 * Shows one product's HTML description in a WebView. start() launches the screen with the product
 * id as the "id" extra, and onCreate reads that id and posts it to the product endpoint only when
 * it is non-empty. A non-empty response is parsed by Gson into an HtmlBean, and its description is
 * loaded as HTML. An empty response or a failed request ends with a toast or a log entry, and the
 * page stays blank.
 */
package com.privero.gw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.privero.gw.R;
import com.privero.gw.bean.HtmlBean;
import com.privero.gw.utils.RequestUtils;
import com.privero.gw.view.TextImage;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ProductsContentActivity extends Activity{
	/**
	 * Stays null when the launching intent has no usable "id" extra, which makes onCreate skip the
	 * network request.
	 */
	private String productsId = null;
	private TextImage backBtn;
	private String id;
	private WebView webView; 
	private WebSettings settings; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_content);
		backBtn = (TextImage) findViewById(R.id.product_content_back);
		webView = (WebView) findViewById(R.id.webView);
		backBtn.setOnClickListener(new BackListener());
		getProductID() ;
		if(!TextUtils.isEmpty(productsId)){
			requestProductsData(productsId,"http://api.shop.example/shopapi/app_uc131.php");
		}
	}

	/**
	 * 
	 * 通过意图获取id
	 */
	private void getProductID()  
	{  
	  
		if(TextUtils.isEmpty(this.getIntent().getStringExtra("id"))){
			Toast.makeText(this, "获取商品信息失败！", Toast.LENGTH_SHORT).show();
		}else{
			productsId = this.getIntent().getStringExtra("id");
			System.out.println("pid:" + productsId);
		}
	
	}
	/**
	 * Entry point for other screens; the extra key "id" must match the key getProductID reads.
	 */
	public static void start(Activity act,String products_id){
		Intent intent = new Intent(act, ProductsContentActivity.class);
		intent.putExtra("id",  products_id);
		act.startActivity(intent);
	}
	/**
	 * 通过网络请求获取产品的具体信息
	 * @param pid
	 * @param url
	 */
	private void requestProductsData(String pid,String url){
		RequestParams params = new RequestParams();  
        params.addBodyParameter("products_id", pid);
        // The product id travels as the POST body parameter products_id, and the callback receives
        // the response body as a string.
        RequestUtils.requestData(url, new RequestCallBack<String>() {  
            @Override  
            public void onSuccess(ResponseInfo<String> responseInfo) {  
            	 // Only an exactly empty body counts as no data; any other text, including
            	 // malformed JSON, is passed to the parser.
            	 if(!responseInfo.result.equals("")){
            		 parseProductJson(responseInfo.result.toString());
            	 }else{
            		 Toast.makeText(ProductsContentActivity.this, "暂无商品信息！", Toast.LENGTH_SHORT).show();
            	 }
            }  
  
            @Override  
            public void onFailure(HttpException error,String msg) {
            	// A failed request is only logged, so the user sees an empty page with no message.
            	Log.i("tao","获取商品详情信息联网失败");
            }  
        }, HttpRequest.HttpMethod.POST,params);  
	}
	/**
	 * 解析返回的json数据
	 * @param json
	 */
	private void parseProductJson(String json){
		System.out.println("products content"+json);
		Gson gson = new Gson();
		HtmlBean htmlBean = gson.fromJson(json, HtmlBean.class);
		System.out.println("p:"+htmlBean.getProducts_description());
		// The description string is rendered as UTF-8 HTML with about:blank as its base URL and no
		// history URL.
		webView.loadDataWithBaseURL("about:blank",htmlBean.getProducts_description(),"text/html", "utf-8",null);  
		//自适应手机屏幕
		settings = webView.getSettings();
		// Wide viewport together with overview mode lets the page lay out at its own width and
		// then zooms out so that whole width fits the screen.
		settings.setUseWideViewPort(true);  
		settings.setLoadWithOverviewMode(true);  
	}
	
	/**
	 * Handles the back button by closing this screen.
	 */
	public class BackListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
	
	}

}
