/*
 * Hint component showing one fixed image in a full-width vertical LinearLayout. It is anchored
 * ANCHOR_TOP but uses FIT_START and an x offset of 10.
 */
package com.privero.gw.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privero.gw.R;

public class SimpleComponent2 implements Component{
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(param);
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setImageResource(R.drawable.bg_lxdh_you);
        ll.removeAllViews();
        ll.addView(imageView);
        return ll;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        // FIT_START (16) is used here, where the other two Simple components return FIT_CENTER
        // (32).
        return FIT_START;
    }

    @Override
    public int getXOffset() {
        // This is the only non-zero x offset among the three Simple components.
        return 10;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
