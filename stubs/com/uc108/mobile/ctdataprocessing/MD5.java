// Stand-in for the maker's data-processing library: MD5 digests as hex text.
package com.uc108.mobile.ctdataprocessing;

import java.security.MessageDigest;

public class MD5 {
    /** Lower-case hex MD5 of the UTF-8 bytes of the text; null text gives "". */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
