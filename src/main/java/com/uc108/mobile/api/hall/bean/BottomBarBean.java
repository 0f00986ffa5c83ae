package com.uc108.mobile.api.hall.bean;

import java.io.Serializable;

/**
 * One button of the bottom bar: a function code or a link, its name and its two icons.
 */
public class BottomBarBean implements Serializable {
    /** Function code such as "Fjdyx"; empty for a link button. */
    public String functionStr;
    /** Link opened by a link button. */
    public String functionLink;
    public String functionName;
    public String iconUrl;
    public String selectIconUrl;
}
