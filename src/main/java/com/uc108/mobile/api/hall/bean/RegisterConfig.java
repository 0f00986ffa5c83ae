package com.uc108.mobile.api.hall.bean;

import java.io.Serializable;

/**
 * How the first start registers a user (registerconfig.json): the register type and the game it
 * is made for.
 */
public class RegisterConfig implements Serializable {
    private String gameAbbreviation;
    private int registerType;

    public String getGameAbbreviation() {
        return gameAbbreviation;
    }

    public void setGameAbbreviation(String gameAbbreviation) {
        this.gameAbbreviation = gameAbbreviation;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }
}
