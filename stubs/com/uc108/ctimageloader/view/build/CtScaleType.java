// Stand-in for the maker's image loader library: how the loaded picture is scaled in its view.
package com.uc108.ctimageloader.view.build;

import android.widget.ImageView;

public enum CtScaleType {
    CENTER_CROP(ImageView.ScaleType.CENTER_CROP);

    private final ImageView.ScaleType scaleType;

    CtScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ImageView.ScaleType toImageViewScaleType() {
        return scaleType;
    }
}
