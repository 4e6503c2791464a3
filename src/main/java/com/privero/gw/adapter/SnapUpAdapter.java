/*
 * Shows a header row followed by one row for each SnapUpBean.Data entry in the bean's getDate
 * list. Position 0 is the header, drawn by the inner HeaderHolder from the whole bean with a
 * countdown. Every later position p draws data element p - 1 through a SnapUpHolder. The
 * countdown's end is passed on to the OnEndListener given at construction.
 */
package com.privero.gw.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.privero.gw.R;
import com.privero.gw.bean.SnapUpBean;
import com.privero.gw.holder.BaseHolder;
import com.privero.gw.holder.SnapUpHolder;
import com.privero.gw.utils.UIUtils;

public class SnapUpAdapter extends CustomerBaseAdapter<SnapUpBean.Data>{

    private SnapUpHolder.OnSnapUpClickListener mClickListener;
    private OnEndListener endListener;
    /**
     * Kept for the header, which renders the whole bean rather than one list element.
     */
    private SnapUpBean bean;

    private static final int FIRST = 0;
    private static final int ITEM = 1;

    public SnapUpAdapter(Context context, SnapUpBean bean,
                         SnapUpHolder.OnSnapUpClickListener clickListener,
                         OnEndListener endListener) {
        super(context, bean.getDate());
        this.mClickListener = clickListener;
        this.endListener = endListener;
        this.bean = bean;
    }

    @Override
    public int getItemViewType(int position) {
        return position == FIRST ? FIRST : ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }
    @Override
    public int getCount() {
        // Adds one row for the header, which is why item rows read the element one before their
        // position; position 3 shows data.get(2).
        return super.getCount() + 1;
    }


    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = null;
        BaseHolder holder = null;
        if (convertView == null) {
            if (getItemViewType(position) == FIRST) {
                holder = new HeaderHolder();
            } else if (getItemViewType(position) == ITEM) {
                holder = new SnapUpHolder();
            }
            view = holder.getContentView();
        } else {
            view = convertView;
            holder = (BaseHolder) view.getTag();
        }
        // The view type decides the cast. Header holders render the bean; item holders get the
        // listener and then the element at position - 1, so position 1 renders data.get(0).
        if (getItemViewType(position) == FIRST) {
            ((HeaderHolder) holder).renderView(bean);
        } else if (getItemViewType(position) == ITEM) {
            ((SnapUpHolder) holder).setOnSnapUpClickListener(mClickListener);
            ((SnapUpHolder) holder).renderView(data.get(position - 1));
        }
        return view;
    }

    class HeaderHolder extends BaseHolder<SnapUpBean>{

        private ImageView iv_lv_header;
        private TextView tv_header_desc;
        private CountdownView cv_countdown;

        @Override
        protected void initView() {
            contentView = UIUtils.inflate(R.layout.item_snap_up_first);
            iv_lv_header = getViewById(R.id.iv_lv_header);
            tv_header_desc = getViewById(R.id.tv_desc);
            cv_countdown = getViewById(R.id.cv_countdown);

            // Sizes the banner to the full screen width, with the height set to width / 3.38. A
            // 1080-pixel screen gives 1080 / 3.38 ≈ 319.5, truncated to 319. The cast requires the
            // adapter's context to be an Activity and the image's layout params to be FrameLayout
            // params.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_lv_header.getLayoutParams();
            params.width = UIUtils.getScreenWidth((Activity) SnapUpAdapter.this.context);
            params.height = (int) (UIUtils.getScreenWidth((Activity) SnapUpAdapter.this.context)/3.38f);
            iv_lv_header.setLayoutParams(params);

            // The countdown style and end listener are set once per header holder, not on each
            // render.
            initCutdown();
        }

        @Override
        public void renderView(SnapUpBean data) {
            this.data = data;
            iv_lv_header.setImageResource(R.drawable.xianshi_ziying_bg);

            // Types 0, 1 and 2 each set their own caption. Any other value leaves the caption from
            // the previous render in place.
            switch (data.getSeckill_date_type()){
                case 0:
                    tv_header_desc.setText("距开始");
                    break;
                case 1:
                    tv_header_desc.setText("距结束");
                    break;
                case 2:
                    tv_header_desc.setText("已结束");
                    break;
            }
            // The seconds value becomes milliseconds through a long multiply, so 90 starts a 90000
            // ms countdown. Each render restarts the timer from the bean's value.
            cv_countdown.start(data.getSeckill_date_along()*1000L);
        }

        private void initCutdown() {
            // Styles white rounded time boxes with red digits and white suffixes, showing only
            // hours, minutes and seconds.
            DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();

            DynamicConfig.BackgroundInfo backgroundInfo = new DynamicConfig.BackgroundInfo();
            backgroundInfo.setColor(Color.parseColor("#ffffff"))
                    .setSize(20)
                    .setRadius(4)
                    .setShowTimeBgDivisionLine(false);
            dynamicConfigBuilder.setBackgroundInfo(backgroundInfo)
                    .setTimeTextSize(12)
                    .setTimeTextColor(Color.parseColor("#ff3333"))
                    .setSuffixTextColor(Color.parseColor("#ffffff"))
                    .setSuffixTextSize(12)
                    .setShowDay(false)
                    .setShowHour(true)
                    .setShowMinute(true)
                    .setShowSecond(true)
                    .setShowMillisecond(false);
            cv_countdown.dynamicShow(dynamicConfigBuilder.build());
            // endListener is called without a check, so it must be non-null by the time a
            // countdown ends.
            cv_countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    endListener.onEnd(cv);
                }
            });
        }
    }

    /**
     * Receives the header's countdown view when its timer finishes.
     */
    public interface OnEndListener {
        public void onEnd(CountdownView cv);
    }
}
