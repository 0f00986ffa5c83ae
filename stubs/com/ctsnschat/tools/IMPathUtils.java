// Stand-in for the maker's chat SDK: folders of the chat files on this device (under the app's files folder).
package com.ctsnschat.tools;

import android.content.Context;

import com.ct108.sdk.AccountStore;

import java.io.File;

public class IMPathUtils {

    /** The chat files root, ending with "/". */
    public static String getBasePath() {
        Context context = AccountStore.getContext();
        File base = new File(context == null ? System.getProperty("java.io.tmpdir") : context.getFilesDir().getAbsolutePath(), "ctsnschat");
        return base.getAbsolutePath() + "/";
    }

    /** Pictures of the given user's chats, ending with "/". */
    public static String getImagePath(String userId) {
        return getBasePath() + userId + "/image/";
    }

    /** Picture thumbnails of the given user's chats, ending with "/". */
    public static String getThumImagePath(String userId) {
        return getBasePath() + userId + "/thumb/";
    }
}
