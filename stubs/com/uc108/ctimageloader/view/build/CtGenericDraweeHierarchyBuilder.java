// Stand-in for the maker's image loader library: placeholder, fade and scale settings for a CtSimpleDraweView.
package com.uc108.ctimageloader.view.build;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class CtGenericDraweeHierarchyBuilder {
    private int fadeDuration;
    private Drawable placeholderImage;
    private CtScaleType actualImageScaleType;

    public CtGenericDraweeHierarchyBuilder(Context context) {
    }

    public CtGenericDraweeHierarchyBuilder setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    public CtGenericDraweeHierarchyBuilder setPlaceholderImage(Drawable placeholderImage) {
        this.placeholderImage = placeholderImage;
        return this;
    }

    public CtGenericDraweeHierarchyBuilder setActualImageScaleType(CtScaleType actualImageScaleType) {
        this.actualImageScaleType = actualImageScaleType;
        return this;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public Drawable getPlaceholderImage() {
        return placeholderImage;
    }

    public CtScaleType getActualImageScaleType() {
        return actualImageScaleType;
    }
}
