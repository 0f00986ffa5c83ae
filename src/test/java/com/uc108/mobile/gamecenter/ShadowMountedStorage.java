package com.uc108.mobile.gamecenter;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric reports no external storage, so the hall would keep its downloads in a fixed data
 * path of the machine that outlives a run: give it mounted storage, a test's own folder, as a phone has.
 */
@Implements(Environment.class)
public class ShadowMountedStorage extends ShadowEnvironment {
    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }
}
