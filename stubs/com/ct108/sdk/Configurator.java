// Stand-in for the maker's sign-in SDK: its configuration; the sign-in in use is the app's manifest meta-data "sdkUsing" ("tcy" in this build).
package com.ct108.sdk;

import com.uc108.gamecenter.commonutils.utils.Utils;

public class Configurator {

    public String getSdkUsing() {
        return Utils.getMetaInfoDataString("sdkUsing");
    }
}
