package com.uc108.mobile.api.hall.bean;

import java.io.Serializable;

/**
 * The data of an invite link, with the link's own short keys: st start type, t what the link
 * opens (1 a room by rkey, 2 a replay by vc, 3 ...), abbr the game, vc the replay code, rkey the
 * room key.
 */
public class DeliverShareBean implements Serializable {
    private int st;
    private int t;
    private String abbr;
    private String vc;
    private long rkey;

    public int getSt() {
        return st;
    }

    public int getT() {
        return t;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getVc() {
        return vc;
    }

    public long getRkey() {
        return rkey;
    }
}
