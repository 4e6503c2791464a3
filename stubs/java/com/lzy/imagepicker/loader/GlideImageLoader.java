// Replacement for ImagePicker's GlideImageLoader: shows a local image file with Glide 3.7, logging failures through LoggingListener.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.File;

public class GlideImageLoader {

    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .listener(new LoggingListener<Uri, GlideDrawable>())
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }
}
