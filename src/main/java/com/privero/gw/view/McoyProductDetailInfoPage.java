/*
 * Snap page wrapping the given root view, whose scrollable descendant answers the page's top and
 * bottom checks.
 */
package com.privero.gw.view;

import android.content.Context;
import android.view.View;

/**
 * 商品详情上页（商品基本信息），放入McoySnapPageLayout
 */
public class McoyProductDetailInfoPage extends McoySnapPageLayout.McoySnapPage {

    public McoyProductDetailInfoPage(Context context, View rootView) {
        super(rootView);
    }
}
