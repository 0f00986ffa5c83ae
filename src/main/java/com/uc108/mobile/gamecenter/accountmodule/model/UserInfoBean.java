/*
 * Serializable account record that keeps user id, name and password behind accessors and exposes
 * nickname and portrait as public fields; isEdit is transient, so Java serialization skips it and
 * it reads back as false after a cached list is loaded.
 */
package com.uc108.mobile.gamecenter.accountmodule.model;

import java.io.Serializable;

/**
 * 切换账号列表中保存的账号。userId 为 0 的条目表示“添加账号”一行
 */
public class UserInfoBean implements Serializable {

    private int userId;
    private String name;
    private String password;
    public String nickName;
    public String userPortrait;
    /**
     * 列表是否处于编辑（删除）状态，不需要保存
     */
    public transient boolean isEdit;

    public UserInfoBean() {

    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
