/*
 * Builds analytics event names for taps on cards by filling placeholders in fixed templates, and
 * sends each one through EventUtil. A non-empty from replaces the leading homepage segment, so
 * onCardClickEvent("3", 1, "game") sends game&card3&position1&click. A null or empty from keeps
 * homepage.
 */
package com.cymevo.m.hallhomemodule.util;

import android.text.TextUtils;

import com.uc108.hallcommonutils.utils.EventUtil;

public class CardEventUtils {
    /**
     * Short form with only a position: position 5 sends homepage&card5&click.
     */
    public static void onCardClickEvent(String position){
        EventUtil.onEvent("homepage&cardID&click".replace("cardID",  "card" + position));
    }

    public static void onCardClickEvent(String cardType, int position, String from){
        String event = "homepage&cardID&click";
        event = event.replace("cardID", "card" + cardType+"&position"+position);
        if (!TextUtils.isEmpty(from)) {
            event = event.replace("homepage", from);
        }
        EventUtil.onEvent(event);
    }

    public static void onCardMoreClickEvent(String cardType, int position, String from){
        String event = "homepage&cardID&more_click";
        event = event.replace("cardID", "card" + cardType+"&position"+position);
        if (!TextUtils.isEmpty(from)) {
            event = event.replace("homepage", from);
        }
        EventUtil.onEvent(event);
    }

    /**
     * The game code fills its own segment. Type 2, position 0 and code abc send
     * homepage&card2&position0&abc&click.
     */
    public static void onCardGameIconClickEvent(String cardType, int cardPosition, String gameCode, String from){
        String event = "homepage&cardID&gamecode&click";
        event = event.replace("cardID", "card" + cardType+"&position"+cardPosition);
        event = event.replace("gamecode", gameCode);
        if (!TextUtils.isEmpty(from)) {
            event = event.replace("homepage", from);
        }
        EventUtil.onEvent(event);
    }

    /**
     * Same shape as the icon event, with play_click as the last segment.
     */
    public static void onCardGamePlayClickEvent(String cardType, int cardPosition, String gameCode, String from){
        String event = "homepage&cardID&gamecode&play_click";
        event = event.replace("cardID", "card" + cardType+"&position"+cardPosition);
        event = event.replace("gamecode", gameCode);
        if (!TextUtils.isEmpty(from)) {
            event = event.replace("homepage", from);
        }
        EventUtil.onEvent(event);
    }
}
