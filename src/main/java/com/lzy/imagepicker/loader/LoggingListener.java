package com.lzy.imagepicker.loader;

import android.util.Log;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Uri and GlideDrawable here are type parameter names that hide the real classes of the same
 * names.
 */
public class LoggingListener<Uri, GlideDrawable> implements RequestListener<Uri, GlideDrawable> {
    @Override
    public boolean onException(Exception e, Uri arg1, Target<GlideDrawable> arg2,
                               boolean arg3) {
        Log.e("glide", e.toString() +"\narg1="+ arg1);
        // Returning false lets Glide go on with its normal failure handling; this listener only
        // logs.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable arg0, Uri arg1,
                                   Target<GlideDrawable> arg2, boolean arg3, boolean arg4) {
        // Returning false leaves setting the resource on the target to Glide.
        return false;
    }
}
