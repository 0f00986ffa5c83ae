// Stand-in for the maker's cloud file SDK: there is no cloud file store in this build, so every upload
// answers through its callback that the store is unavailable.
package com.ct108.ctfile;

import android.util.Log;

import java.io.File;

public class CTCloudFds {
    private static final String TAG = "CTCloudFds";
    public static final String ERROR_FILE_NOT_FOUND = "1";
    public static final String ERROR_UNAVAILABLE = "2";

    private String appId;
    private long userId;
    private String userToken;
    private boolean debug;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setIsDebug(boolean debug) {
        this.debug = debug;
    }

    public void asyncUpload(final String localPath, final String remoteDir, final CTUploadProcess process) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "upload " + localPath + " to " + remoteDir + " for app " + appId + " user " + userId);
                if (process == null) {
                    return;
                }
                if (localPath == null || !new File(localPath).isFile()) {
                    process.onFailed(ERROR_FILE_NOT_FOUND, "file not found: " + localPath);
                } else {
                    process.onFailed(ERROR_UNAVAILABLE, "cloud file store unavailable");
                }
            }
        }, "CTCloudFds-upload").start();
    }

    /** The download URL of an uploaded file; no file is ever uploaded here, so there is none. */
    public String getRemoteFileUrl(String remoteName) {
        return null;
    }
}
