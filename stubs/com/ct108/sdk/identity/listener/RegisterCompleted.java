// Stand-in for the maker's sign-in SDK: result of a registration.
package com.ct108.sdk.identity.listener;

public interface RegisterCompleted {
    void onRegisterSucceed(String username, String password);

    void onRegisterFailed(int code, String message);

    void onDestroy();
}
