/*
 * Holds one game's package name together with its two dialog config ids, through plain setters and
 * getters.
 */
package com.uc108.mobile.gamelibrary.bean;

/**
 * 游戏与其强弹窗配置的对应：点击弹窗id和银子不足弹窗id，0表示没有
 */
public class PowerDialogAppBean {
    private String gamePackageName;
    /**
     * Both ids stay at the int default of 0 until their setters are called.
     */
    private int gameDialogId;
    private int gameSliverDialogId;

    public void setGamePackageName(String gamePackageName) {
        this.gamePackageName = gamePackageName;
    }

    public int getGameDialogId() {
        return gameDialogId;
    }

    public void setGameDialogId(int gameDialogId) {
        this.gameDialogId = gameDialogId;
    }

    public int getGameSliverDialogId() {
        return gameSliverDialogId;
    }

    public void setGameSliverDialogId(int gameSliverDialogId) {
        this.gameSliverDialogId = gameSliverDialogId;
    }
}
