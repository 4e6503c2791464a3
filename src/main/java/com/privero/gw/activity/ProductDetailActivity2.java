/*
 * Shows a product on three swipeable pages (product, detail and comments), each a fragment built
 * with the product id from the "productDetail2" extra. The header layout's background changes to
 * match the current page in three ways: header clicks, page selection while swiping, and a "page"
 * extra delivered through onNewIntent. Touch events also go to each registered MyTouchListener
 * before normal dispatch. The back key returns to the first page before it closes the screen.
 */
package com.privero.gw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privero.gw.R;
import com.privero.gw.adapter.MyPagerAdapter;
import com.privero.gw.fragment.CommentFragment;
import com.privero.gw.fragment.DetailFragment;
import com.privero.gw.fragment.ProductFragment;
import com.privero.gw.utils.StatusColor;
import com.privero.gw.view.LazyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ProductDetailActivity2 extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,LazyViewPager.OnPageChangeListener {
    @ViewInject(R.id.details_viewpager)
    public ViewPager detailViewpager;
    private FragmentManager fm;
    @ViewInject(R.id.rl_order)
    private LinearLayout product_detail;
    @ViewInject(R.id.go_back)
    private ImageView goback;
    @ViewInject(R.id.tv_product)
    private TextView tv_product;
    @ViewInject(R.id.tv_detail)
    private TextView tv_detail;
    @ViewInject(R.id.tv_pinglun)
    private TextView tv_pinglun;
    @ViewInject(R.id.rl_product)
    private RelativeLayout rl_product;
    @ViewInject(R.id.rl_detail)
    private RelativeLayout rl_detail;
    @ViewInject(R.id.rl_pinglun)
    private RelativeLayout rl_pinglun;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private String productId;
    private String commentArg="0";
    CommentFragment commentFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productdetatils2_layout);
        ViewUtils.inject(this);
        StatusColor.setStatusColor(this, R.color.white);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages none is
        // destroyed while swiping.
        detailViewpager.setOffscreenPageLimit(2);
        fm = getSupportFragmentManager();
        initData();
        detailViewpager.setOnPageChangeListener(this);
    }

    private void initData() {
        // The product id comes only from the extra that start() sets.
        productId = getIntent().getStringExtra("productDetail2");
        if (TextUtils.isEmpty(productId)) {
            // The Throwable is created but not thrown, so an empty extra still continues with a
            // null or empty productId.
            new Throwable("stringExtra is null");
        }
        // The order in which fragments are added fixes the page indexes used everywhere else: 0
        // product, 1 detail, 2 comments.
        commentFragment = new CommentFragment(productId, commentArg);
        fragments.add(new ProductFragment(productId));
        fragments.add(new DetailFragment(productId));
        fragments.add(commentFragment);
        detailViewpager.setAdapter(new MyPagerAdapter(fm,fragments));
    }

    /**
     * Lets hosted code switch pages; onPageSelected then updates the header background.
     */
    public void changePager(int page) {
        detailViewpager.setCurrentItem(page);
    }

    public static void start(Activity act, String productId) {
        Intent intent = new Intent(act, ProductDetailActivity2.class);
        intent.putExtra("productDetail2", productId);
        act.startActivity(intent);
    }

    /**
     * This intent carries only "page", not a product id, and onCreate does not read "page", so the
     * page is applied only when a running instance receives it through onNewIntent.
     */
    public static void changePager(Activity act, int page) {
        Intent intent = new Intent(act, ProductDetailActivity2.class);
        intent.putExtra("page", page);
        act.startActivity(intent);
    }

    @OnClick({R.id.rl_product, R.id.rl_detail, R.id.rl_pinglun, R.id.go_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.rl_product:
                // The background is set here and again in onPageSelected, so the header stays
                // right whether the page changes by click or by swipe.
                product_detail.setBackgroundResource(R.drawable.top_product);
                detailViewpager.setCurrentItem(0);
                break;
            case R.id.rl_detail:
                product_detail.setBackgroundResource(R.drawable.top_details);
                detailViewpager.setCurrentItem(1);
                break;
            case R.id.rl_pinglun:
                product_detail.setBackgroundResource(R.drawable.top_pinglun);
                detailViewpager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int pos) {
        switch (pos) {
            case 0:
                product_detail.setBackgroundResource(R.drawable.top_product);
                break;
            case 1:
                product_detail.setBackgroundResource(R.drawable.top_details);
                break;
            case 2:
                product_detail.setBackgroundResource(R.drawable.top_pinglun);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * setIntent stores the new intent so later getIntent calls see it; a missing "page" defaults
     * to 0 and selects the product page.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            final int page = intent.getIntExtra("page", 0);
            switch (page) {
                case 0:
                    product_detail.setBackgroundResource(R.drawable.top_product);
                    detailViewpager.setCurrentItem(0);
                    break;
                case 1:
                    product_detail.setBackgroundResource(R.drawable.top_details);
                    detailViewpager.setCurrentItem(1);
                    break;
                case 2:
                    product_detail.setBackgroundResource(R.drawable.top_pinglun);
                    detailViewpager.setCurrentItem(2);
                    break;
                default:
                    break;
            }
        }
    }


    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList();

    public interface MyTouchListener {
        void onTouchEvent(MotionEvent event);
    }

    /**
     * A listener added twice is called twice per event; unregistering removes one copy.
     */
    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Listeners only observe the event, since their calls return nothing, and super still
        // dispatches it as usual.
        for (final MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is consumed in both cases by returning true: from the detail or comment page it
        // goes to page 0, and only on page 0 does it close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (detailViewpager.getCurrentItem()==0)
            {
                finish();
            }
            else{
                detailViewpager.setCurrentItem(0);
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }


    }
}
