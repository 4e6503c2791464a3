/*
 * Loads one merchant's menu, shows its header, and lists the dishes with plus and minus controls
 * whose counts live on each TOShopCartBean. Every count change calls updateCart, which totals
 * quantities and prices over the whole list and refreshes the adapter. Settling requires a stored
 * user id above 0; it then packs each chosen dish as id_count and hands the list to
 * DeliverActivity2.
 */
package com.privero.gw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.adapter.TOShopCartAdapter;
import com.privero.gw.bean.TOShopCartBean;
import com.privero.gw.holder.LoadMoreHolder;
import com.privero.gw.holder.TOShopCartItemHolder;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.ImageLoaderUtils;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.ToastUtils;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外卖商家菜单：加减菜品，结算进入外卖订单提交
 */
public class TakeOutDetailsActivity extends BaseActivity implements View.OnClickListener,
        TOShopCartItemHolder.OnMinuPlusClickListener, LoadMoreHolder.OnLoadMoreListener {

    private TextView tv_title;
    private TextView tv_cart_count;
    private TextView tv_cart_total;
    private ListView lv_dishes;
    /**
     * Starts empty and is replaced by the menu's list when one arrives. The adapter and updateCart
     * share this same list, so the counts changed through the holders are the ones that get
     * totalled.
     */
    private List<TOShopCartBean> dishes = new ArrayList<TOShopCartBean>();
    private TOShopCartAdapter adapter;

    public static void start(Context context, String merchantId) {
        Intent intent = new Intent(context, TakeOutDetailsActivity.class);
        intent.putExtra("merchant_id", merchantId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_out_details);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("外卖");
        tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
        tv_cart_total = (TextView) findViewById(R.id.tv_cart_total);
        lv_dishes = (ListView) findViewById(R.id.lv_dishes);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_settle).setOnClickListener(this);
        requestData();
    }

    private void requestData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchant_id", getIntent().getStringExtra("merchant_id"));
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
            @Override
            public void onResponse(String result) {
                Menu menu = null;
                try {
                    menu = new Gson().fromJson(result, Menu.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply without merchant_id counts as a failed load, and the list stays unbound.
                if (menu == null || TextUtils.isEmpty(menu.merchant_id)) {
                    ToastUtils.showShort("无法获取商家信息");
                    return;
                }
                tv_title.setText(menu.merchant_name);
                // The image address is server_name followed by merchant_image, joined as given.
                ImageLoaderUtils.display(TakeOutDetailsActivity.this, menu.server_name + menu.merchant_image,
                        (ImageView) findViewById(R.id.iv_details_img));
                ((TextView) findViewById(R.id.tv_details_desc)).setText(menu.coupons_description);
                ((TextView) findViewById(R.id.tv_details_yunfei)).setText("配送费：￥" + menu.yunfei);
                if (menu.dishes != null) {
                    dishes = menu.dishes;
                }
                // The adapter is created even when the menu has no dishes, because updateCart
                // below needs it.
                adapter = new TOShopCartAdapter(TakeOutDetailsActivity.this, dishes);
                adapter.setmOnMinuPlusClickListener(TakeOutDetailsActivity.this);
                adapter.setOnLoadMoreListener(TakeOutDetailsActivity.this);
                lv_dishes.setAdapter(adapter);
                updateCart();
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                ToastUtils.showShort("数据获取失败，请检查网络");
            }
        }).requestData("http://api.shop.example/api/app_uc165.php", params);
    }

    /**
     * The holder is rendered straight away and no request is made, whether or not the previous
     * load failed.
     */
    @Override
    public void onLoadMore(LoadMoreHolder<?> holder, boolean isLoadError) {
        // 菜单一次全部返回，没有更多
        holder.renderView(LoadMoreHolder.NO_DATA_STATUS);
    }

    @Override
    public void onMinuClicked(TOShopCartBean data) {
        // Counts never drop below zero, so minus on an unselected dish is ignored.
        if (data.getSuu() > 0) {
            data.setSuu(data.getSuu() - 1);
            updateCart();
        }
    }

    @Override
    public void onPlusClicked(TOShopCartBean data) {
        // Plus has no upper limit.
        data.setSuu(data.getSuu() + 1);
        updateCart();
    }

    /**
     * Recomputes everything from scratch each time rather than adjusting by the change; for
     * example, a price of 12.5 ×2 plus 3 ×1 gives 3 items and 28.00.
     */
    private void updateCart() {
        int count = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (TOShopCartBean dish : dishes) {
            count += dish.getSuu();
            total = total.add(new BigDecimal(dish.getPrice()).multiply(new BigDecimal(dish.getSuu())));
        }
        tv_cart_count.setText("已选" + count + "份");
        // Rounded half-up to two decimals for display only; for example, 28 shows as 28.00.
        tv_cart_total.setText("合计：￥" + total.setScale(2, BigDecimal.ROUND_HALF_UP));
        // The adapter must already exist; updateCart is first called right after the adapter is
        // created in the response handler.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            finish();
            break;
        case R.id.btn_settle:
            // A stored uid of 0 or less sends the user to login instead of settling; the cast
            // expects the value to be stored as an Integer.
            if ((Integer) SPUtil.getParam("uid", 0) <= 0) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            ArrayList<String> ids = new ArrayList<String>();
            for (TOShopCartBean dish : dishes) {
                if (dish.getSuu() > 0) {
                    // Each chosen dish becomes "id_count"; for example, dish 7 with 3 portions
                    // gives "7_3". Dishes at zero are left out.
                    ids.add(dish.getId() + "_" + dish.getSuu());
                }
            }
            if (ids.isEmpty()) {
                ToastUtils.showShort("请先选择菜品");
            } else {
                DeliverActivity2.startDeliverActivity(this, ids, "", true);
            }
            break;
        }
    }

    /**
     * Gson target for the menu reply; the field names must match the reply's keys.
     */
    private static class Menu {
        String merchant_id;
        String merchant_name;
        String server_name;
        String merchant_image;
        String coupons_description;
        String yunfei;
        List<TOShopCartBean> dishes;
    }
}
