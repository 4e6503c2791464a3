// Replacement for jeasonlzy's ImagePicker: the picker's settings (singleton) and its result code/extra.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.GlideImageLoader;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker instance;

    private GlideImageLoader imageLoader;
    private int selectLimit = 9;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public GlideImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** Kept only: ImageGridActivity offers no camera. */
    public void setShowCamera(boolean showCamera) {
    }

    /** Kept only: ImageGridActivity does not crop. */
    public void setCrop(boolean crop) {
    }
}
