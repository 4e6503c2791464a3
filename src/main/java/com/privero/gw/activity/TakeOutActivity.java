/*
 * Fetches the takeout home data for the stored city id, then fills an ad carousel and a tabbed
 * pager with one TakeOutListFragment per category. The parsed reply is kept in home, which both
 * the ad click handler and CategoryAdapter read, so the pager gets no adapter until a reply with
 * at least one category arrives. A reply with no categories shows a toast and leaves the pager
 * empty.
 */
package com.privero.gw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.bean.HomePageBean;
import com.privero.gw.fragment.TakeOutListFragment;
import com.privero.gw.utils.CommonRequest;
import com.privero.gw.utils.SPUtil;
import com.privero.gw.utils.ToastUtils;
import com.privero.gw.view.MyRollViewPager;
import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外卖主页：广告轮播、分类标签、每个分类一页商家列表
 */
public class TakeOutActivity extends BaseActivity implements MyRollViewPager.onViewPagerItemClick {

    private MyRollViewPager vp_take_out_ad;
    private ViewPager vp_take_out_content;
    private TabPageIndicator tpi_take_out;
    /**
     * Null until a reply with categories arrives, and reset to null when a reply has none.
     */
    private TakeOutHome home;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TakeOutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_out);
        ((TextView) findViewById(R.id.tv_title)).setText("外卖");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vp_take_out_ad = (MyRollViewPager) findViewById(R.id.vp_take_out_ad);
        vp_take_out_content = (ViewPager) findViewById(R.id.vp_take_out_content);
        tpi_take_out = (TabPageIndicator) findViewById(R.id.tpi_take_out);
        vp_take_out_ad.setOnViewPagerItemClick(this);
        requestData();
    }

    private void requestData() {
        Map<String, String> params = new HashMap<String, String>();
        // Falls back to a fixed default id when no city id is stored.
        params.put("city_id", (String) SPUtil.getParam("city_id", "411000"));
        CommonRequest.getCommonRequest(new CommonRequest.RequestCallBack() {
            @Override
            public void onResponse(String result) {
                // A parse failure leaves home at its previous value, which is null on the first
                // request.
                try {
                    home = new Gson().fromJson(result, TakeOutHome.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (home == null || home.categories == null || home.categories.isEmpty()) {
                    home = null;
                    ToastUtils.showShort("暂无外卖商家");
                    return;
                }
                // Without ads, the carousel is hidden rather than given an empty list.
                if (home.ads == null || home.ads.isEmpty()) {
                    vp_take_out_ad.setVisibility(View.GONE);
                } else {
                    vp_take_out_ad.setRollViewPager(home.ads);
                }
                vp_take_out_content.setAdapter(new CategoryAdapter(getSupportFragmentManager()));
                // TabPageIndicator reads the pager's adapter when it is bound, so the adapter is
                // set first.
                tpi_take_out.setViewPager(vp_take_out_content);
                tpi_take_out.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorResponse(String errorMsg) {
                ToastUtils.showShort("数据获取失败，请检查网络");
            }
        }).requestData("http://api.shop.example/api/app_uc164.php", params);
    }

    @Override
    public void onviewpageItemclick(int position) {
        // The position indexes home.ads, the same list that was handed to the carousel.
        String url = home.ads.get(position).url_html;
        // Empty links and "#" do nothing; any other link opens with an empty title, so the page's
        // own title is used.
        if (!TextUtils.isEmpty(url) && !"#".equals(url)) {
            ActivitiesWebViewActivity.start(this, url, "");
        }
    }

    /**
     * Builds each category's fragment on demand from home.categories, so the pages follow the
     * order of the reply.
     */
    class CategoryAdapter extends FragmentPagerAdapter {

        public CategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TakeOutListFragment.newInstance(home.categories.get(position).id);
        }

        @Override
        public int getCount() {
            return home.categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return home.categories.get(position).name;
        }
    }

    /**
     * Gson target for the reply: the ads reuse the home page banner type, and each category's id
     * is passed to its list fragment.
     */
    private static class TakeOutHome {
        ArrayList<HomePageBean.Homebean1> ads;
        List<Category> categories;
    }

    private static class Category {
        String id;
        String name;
    }
}
