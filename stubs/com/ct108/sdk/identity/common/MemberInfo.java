// Stand-in for the maker's sign-in SDK: one saved account the login screen lists.
package com.ct108.sdk.identity.common;

public class MemberInfo {
    private String name = "";
    private String password = "";

    public MemberInfo() {
    }

    public MemberInfo(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }
}
