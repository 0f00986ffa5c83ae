/*
 * Turns a JSON array of module entries from one source into FoundModule objects and stores them.
 * Each entry's fields are read with defaults. For the "type_ops" source, the entry's icon is
 * prefetched and its corner images are read. The stored record with the same menu code and source
 * supplies the click stamp and corner state. The entry's business type then decides whether it is
 * kept. The kept list replaces what ProfileDBManager holds for that source and is returned.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.gamecenter.profilemodule.db.ProfileDBManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extending FoundModule lets FOUND_CODES and optCornerImg be used here without qualification.
 */
public class FoundModuleUtils extends FoundModule {

    /**
     * appList must be non-null, because its length is read outside the per-entry try. A null
     * source fails inside the try for every entry, so the result and the stored list end up empty.
     */
    public static List<FoundModule> parseFoundModules(JSONArray appList, String source){
        List<FoundModule> foundModules = new ArrayList<>();
        // A fixed-size list view of the array, used only for the contains check on business type
        // 2.
        List<String> foundCodes = Arrays.asList(FOUND_CODES);

        for (int i = 0; i < appList.length(); i++){
            // Any exception in one entry is caught below, so only that entry is skipped and the
            // loop goes on.
            try {
                FoundModule appDetail = new FoundModule();
                JSONObject module = appList.optJSONObject(i);
                appDetail.id = module.optInt("ID");
                // A missing BusinessType gives -1, which matches no branch below, so the entry is
                // dropped.
                appDetail.businessType = module.optInt("BusinessType", -1);
                appDetail.menuCode = module.optString("BusinessCode");
                appDetail.menuName = module.optString("BusinessName");
                appDetail.iconUrl = module.optString("Icon");
                appDetail.redDotStamp = module.optLong("RedDotStamp");
                appDetail.showWay = module.optInt("ShowWay", 1);
                appDetail.sort = module.optInt("Sort");
                appDetail.positionType = source;
                appDetail.tagColor = module.optString("TcyTagColor");
                // For "type_ops", index 0 of the superscript array gives the uncompleted corner
                // icon and index 1 the completed one.
                if(source.equals("type_ops")){
                    HallFrescoImageLoader.prefetchImage(appDetail.iconUrl);
                    JSONArray subscript = module.optJSONArray("SuperscriptICon");
                    appDetail.cornerIconUncomplete = optCornerImg(0, subscript);
                    appDetail.cornerIconComplete = optCornerImg(1, subscript);
                    appDetail.cornerType = module.optInt("SuperscriptType");
                }

                //设置角标
                FoundModule oldModule = ProfileDBManager.getFoundModules(appDetail.menuCode, source);
                // The list is written back at the end, replacing stored records. Copying the click
                // stamp and corner state from the old record keeps them across a refresh from the
                // server.
                if (oldModule != null){
                    appDetail.redDotLastClickStamp = oldModule.redDotLastClickStamp;
                    appDetail.cornerState = oldModule.cornerState;
                    appDetail.cornerRedFlag = oldModule.cornerRedFlag;
                }


                // Type 1 is kept only when it has an AppDetail object. That app is also put into
                // the hall cache, marked as a social game.
                if (appDetail.businessType == 1) {//普通游戏
                    JSONObject gameInfoBean = module.optJSONObject("AppDetail");
                    if (gameInfoBean != null) {
                        AppBeanData appBeanData = AppBeanData.getAppBean(gameInfoBean);
                        appBeanData.isSocialGame = true;
                        ApiManager.getHallApi().replaceAppCache(appBeanData);
                        appDetail.gamePackageName = appBeanData.gamePackageName;
                        appDetail.startNum = appBeanData.startNum;
                        appDetail.backgroundImage = gameInfoBean.optString("DownloadBackgroundImg");
                        foundModules.add(appDetail);
                    }
                } else if (appDetail.businessType == 2) {//客户端功能
                    // Type 2 is kept only if its menu code is one of FOUND_CODES.
                    if (foundCodes.contains(appDetail.menuCode)) {
                        foundModules.add(appDetail);
                    }
                } else if (appDetail.businessType == 3) {//H5普通功能
                    appDetail.h5Url = module.optString("URL");
                    foundModules.add(appDetail);
                } else if (appDetail.businessType == 4) {
                    appDetail.tagId = module.optInt("TcyTagId");
                    foundModules.add(appDetail);
                } else if (appDetail.businessType == 5) {
                    appDetail.tagId = module.optInt("TcyTagId");
                    foundModules.add(appDetail);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Runs even when nothing was kept, so an empty result clears the stored modules for this
        // source.
        ProfileDBManager.updateFoundModules(foundModules, source);
        return foundModules;
    }
}
