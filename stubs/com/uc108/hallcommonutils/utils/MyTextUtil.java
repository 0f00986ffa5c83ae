// Stand-in for the maker's hall text helper.
package com.uc108.hallcommonutils.utils;

public class MyTextUtil {
    /**
     * Removes the ASCII letters from a server message, leaving the readable (Chinese) text,
     * digits and punctuation. A null message gives "".
     */
    public static String removeLetters(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[A-Za-z]", "");
    }
}
