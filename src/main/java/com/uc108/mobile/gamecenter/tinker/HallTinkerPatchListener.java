package com.uc108.mobile.gamecenter.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * Checks a received patch as Tinker does and counts whether it is tried.
 */
public class HallTinkerPatchListener extends DefaultPatchListener {

    public HallTinkerPatchListener(Context context) {
        super(context);
    }

    @Override
    public int onPatchReceived(String path) {
        int result = super.onPatchReceived(path);
        HallTinkerReport.onTryApply(result == ShareConstants.ERROR_PATCH_OK);
        return result;
    }
}
