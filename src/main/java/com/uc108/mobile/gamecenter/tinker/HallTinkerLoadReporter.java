/*
 * Every load callback first runs Tinker's default handling through super. It then passes a short
 * summary, such as an error code, a file type or the load cost, to HallTinkerReport.
 */
package com.uc108.mobile.gamecenter.tinker;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;

/**
 * Tinker's load events, counted through HallTinkerReport.
 */
public class HallTinkerLoadReporter extends DefaultLoadReporter {

    public HallTinkerLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        super.onLoadPatchListenerReceiveFail(patchFile, errorCode);
        // Only the error code is passed on; the patch file is not.
        HallTinkerReport.onTryApplyFail(errorCode);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);
        // Only ERROR_LOAD_OK is passed on here, with its cost; every other load code stops after
        // the default handling.
        if (loadCode == ShareConstants.ERROR_LOAD_OK) {
            HallTinkerReport.onLoaded(cost);
        }
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        HallTinkerReport.onLoadException(e, errorCode);
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        super.onLoadFileNotFound(file, fileType, isDirectory);
        // The file and the directory flag are dropped; only the file type reaches the report.
        HallTinkerReport.onLoadFileNotFound(fileType);
    }

    @Override
    public void onLoadFileMd5Mismatch(File file, int fileType) {
        super.onLoadFileMd5Mismatch(file, fileType);
        HallTinkerReport.onLoadFileMisMatch(fileType);
    }

    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchInfoFile);
        // The old and new version strings are not forwarded; the report is a bare event.
        HallTinkerReport.onLoadInfoCorrupted();
    }

    @Override
    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        super.onLoadPackageCheckFail(patchFile, errorCode);
        HallTinkerReport.onLoadPackageCheckFail(errorCode);
    }
}
