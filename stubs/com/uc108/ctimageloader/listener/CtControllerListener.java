// Stand-in for the maker's image loader library: callbacks of one picture load into a CtSimpleDraweView.
package com.uc108.ctimageloader.listener;

import android.graphics.drawable.Animatable;

import com.uc108.ctimageloader.model.CtImageSize;

public interface CtControllerListener {

    void onSubmit(String id, Object callerContext);

    void onFinalImageSet(String id, CtImageSize imageSize, Animatable animatable);

    void onIntermediateImageSet(String id, CtImageSize imageSize);

    void onIntermediateImageFailed(String id, Throwable throwable);

    void onFailure(String id, Throwable throwable);

    void onRelease(String id);
}
