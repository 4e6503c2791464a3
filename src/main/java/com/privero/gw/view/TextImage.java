/*
 * TextView made clickable at construction, so it takes taps like a button.
 */
package com.privero.gw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图文按钮（如返回键）：图片用drawableLeft等给出，文字用text
 */
public class TextImage extends TextView {

    public TextImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
