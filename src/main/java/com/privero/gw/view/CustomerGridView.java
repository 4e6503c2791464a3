/*
 * Subclass of MyGridView that adds only the constructor used when inflating it from XML.
 */
package com.privero.gw.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 全部展开、自身不滚动的GridView，用于ScrollView或列表内部
 */
public class CustomerGridView extends MyGridView {

    public CustomerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
