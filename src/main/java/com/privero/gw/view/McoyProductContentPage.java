/*
 * Snap page wrapping the given root view, whose scrollable descendant answers the top and bottom
 * checks.
 */
package com.privero.gw.view;

import android.content.Context;
import android.view.View;

/**
 * 商品详情下页（图文详情），放入McoySnapPageLayout
 */
public class McoyProductContentPage extends McoySnapPageLayout.McoySnapPage {

    public McoyProductContentPage(Context context, View rootView) {
        super(rootView);
    }
}
