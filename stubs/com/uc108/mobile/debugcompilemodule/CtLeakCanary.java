// Stand-in for the maker's leak detection module: watches nothing, it logs the install.
package com.uc108.mobile.debugcompilemodule;

import android.app.Application;
import android.util.Log;

public class CtLeakCanary {

    public static void install(Application application) {
        Log.i("CtLeakCanary", "install (no leak detection in this build)");
    }
}
