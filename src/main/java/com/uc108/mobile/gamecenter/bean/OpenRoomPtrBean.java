/*
 * Carries one type flag, either TYPE_TAB or TYPE_VIEWPAGER.
 */
package com.uc108.mobile.gamecenter.bean;

public class OpenRoomPtrBean {
    public static final int TYPE_TAB = 0X101;
    public static final int TYPE_VIEWPAGER = 0X102;

    public int type;
}
