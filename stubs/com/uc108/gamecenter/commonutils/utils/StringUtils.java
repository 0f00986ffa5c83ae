// Stand-in for the maker's common utilities: text checks, pinyin and object-to-text conversion.
package com.uc108.gamecenter.commonutils.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class StringUtils {
    private static final int CITYNAME_MAX_SIZE = 4;
    private static final String COUNTRY = "全国";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static Transliterator hanLatin;

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String number) {
        return number != null && number.matches("1\\d{10}");
    }

    /** A real name: 2 to 15 Chinese characters, optionally joined by a middle dot. */
    public static boolean isVaildRealName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*") && name.length() >= 2 && name.length() <= 15;
    }

    /** An 18-character resident id with a valid birth date and check character (the old 15-digit form passes on its digits). */
    public static boolean isVaildIDCard(String id) {
        if (id == null) {
            return false;
        }
        id = id.trim().toUpperCase(Locale.US);
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECKS[sum % 11] == id.charAt(17);
    }

    /** City name for a title: null gives the whole-country label, long names are cut with "...". */
    public static String editCityName(String cityName) {
        if (cityName == null) {
            return COUNTRY;
        }
        if (cityName.length() > CITYNAME_MAX_SIZE) {
            return cityName.substring(0, CITYNAME_MAX_SIZE - 1) + "...";
        }
        return cityName;
    }

    /** Full pinyin of the text plus, after a comma, the initials (for "斗地主": "doudizhu,ddz"). */
    public static String getPinYinStr(String text) {
        return getPinYinStr(text, true);
    }

    /**
     * Lower-case pinyin of the text without spaces or tone marks; other characters are kept. With
     * withInitials the initials of each syllable follow after a comma.
     */
    public static String getPinYinStr(String text, boolean withInitials) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String spaced = toLatin(text);
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (String part : spaced.trim().split("\\s+")) {
            if (part.length() == 0) {
                continue;
            }
            full.append(part);
            initials.append(part.charAt(0));
        }
        String result = full.toString().toLowerCase(Locale.US);
        if (withInitials) {
            result = result + "," + initials.toString().toLowerCase(Locale.US);
        }
        return result;
    }

    private static synchronized String toLatin(String text) {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                if (hanLatin == null) {
                    hanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                }
                return hanLatin.transliterate(text);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return text;
    }

    /** Java-serializes the object into Base64 text; null when it cannot be serialized. */
    public static String object2String(Object object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reads back an object written by object2String; null for empty or unreadable text. */
    public static Object string2Object(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
