/*
 * Shows a customer's favourite products, loaded by a POST that carries the customer id and parsed
 * from a JSON array, and lets the user open a product or remove it. requestData drives a
 * three-state view through showLoading, showNull and showContent. It runs from onCreate and again
 * from every onResume. A long press opens a confirm dialog; confirming sends a second POST through
 * xUtils and, on success, calls requestData again to reload. collectBeans holds the last parsed
 * list, and both click handlers index into it.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.privero.gw.R;
import com.privero.gw.bean.CollectBean;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.utils.UIUtils;
import com.privero.gw.utils.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class CollectActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    /**
     * Read from the intent in onCreate and sent as the form parameter of every list request.
     */
    private String customer_id;
    /**
     * Replaced on each successful load; click positions index into it, so it must be the same list
     * the current adapter shows.
     */
    private List<CollectBean> collectBeans;
    private ImageView iv_back;
    private ListView lv_collect_list;
    /**
     * A single dialog, created in initView and reused for every long press.
     */
    private AlertDialog alertDialog;
    private ImageView iv_null;
    private ProgressBar pb_loading;

    /**
     * Puts the customer id under the extra key that onCreate reads back.
     */
    public static void startCollectActivity(Activity aty, String customer_id) {
        if (aty == null || TextUtils.isEmpty(customer_id)) {
            new Throwable("startCollectActivity Params can not be null!");
        }
        Intent intent = new Intent(aty, CollectActivity.class);
        intent.putExtra("customer_id", customer_id);
        aty.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        StatusColor.setStatusColor(this, R.color.white);
        initView();
        registerListener();
        customer_id = getIntent().getStringExtra("customer_id");
        if(TextUtils.isEmpty(customer_id)){
            new Throwable("customer_id is null!");
        }else{
            requestData();
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_collect_list = (ListView) findViewById(R.id.lv_collect_list);
        iv_null = (ImageView) findViewById(R.id.iv_null);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        alertDialog = new AlertDialog.Builder(this).create();
    }

    private void registerListener() {
        iv_back.setOnClickListener(this);
        lv_collect_list.setOnItemClickListener(this);
        lv_collect_list.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void requestData() {
        showLoading();
        // Volley sends the map returned by getParams below as the form body of this POST.
        VolleyUtil.getRequestQueue().add(new StringRequest(Request.Method.POST, "http://shop.example/api/app_uc122.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is treated like an empty list and shows the empty image.
                if(!TextUtils.isEmpty(response)){
                    collectBeans = new Gson().fromJson(response, new TypeToken<List<CollectBean>>() {
                    }.getType());
                    // The adapter is replaced before the size check, so an empty result also
                    // clears the old rows behind the empty image.
                    lv_collect_list.setAdapter(new CollectAdapter(collectBeans, CollectActivity.this));
                    if(collectBeans.size()==0){
                        showNull();
                    }else{
                        showContent();
                    }

                }else{
                    showNull();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, a toast is shown and the empty state replaces the spinner.
                ToastUtils.showShort("数据获取失败，请检查网络");
                showNull();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("customer_id", customer_id);
                return params;
            }
        });
    }

    /**
     * Each of the three show methods leaves exactly one of the list, the empty image and the
     * spinner visible.
     */
    private void showLoading() {
        lv_collect_list.setVisibility(View.GONE);
        iv_null.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
    }

    private void showNull() {
        iv_null.setVisibility(View.VISIBLE);
        lv_collect_list.setVisibility(View.GONE);
        pb_loading.setVisibility(View.GONE);
    }

    private void showContent() {
        lv_collect_list.setVisibility(View.VISIBLE);
        iv_null.setVisibility(View.GONE);
        pb_loading.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        //收藏商品详情界面
        Intent intent = new Intent(this, ProductDetailActivity2.class);
        // The product id is handed to the detail screen under the extra key "productDetail2".
        intent.putExtra("productDetail2", collectBeans.get(position).getProducts_id());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back, for example after the detail screen closes; on
        // first start this also runs right after the load begun in onCreate.
        requestData();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        String products_id = collectBeans.get(position).getProducts_id();
        showdialog(products_id);
        // Returning true consumes the long press, so the item click does not fire as well.
        return true;
    }

    private void showdialog(final String productid) {
        View dialog = View.inflate(this, R.layout.dialog, null);
        // Integer division happens before the multiply: a 1080 px wide screen gives 1080/4 = 270,
        // times 3 = 810.
        int width = UIUtils.getScreenWidth(this) / 4 * 3;
        // One fifth of the height left after the status bar: for example (1920 - 60) / 5 = 372.
        int height = (UIUtils.getScreenHeight(this) - UIUtils.getStatusBarHeight(this)) / 5;
        // The dialog is shown before its window content and size are set, so these apply to the
        // window that show() has built.
        alertDialog.show();
        alertDialog.getWindow().setContentView(dialog);
        TextView content = (TextView) dialog.findViewById(R.id.tv_content);
        content.setText("确定要取消收藏吗");
        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        TextView no = (TextView) dialog.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The user id comes from stored preferences, defaulting to 0; the cast requires
                // that it was stored as an Integer. It is turned into a string by concatenation
                // for the request.
                int userid = (Integer) SPUtil.getParam("uid", 0);
                shoucangRequest("http://shop.example/api/app_uc121.php", userid+"", productid);
                alertDialog.dismiss();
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
     * 取消收藏商品的网络请求
     *
     */
    public void shoucangRequest(String url, String user_id, String product_id) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("customer_id", user_id);
        params.addBodyParameter("product_id", product_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("tao", responseInfo.result);
                Toast.makeText(CollectActivity.this, "已取消", Toast.LENGTH_SHORT).show();
                requestData();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("tao", "联网失败");
            }
        });
    }

}
