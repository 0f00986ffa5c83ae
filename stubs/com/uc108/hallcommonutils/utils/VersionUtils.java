// Stand-in for the maker's hall version helper: compares dotted version names.
package com.uc108.hallcommonutils.utils;

import android.text.TextUtils;

public class VersionUtils {
    /**
     * True when newVersion is greater than oldVersion, comparing the dot-separated parts as
     * numbers ("1.10" > "1.9"); missing parts count as 0. An empty version on either side (nothing
     * installed, nothing offered) is never an update.
     */
    public static boolean isNewVersion(String oldVersion, String newVersion) {
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(oldVersion)) {
            return false;
        }
        String[] olds = oldVersion.trim().split("\\.");
        String[] news = newVersion.trim().split("\\.");
        int n = Math.max(olds.length, news.length);
        for (int i = 0; i < n; i++) {
            long o = i < olds.length ? parse(olds[i]) : 0;
            long v = i < news.length ? parse(news[i]) : 0;
            if (v != o) {
                return v > o;
            }
        }
        return false;
    }

    private static long parse(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
