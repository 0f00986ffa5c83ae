// Stand-in for the maker's common utilities: byte checks.
package com.uc108.gamecenter.commonutils.utils;

public class ByteUtil {
    /**
     * True when the bytes form valid UTF-8 (ASCII included): each lead byte is followed by the
     * right number of 10xxxxxx continuation bytes.
     */
    public static boolean isUTF8(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        int i = 0;
        while (i < bytes.length) {
            int b = bytes[i] & 0xFF;
            int extra;
            if (b < 0x80) {
                extra = 0;
            } else if (b >= 0xC2 && b <= 0xDF) {
                extra = 1;
            } else if (b >= 0xE0 && b <= 0xEF) {
                extra = 2;
            } else if (b >= 0xF0 && b <= 0xF4) {
                extra = 3;
            } else {
                return false;
            }
            if (i + extra >= bytes.length) {
                return false;
            }
            for (int k = 1; k <= extra; k++) {
                if ((bytes[i + k] & 0xC0) != 0x80) {
                    return false;
                }
            }
            i += extra + 1;
        }
        return true;
    }
}
