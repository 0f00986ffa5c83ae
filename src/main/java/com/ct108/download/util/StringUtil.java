/*
 * Blank-string check: null, empty and whitespace-only strings all count as empty.
 */
package com.ct108.download.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 为null、空串或只有空白字符时返回true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
