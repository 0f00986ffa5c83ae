// Stand-in for the maker's sign-in SDK: avatar upload. The picture comes from the system's image picker, the store
// is a folder of the app's own files, and the stored picture becomes the signed-in user's portrait.
package com.ct108.sdk.avatarUploader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ct108.sdk.AccountStore;
import com.ct108.sdk.profile.ProfileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * startUpload adds a fragment with no view to the caller's activity, and a Context that is not a
 * FragmentActivity fails the cast. On first creation that fragment opens the picker; when the
 * answer comes, it removes itself and passes the picked Uri to upload, or null when cancelled. The
 * copy is named userId_millis and its file URI becomes the portrait field. Results reach the
 * callback through AccountStore.post, and a null callback is skipped.
 */
public class AvatarUploader {
    private static final String TAG = "AvatarUploader";
    private static final int REQUEST_PICK = 1;

    public interface Callback {
        void onSuccess(String fileUrl, String fileName);

        void onFailure(String message, String error);
    }

    /** context is the caller's activity: it starts the image picker and receives its answer. */
    public static void startUpload(Context context, final Callback callback) {
        PickFragment fragment = new PickFragment();
        fragment.callback = callback;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Copies the picture into the store (files/cloudstore/avatar) and makes it the signed-in user's portrait. */
    private static void upload(Context context, Uri picture, final Callback callback) {
        if (picture == null) {
            answer(callback, null, null, "未选择图片", "cancelled");
            return;
        }
        int userId = ProfileManager.getInstance().getUserProfile().getUserId();
        File dir = new File(context.getFilesDir(), "cloudstore/avatar");
        final String name = userId + "_" + System.currentTimeMillis();
        File file = new File(dir, name);
        dir.mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(picture);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no picture at " + picture);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot store " + picture, e);
            answer(callback, null, null, "头像上传失败", e.toString());
            return;
        }
        String url = Uri.fromFile(file).toString();
        AccountStore.setUserField(userId, "portrait", url);
        answer(callback, url, name, null, null);
    }

    private static void answer(final Callback callback, final String url, final String name, final String failure,
                               final String error) {
        AccountStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (failure == null) {
                    callback.onSuccess(url, name);
                } else {
                    callback.onFailure(failure, error);
                }
            }
        });
    }

    /** Starts the picker from the caller's activity and takes its answer there, then leaves. */
    public static class PickFragment extends Fragment {
        private Callback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Context context = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            upload(context, resultCode == Activity.RESULT_OK && data != null ? data.getData() : null, callback);
        }
    }
}
