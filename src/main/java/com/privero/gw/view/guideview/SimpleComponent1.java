/*
 * Same hint view as SimpleComponent but with a different image and no offsets. It shows one image
 * in a full-width vertical LinearLayout, anchored ANCHOR_TOP with FIT_CENTER.
 */
package com.privero.gw.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privero.gw.R;

public class SimpleComponent1 implements Component{

    @Override
    public View getView(LayoutInflater inflater) {
        // Each call builds a fresh layout holding just one ImageView, so no view is shared between
        // callers. Its height wraps the image, and its width matches the parent.
        LinearLayout ll = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(param);
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setImageResource(R.drawable.bg_xxdz_you);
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
        // Both offsets are 0, so the image is positioned only by the anchor and fit values.
        return 0;
    }
}
