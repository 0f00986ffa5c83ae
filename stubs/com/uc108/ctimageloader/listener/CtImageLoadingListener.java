// Stand-in for the maker's image loader library: callbacks of a picture loaded into a Bitmap (no view).
package com.uc108.ctimageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

public interface CtImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    /**
     * @param resultCode 0 when the bitmap was loaded, -1 when it failed (bitmap is then null)
     * @param loadWay    where the picture came from ("memory", "disk", "network", "local") or the error message
     */
    void onLoadingComplete(int resultCode, String imageUri, View view, Bitmap bitmap, String loadWay);
}
