package com.lzy.imagepicker.loader;

import android.util.Log;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Logs Glide load failures; T is the model type (what is loaded) and R the resource type (what is
 * shown).
 */
public class LoggingListener<T, R> implements RequestListener<T, R> {
    @Override
    public boolean onException(Exception e, T model, Target<R> target,
                               boolean isFirstResource) {
        Log.e("glide", e.toString() +"\narg1="+ model);
        // Returning false lets Glide go on with its normal failure handling; this listener only
        // logs.
        return false;
    }

    @Override
    public boolean onResourceReady(R resource, T model,
                                   Target<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false leaves setting the resource on the target to Glide.
        return false;
    }
}
