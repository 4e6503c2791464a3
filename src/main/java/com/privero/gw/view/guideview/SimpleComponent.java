/*
 * Hint component that builds one fixed image inside a full-width vertical LinearLayout. It anchors
 * with ANCHOR_TOP and FIT_CENTER, with an x offset of 0 and a y offset of -50.
 */
package com.privero.gw.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privero.gw.R;

public class SimpleComponent implements Component{

    @Override
    public View getView(LayoutInflater inflater) {
        // A new layout is built on each call, so each caller gets its own view. It is as wide as
        // its parent and as tall as the single ImageView it holds.
        LinearLayout ll = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(param);
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setImageResource(R.drawable.bg_dqwz_you);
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
        return FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // This is the only non-zero y offset among the three Simple components; the other two
        // return 0.
        return -50;
    }
}
