/*
 * Lazily loads a registration configuration from the bundled asset registerconfig.json and gives
 * the same RegisterConfig object to every later caller. getRegisterConfig parses the asset only
 * while the cached field is null. Because initRegisterInfo assigns an empty object before reading,
 * a missing or malformed asset still yields a non-null config with default fields, and the asset
 * is not read again.
 */
package com.uc108.mobile.gamecenter.cache;

import android.text.TextUtils;

import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.hall.bean.RegisterConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class HallCacheManager {

  
    private static final String REGISTER_CONFIG_NAME = "registerconfig.json";

    private static class HallCacheManagerHolder {
        public static HallCacheManager instace = new HallCacheManager();
    }

    private RegisterConfig mRegisterConfig;

    private HallCacheManager() {

    }

    public static HallCacheManager getInstance() {
        return HallCacheManagerHolder.instace;
    }

    private void initRegisterInfo() {
        mRegisterConfig = new RegisterConfig();
        String registerConfigStr = PackageUtilsInCommon.getAssetsString(REGISTER_CONFIG_NAME );
        if(TextUtils.isEmpty(registerConfigStr)){
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(registerConfigStr);
            mRegisterConfig.setGameAbbreviation(jsonObject.optString("gameAbbreviation"));
            // optString gives an empty string for a missing gameAbbreviation, and optInt gives 0
            // when registerType is absent or not numeric.
            mRegisterConfig.setRegisterType(jsonObject.optInt("registerType" ));
        } catch (JSONException e) {
            LogUtil.e(e);
        }
    }

    public RegisterConfig getRegisterConfig() {
        if(mRegisterConfig == null){
            initRegisterInfo();
        }
        return mRegisterConfig;
    }
}
