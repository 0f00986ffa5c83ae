// Stand-in for the maker's sign-in SDK: gives the identity of the logged-in user and logs it out.
package com.ct108.sdk.identity;

import com.ct108.sdk.AccountStore;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

public class IdentityManager {
    private static final IdentityManager INSTANCE = new IdentityManager();

    public static IdentityManager getInstance() {
        return INSTANCE;
    }

    public UserIdentity getUserIdentity() {
        return new UserIdentity(AccountStore.getCurrentUser(), AccountStore.isCurrentUserNew());
    }

    /** Logout: afterwards nobody is logged in (the saved accounts stay for the login screen). */
    public void logout() {
        AccountStore.logout();
        UserDataCenter.getInstance().clear();
    }
}
