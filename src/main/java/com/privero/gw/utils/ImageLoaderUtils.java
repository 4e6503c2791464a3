/*
 * Thin Glide wrappers that load a URL into an ImageView. What is passed to Glide.with decides
 * which lifecycle the load follows: the application-context variants keep loading after a screen
 * goes away, while the Fragment variant pauses and clears with that fragment.
 */
package com.privero.gw.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.privero.gw.App;

/**
 * 图片加载工具类（Glide）
 */
public class ImageLoaderUtils {

    public static void display(String url, ImageView imageView) {
        Glide.with(App.getContext()).load(url).into(imageView);
    }

    public static void display(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void display(Fragment fragment, String url, ImageView imageView) {
        Glide.with(fragment).load(url).into(imageView);
    }

    /**
     * 按指定宽高加载
     */
    public static void customerDisplay(String url, ImageView imageView, int width, int height) {
        // width and height are pixels; override decodes to that size instead of the view's
        // measured size.
        Glide.with(App.getContext()).load(url).override(width, height).into(imageView);
    }
}
