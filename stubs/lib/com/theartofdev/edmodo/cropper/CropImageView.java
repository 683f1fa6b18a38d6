/*
 * Replacement for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper, served by
 * no registry): the view CropImageActivity shows the cropped picture in, and the crop options.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropShape { RECTANGLE, OVAL }

    public enum Guidelines { ON }

    /** RESIZE_FIT: the result is scaled, keeping its ratio, to fit the requested size. */
    public enum RequestSizeOptions { RESIZE_FIT }

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
