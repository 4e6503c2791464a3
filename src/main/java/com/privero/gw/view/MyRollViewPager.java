/*
 * Image carousel built on ViewPager that advances one page every two seconds and reports taps on
 * the current page. A Handler reposts itself while isRunning is true, moving to the next page and
 * wrapping to the first. startRoll and stop toggle that flag and the queued message. They are
 * driven by attach and detach from the window and by touch down and release, so the carousel
 * pauses while a finger is on it. setRollViewPager hands the same list to the Handler and to a
 * private adapter that creates one scaled ImageView per entry.
 */
package com.privero.gw.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privero.gw.bean.HomePageBean;
import com.privero.gw.utils.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * <li>自定义ViewPager<strong></strong></p>
 * <p>
 */
public class MyRollViewPager extends ViewPager {

    private ArrayList<HomePageBean.Homebean1> beans;
    private MyAdapter adapter;
    private static final int NEXT = 0;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the constructing
     * thread; the view must be built on a thread that has one, normally the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case NEXT:
                    if (isRunning) {
                        if (beans != null && beans.size() > 0) {
                            // Wraps to the start: with three banners, page 2 moves to (2 + 1) % 3
                            // = 0.
                            int item = (getCurrentItem() + 1) % beans.size();
                            setCurrentItem(item);
                        }
                        // Reposting happens whether or not there are banners, so the loop keeps
                        // ticking until stop clears the flag.
                        handler.sendEmptyMessageDelayed(NEXT, 2000);
                    }
                    break;
            }
        }
    };

    private class MyAdapter extends PagerAdapter {
        private ArrayList<HomePageBean.Homebean1> images;

        public MyAdapter(ArrayList<HomePageBean.Homebean1> imagelist) {
            images = imagelist;
        }

        public void upDate(ArrayList<HomePageBean.Homebean1> imagelist) {
            images.clear();
            images = imagelist;
        }

        @Override
        public int getCount() {
            return images.size() == 0 ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Since getCount equals the list size, position is always below it and the index
            // matches position.
            int i = position % images.size();

            HomePageBean.Homebean1 lunboimgbean = images.get(i);

            ImageView imageview = new ImageView( getContext());
            ImageLoaderUtils.display(getContext(), lunboimgbean.url, imageview);

            imageview.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(imageview);

            return imageview;
        }
    }

    public MyRollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRollViewPager(Context context) {
        super(context);
    }

    public void setRollViewPager(ArrayList<HomePageBean.Homebean1> beans) {
        // A null list is ignored, leaving any earlier adapter and banners in place.
        if(beans != null) {
            this.beans = beans;
            adapter = new MyAdapter(beans);
            setAdapter(adapter);
        }
    }

    public void startRoll() {
        if (isRunning) {
            // Stopping first removes any queued tick, so repeated starts never leave two messages
            // cycling at once.
            stop();
        }
        isRunning = true;
        handler.sendEmptyMessageDelayed(NEXT, 2000);
    }

    public void stop() {
        isRunning = false;
        handler.removeMessages(NEXT);
    }

    public boolean isRunning = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        startRoll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before child and own touch handling, so the timer pauses on any press and restarts
        // on release or cancel even when a child consumes the gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stop();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startRoll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int downx;
    private int downy;
    private long downtime;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downtime = System.currentTimeMillis();
                downx = (int) ev.getX();
                downy = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                long uptime = System.currentTimeMillis();
                int upx = (int) ev.getX();
                int upy = (int) ev.getY();

                int dix = Math.abs(upx - downx);
                int diy = Math.abs(upy - downy);
                // Besides the distance limit, the press must last more than 60 ms: a 100 ms press
                // moving 3 px reports the current item, a 40 ms one does not.
                if (uptime - downtime > 60 && dix < 5 && diy < 5) {
                    // 移动距离小于5像素视为点击
                    if(pagerItemClick != null) {
                        pagerItemClick.onviewpageItemclick(getCurrentItem());
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface onViewPagerItemClick {
        void onviewpageItemclick(int position);
    }

    private onViewPagerItemClick pagerItemClick;

    public void setOnViewPagerItemClick(onViewPagerItemClick pagerItemClick) {
        this.pagerItemClick = pagerItemClick;
    }
}
