/*
 * Checks a downloaded patch file against the MD5 expected by the upgrade response. On a match it
 * reports the download, records the patch version and passes the file to Tinker to install. It
 * returns false when the file was handed on and true otherwise.
 */
package com.uc108.mobile.gamecenter.download;

import com.ct108.download.DownloadExtraTask;
import com.ct108.download.DownloadTask;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.gamecenter.bean.PatchUpgradeResponse;
import com.uc108.mobile.gamecenter.tinker.HallTinkerReportTemp;
import com.uc108.mobile.gamecenter.util.HallConfigManager;

import java.io.File;

public class TinkerPatchDownloadExtraTask implements DownloadExtraTask {
    private PatchUpgradeResponse patchUpgradeResponse;

    public TinkerPatchDownloadExtraTask(PatchUpgradeResponse response) {
        this.patchUpgradeResponse = response;
    }

    @Override
    public boolean downloadBefore(DownloadTask downloadTask) {
        // No work is done before the download; the flag is always false.
        return false;
    }

    @Override
    public boolean downloadAfter(DownloadTask downloadTask) {
        boolean needDelete = true;
        // The hash covers the whole saved file. A null result, for example when the file can't be
        // read, falls into the mismatch branch.
        String md5 = SharePatchFileUtil.getMD5(new File(downloadTask.getDownloadSavePath()));
        if (md5 != null && md5.equalsIgnoreCase(patchUpgradeResponse.patchFileMd5)) {
            needDelete = false;
            HallTinkerReportTemp.reportPatchDownload(patchUpgradeResponse.patchVersion, false);
            // The version is recorded before the install call, so it is kept even if the install
            // later fails.
            HallConfigManager.getInstance().setLastDownloadTinkerPatchVersion(patchUpgradeResponse.patchVersion);
            TinkerInstaller.onReceiveUpgradePatch(CtGlobalDataCenter.applicationContext, downloadTask.getDownloadSavePath());
        }
        return needDelete;
    }
}
