/*
 * Contract for a hint view shown against a highlighted view. It supplies an anchor side, a fit
 * along that side, x and y offsets, and the view itself.
 */
package com.privero.gw.view.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 用来显示自定义组件的view
 */
public interface Component {
    static final int ROUNDRECT=0;
    static final int CIRCLE=1;
    //将提示组件放到所要显示高亮的view的左侧
    static final int ANCHOR_LEFT=1;
    //将提示组件放到所要显示高亮的view的上方
    static final int ANCHOR_TOP=1<<1;
    //将提示组件放到所要显示高亮的view的右侧
    static final int ANCHOR_RIGHT=3;
    //将提示组件放到所要显示高亮的view的下方
    static final int ANCHOR_BOTTOM=4;
    //将提示组件覆盖到目标view上
    static final int ANCHOR_OVER=5;
    /**
     * The fit values use bits 4 and 5 (16, 32 and 48), which lie above the anchor values 1 to 5.
     */
    static final int FIT_START=1<<4;
    static final int FIT_CENTER=1<<5;
    static final int FIT_END=1<<5|1<<4;

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();

    View getView(LayoutInflater inflater);
}
