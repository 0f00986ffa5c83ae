// Stand-in for the maker's sign-in SDK: avatar upload, which has no upload service on this device and answers so.
package com.ct108.sdk.avatarUploader;

import android.content.Context;

import com.ct108.sdk.AccountStore;

public class AvatarUploader {

    public interface Callback {
        void onSuccess(String fileUrl, String fileName);

        void onFailure(String message, String error);
    }

    public static void startUpload(Context context, final Callback callback) {
        AccountStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure("头像上传不可用", "no upload service on this device");
                }
            }
        });
    }
}
