package com.uc108.mobile.gamecenter.download;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a file a web page asks for into a folder of the external storage.
 */
public class DownloadUtil {

    /**
     * @param dirName  folder under the external storage root, e.g. "/tcyapp"
     * @param fileName name the file is saved under; the last part of the URL when empty
     */
    public static void downloadFile(Activity activity, String url, String dirName, String fileName) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, dirName);
        if (!isWithin(root, dir) || !isWithin(dir, new File(dir, fileName))) {
            return;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        DownloadTask task = new DownloadTask();
        task.setId(url);
        task.setUrl(url);
        task.setName(fileName);
        task.setDownloadSavePath(new File(dir, fileName).getAbsolutePath());
        CtDownloadManager.getInstance().startDownload(task, null);
        if (activity != null) {
            ToastUtils.showToastNoRepeat("开始下载" + fileName);
        }
    }

    private static boolean isWithin(File parent, File child) {
        try {
            String parentPath = parent.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            return childPath.equals(parentPath) || childPath.startsWith(parentPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
