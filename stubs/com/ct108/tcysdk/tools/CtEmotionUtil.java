// Stand-in for the maker's friends SDK: emotion text; this device has no emotion pictures, so the text stays as typed.
package com.ct108.tcysdk.tools;

import android.content.Context;
import android.text.SpannableString;

public class CtEmotionUtil {

    public static SpannableString getEmotionString(Context context, String text) {
        return new SpannableString(text == null ? "" : text);
    }
}
