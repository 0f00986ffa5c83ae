// Stand-in for the maker's sign-in SDK: hands out the logged-in user of the account store of this device.
package com.ct108.sdk.profile;

import com.ct108.sdk.AccountStore;
import com.ct108.sdk.AppInfo;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.UserIdentity;

public class ProfileManager {
    private static final ProfileManager INSTANCE = new ProfileManager();

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    /** A snapshot of the logged-in user; never null. */
    public UserProfile getUserProfile() {
        return new UserProfile(AccountStore.getCurrentUser());
    }

    public UserIdentity getUserIdentity() {
        return IdentityManager.getInstance().getUserIdentity();
    }

    public AppInfo getAppInfo() {
        return CT108SDKManager.getInstance().getAppInfo();
    }
}
