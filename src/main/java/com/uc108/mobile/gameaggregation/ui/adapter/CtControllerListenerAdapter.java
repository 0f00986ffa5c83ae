/*
 * Anonymous subclasses of this base can be passed wherever a CtControllerListener is expected. Any
 * callback a subclass does not override does nothing when the image loader fires it.
 */
package com.uc108.mobile.gameaggregation.ui.adapter;

import android.graphics.drawable.Animatable;

import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;

/**
 * CtControllerListener with every callback empty, so a caller overrides only the ones it needs.
 */
public abstract class CtControllerListenerAdapter implements CtControllerListener {

    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    @Override
    public void onFinalImageSet(String id, CtImageSize imageSize, Animatable animatable) {
    }

    @Override
    public void onIntermediateImageSet(String id, CtImageSize imageSize) {
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    /**
     * Load failures are silently ignored unless a subclass overrides this method.
     */
    @Override
    public void onFailure(String id, Throwable throwable) {
    }

    @Override
    public void onRelease(String id) {
    }
}
