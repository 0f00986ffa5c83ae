package com.uc108.mobile.gamecenter.tinker;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.util.HallConfigManager;

import java.io.File;

/**
 * Receives the outcome of applying a patch (in the main process): reports it to the server, and
 * on success records the patch version and lets the home screen end the app when left, so the
 * patch is loaded on the next start.
 */
public class HallTinkerResultService extends DefaultTinkerResultService {
    private static final String TAG = "Tinker.HallTinkerResultService";

    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAIL = 1;

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            TinkerLog.e(TAG, "HallTinkerResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "HallTinkerResultService receive result: %s", result.toString());
        // The patch process has done its work. Unlike the default service, this one does not end
        // the app at once: the home screen ends it when the user leaves.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        String patchVersion = HallConfigManager.getInstance().getLastDownloadTinkerPatchVersion();
        if (result.isSuccess) {
            HallTinkerManager.setAppliedPatchVersion(patchVersion);
            HallTinkerReportTemp.reportPatchResult(RESULT_CODE_SUCCESS, "success", patchVersion, false);
            HallHomeActivity.killByTinkerPatch = true;
            if (result.rawPatchFilePath != null) {
                deleteRawPatchFile(new File(result.rawPatchFilePath));
            }
        } else {
            String message = result.e == null ? "fail" : String.valueOf(result.e.getMessage());
            HallTinkerReportTemp.reportPatchResult(RESULT_CODE_FAIL, message, patchVersion, false);
        }
    }
}
