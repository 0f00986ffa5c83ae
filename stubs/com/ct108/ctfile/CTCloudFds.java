// Stand-in for the maker's cloud file SDK: the store is a folder of the app's own files (files/cloudstore); an upload
// copies the file there, reporting its progress, and a stored file's address is its file URL.
package com.ct108.ctfile;

import android.net.Uri;
import android.util.Log;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CTCloudFds {
    private static final String TAG = "CTCloudFds";
    public static final String ERROR_FILE_NOT_FOUND = "1";
    public static final String ERROR_STORE_FAILED = "2";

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

    private static File store() {
        return new File(CtGlobalDataCenter.applicationContext.getFilesDir(), "cloudstore");
    }

    /** Copies localPath into the store's folder remoteDir; onSuccessed gets the stored name (remoteDir + file name). */
    public void asyncUpload(final String localPath, final String remoteDir, final CTUploadProcess process) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "upload " + localPath + " to " + remoteDir + " for app " + appId + " user " + userId);
                if (process == null) {
                    return;
                }
                File source = localPath == null ? null : new File(localPath);
                if (source == null || !source.isFile()) {
                    process.onFailed(ERROR_FILE_NOT_FOUND, "file not found: " + localPath);
                    return;
                }
                String remoteName = (remoteDir == null ? "" : remoteDir) + userId + "_" + source.getName();
                File target = new File(store(), remoteName);
                target.getParentFile().mkdirs();
                int total = (int) source.length();
                int current = 0;
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        process.onUploading(source.getName(), current, total);
                    }
                } catch (IOException e) {
                    Log.w(TAG, "cannot store " + localPath, e);
                    process.onFailed(ERROR_STORE_FAILED, e.toString());
                    return;
                }
                process.onSuccessed(remoteName);
            }
        }, "CTCloudFds-upload").start();
    }

    /** The address of a stored file: its file URL followed by "?", which callers drop. */
    public String getRemoteFileUrl(String remoteName) {
        return Uri.fromFile(new File(store(), remoteName)).toString() + "?";
    }
}
