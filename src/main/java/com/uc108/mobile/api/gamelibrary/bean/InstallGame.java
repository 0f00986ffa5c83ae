package com.uc108.mobile.api.gamelibrary.bean;

import java.io.Serializable;

/**
 * A game found installed on the device: an APK (gameType 1) or an unpacked plugin (gameType 2).
 */
public class InstallGame implements Serializable {
    /** Package name the hall knows the game by. */
    public String packageName;
    /** For an APK, the package name the hall lists it under, when that differs. */
    public String packageNameInTcy;
    public int versionCode;
    public String versionName;
    /** 1 APK game, 2 plugin game. */
    public int gameType;
}
