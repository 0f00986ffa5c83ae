// Stand-in for the maker's sign-in SDK: its configuration; the sign-in in use is always this "tcy" one.
package com.ct108.sdk;

public class Configurator {

    public String getSdkUsing() {
        return "tcy";
    }
}
