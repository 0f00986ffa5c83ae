/*
 * Hooks for the engine library download. After a task finishes, the archive at the task's save
 * path is unzipped into the engine folder, and the extracted libcocos2dlua.so is renamed to the
 * engine's final save path. Each hook returns true to report a failed step.
 */
package com.uc108.mobile.gamelibrary.download.task;

import com.ct108.download.DownloadExtraTask;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.ZipUtil;
import com.uc108.mobile.gamelibrary.util.EngineUtils;

import java.io.File;
import java.io.IOException;

public class EngineDownloadExtraTask implements DownloadExtraTask {
    @Override
    public boolean downloadBefore(DownloadTask downloadTask) {
        // The engine download needs no preparation, so this hook never reports a failure.
        return false;
    }

    @Override
    public boolean downloadAfter(DownloadTask downloadTask) {
        boolean isSuccess = false;
        String filePath = downloadTask.getDownloadSavePath();
        try {
            ZipUtil.unZipFiles(filePath, EngineUtils.getEngineSaveFileFolderPath());
        } catch (IOException e) {
            // A failed unzip deletes the downloaded archive so it is not kept, and the hook
            // reports failure.
            FileUtils.deleteFile(downloadTask.getDownloadSavePath());
            e.printStackTrace();
            return true;
        }

        File temp = new File(EngineUtils.getEngineSaveFileFolderPath() + "libcocos2dlua.so");
        if (temp.exists()) {
            isSuccess = temp.renameTo(new File(EngineUtils.getEngineSaveFilePath()));
        }

        // Failure is reported when the library is missing after extraction or when the rename does
        // not succeed.
        return !isSuccess;
    }
}
