package com.uc108.mobile.gamecenter.application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The manifest's Application: Tinker builds it and hands every call on to {@link HallApplicationLike}.
 */
public class HallApplication extends TinkerApplication {

    public HallApplication() {
        super(ShareConstants.TINKER_DISABLE, "com.uc108.mobile.gamecenter.application.HallApplicationLike");
    }
}
