/*
 * Draws a rounded percentage bar with its value printed in the middle. setCurProgress clamps the
 * target to 0..100 and animates progress up from 0 with a ValueAnimator whose updates call
 * invalidate, and onDraw paints track, filled part and text from that field. A new call cancels
 * any running animation, so only the latest target is shown.
 */
package com.privero.gw.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向百分比进度条，条上居中显示百分比文字，setCurProgress带动画
 */
public class CustomProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private ValueAnimator animator;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurProgress(int cur, long duration) {
        // e.g. 150 becomes 100 and -5 becomes 0.
        final int target = Math.max(0, Math.min(100, cur));
        if (animator != null) {
            animator.cancel();
        }
        // Starts from 0, not from the current value, so each call replays the bar from empty.
        animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default height of 14dp, used unless the parent's spec constrains it; width follows the
        // spec.
        int h = (int) (14 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height as corner radius gives fully round ends.
        float r = h / 2;
        paint.setColor(0xFFF8C8C8);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFE8312F);
        // Fill width scales with progress; e.g. width 300 and progress 40 fill 120px.
        rect.set(0, 0, w * progress / 100f, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // Text size is three quarters of the bar height.
        paint.setTextSize(h * 0.75f);
        // Subtracting half of descent plus ascent centers the text vertically on the bar's
        // midline.
        canvas.drawText(progress + "%", w / 2, h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
