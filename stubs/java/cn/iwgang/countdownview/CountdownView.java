// Replacement for iwgang's CountdownView: a TextView counting down (e.g. 01:02:03) on the main thread and calling its end listener.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Unlike the library, whose CountdownView extends View and draws its digits and backgrounds on the
 * canvas, this stub extends TextView and sets styled text, so TextView attributes and methods also
 * apply to it.
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DynamicConfig config = new DynamicConfig.Builder().build();
    private OnCountdownEndListener onEndListener;
    private long endTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                show(0);
                if (onEndListener != null) {
                    onEndListener.onEnd(CountdownView.this);
                }
                return;
            }
            show(left);
            long step = config.showMillisecond ? 10 : 1000;
            handler.postDelayed(this, left % step == 0 ? step : left % step);
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        show(0);
    }

    /** Counts down from millis; a value of 0 or less shows zeros and does not call the end listener. */
    public void start(long millis) {
        handler.removeCallbacks(tick);
        running = millis > 0;
        if (running) {
            endTime = SystemClock.elapsedRealtime() + millis;
            tick.run();
        } else {
            show(0);
        }
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        onEndListener = listener;
    }

    public void dynamicShow(DynamicConfig config) {
        this.config = config;
        show(running ? Math.max(0, endTime - SystemClock.elapsedRealtime()) : 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    /**
     * Shows left rounded up to the smallest unit shown, so 00:00:00 appears only at the end. Hidden
     * larger units are dropped: without days a span of 25 hours shows as 01:00:00.
     */
    private void show(long left) {
        long step = config.showMillisecond ? 10 : 1000;
        left = (left + step - 1) / step * step;
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (config.showDay) appendTime(text, left / 86400000, "天");
        if (config.showHour) appendTime(text, left / 3600000 % 24, ":");
        if (config.showMinute) appendTime(text, left / 60000 % 60, ":");
        if (config.showSecond) appendTime(text, left / 1000 % 60, config.showMillisecond ? "." : "");
        if (config.showMillisecond) appendTime(text, left % 1000 / 10, "");
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == ':') end--;
        setText(text.subSequence(0, end));
    }

    private void appendTime(SpannableStringBuilder text, long value, String suffix) {
        int start = text.length();
        text.append(value < 10 ? "0" + value : String.valueOf(value));
        style(text, start, config.timeTextSize, config.timeTextColor);
        if (config.backgroundInfo != null) {
            text.setSpan(new BackgroundColorSpan(config.backgroundInfo.color), start, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        start = text.length();
        text.append(suffix);
        style(text, start, config.suffixTextSize, config.suffixTextColor);
    }

    private void style(SpannableStringBuilder text, int start, float sp, int color) {
        if (start == text.length()) return;
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        text.setSpan(new AbsoluteSizeSpan(px), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
