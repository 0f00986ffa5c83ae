package com.uc108.mobile.gamecenter.bean;

import java.io.Serializable;

/**
 * What an opening link asks of the app: the kind of link (uritype), the game it names and the
 * extra data handed to the game.
 */
public class OpenAppFunction implements Serializable {
    public int uritype;
    public String gameCode;
    public String extString;
}
