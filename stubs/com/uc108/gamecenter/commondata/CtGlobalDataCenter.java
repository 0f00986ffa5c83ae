// Stand-in for the maker's common-data library: process-wide values set at application start.
package com.uc108.gamecenter.commondata;

import android.content.Context;

public class CtGlobalDataCenter {
    public static Context applicationContext;
    public static boolean isWhiteStyle;
}
