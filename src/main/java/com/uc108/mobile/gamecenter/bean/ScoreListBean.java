package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One player's result in one round of a bill. Sorted with the highest score first.
 */
public class ScoreListBean implements Serializable, Comparable<ScoreListBean> {
    @SerializedName("UserId")
    private int userId; // 用户编号
    @SerializedName("Score")
    private int score; // 得分
    @SerializedName("WinFlag")
    private int winFlag; // 1 胜, 0 平, -1 负

    public int getUserId() {
        return userId;
    }

    public int getScore() {
        return score;
    }

    public int getWinFlag() {
        return winFlag;
    }

    @Override
    public int compareTo(ScoreListBean another) {
        return another.score < score ? -1 : (another.score == score ? 0 : 1);
    }
}
