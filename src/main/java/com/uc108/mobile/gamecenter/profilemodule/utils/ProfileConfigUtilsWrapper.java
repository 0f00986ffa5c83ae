/*
 * Static setters that store a wealth value through the ProfileConfigUtils singleton and then
 * broadcast it through UserWealthManager. Each call passes a tag for the value's kind and the
 * value as a string.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

/**
 * Description :方便ProfileConfigUtils对外采用广播通知，而封装的内部
 */
public class ProfileConfigUtilsWrapper {

    public static void setTongbaoNumber(int userid, int number) {
        ProfileConfigUtils.getInstance().setTongbaoNumber(userid, number);
        // Storing first, with a blocking commit, means receivers of the broadcast that read the
        // preferences see the new value.
        UserWealthManager.getInstance().sendBrocast("Ftbcz", number + "");
    }

    public static void setDuihuanquanNumber(int userid, int number) {
        ProfileConfigUtils.getInstance().setDuihuanquanNumber(userid, number);
        UserWealthManager.getInstance().sendBrocast("Flqsj", number + "");
    }

    public static void setHappyCoinNumberTotal(int userid, String number) {
        ProfileConfigUtils.getInstance().setHappyCoinNumberTotal(userid, number);
        UserWealthManager.getInstance().sendBrocast("Fhlb", number);
    }

    public static void setFlowerNumber(int userid, int number) {
        ProfileConfigUtils.getInstance().setFlowerNumber(userid, number);
        UserWealthManager.getInstance().sendBrocast("Fxhsj", number + "");
    }

}
