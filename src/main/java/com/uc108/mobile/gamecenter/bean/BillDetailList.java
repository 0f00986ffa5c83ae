package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The "Data" of api/Billing/GetBillDetails: the rounds of one bill and the players in it.
 */
public class BillDetailList implements Serializable {
    @SerializedName("Rows")
    private List<RowsBean> rows;
    @SerializedName("UserList")
    private List<UserListBean> userList;

    public List<RowsBean> getRows() {
        return rows;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    /**
     * One round: each player's score and the replay of the round.
     */
    public static class RowsBean implements Serializable {
        public String indexText;
        @SerializedName("ScoreList")
        private List<ScoreListBean> scoreList;
        @SerializedName("ReplayUrl")
        private String replayUrl;

        public List<ScoreListBean> getScoreList() {
            return scoreList;
        }

        public String getReplayUrl() {
            return replayUrl;
        }
    }
}
