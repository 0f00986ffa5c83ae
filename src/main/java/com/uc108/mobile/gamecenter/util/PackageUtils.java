/*
 * Static helpers about installed game packages: deciding which packages belong to the platform,
 * launching one with the signed-in account attached, reading a recommender ID, reporting the
 * version, and installing an APK with an event logged. startActivityFromPackageName first tries
 * the target's custom main action and falls back to the standard launch intent, adding the account
 * extras in both cases. getAppTcyRecommender reads this app's own APK META-INF entry names,
 * scanned once and kept in a static list, and falls back to the named package's manifest metadata.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.gamecenter.tinker.HallTinkerManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.tcy.userlibrary.UserApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageUtils
{
    private static final String UMENG_APPKEY_FREE = "YOUR_UMENG_APPKEY";
    
    /**
     * isUc108App uses PACKAGE_PREFIX and PACKAGE_SUFFIX together: a name must both begin with the
     * prefix and end with the suffix.
     */
    public static final String PACKAGE_PREFIX = "com.uc108.mobile";
    public static final String PACKAGE_ALL_CHANNEL_PREFIX = "com.uc108";
    
    public static final String UC108_108="com.changshuo.ui";
    
    public static final String PACKAGE_SUFFIX = ".tcy";
    
    private static PackageInfo buildInPackageInfo;
    
    private static final String[] OLD_APP_PACKAGES = new String[] {
            "com.uc108.doudizhu",
            "com.uc108.fknn",
            "com.uc108.mobile.xzmk",
            "com.uc108.mobile.lybj",
            "com.uc108.mobile.qzsl",
            "com.uc108.mobile.wfbi", 
            "com.uc108.mobile.sdgj", 
            "com.uc108.mobile.mgdd", 
            "com.uc108.mobile.hagd", 
            "com.uc108.mobile.ncmj", 
            "com.uc108.mobile.nphe", 
            "com.uc108.mobile.gsss", 
            "com.uc108.mobile.gxni", 
            "com.uc108.mobile.snda", 
            "com.uc108.mobile.sfgu", 
            "com.uc108.mobile.szsm", 
            "com.uc108.mobile.fjsl", 
            "com.uc108.mobile.mztw", 
            "com.uc108.mobile.sumk",
            "com.uc108.mobile.pzmj",
            "com.uc108.mobile.sxhx",
            "com.uc108.mobile.fddz",
            "com.uc108.mobile.sreq",
            "com.uc108.mobile.cfdd",
            "com.uc108.mobile.cdlf",
            "com.uc108.mobile.jsbg",
            "com.uc108.guanpai",
            "com.uc108.mobile.wlmk"
    };
    
    /**
     * Set form of the fixed package names, for constant-time lookup in isUc108App.
     */
    private static final Set<String> OLD_APPS = new HashSet<String>(Arrays.asList(OLD_APP_PACKAGES));
    
    /**
     * True for prefix-and-suffix names such as com.uc108.mobile.abc.tcy, for the fixed old names,
     * or for any package the game cache knows; && binds before ||, and packagename must not be
     * null.
     */
    public static boolean isUc108App(String packagename)
    {
        return packagename.startsWith(PACKAGE_PREFIX) && packagename.endsWith(PACKAGE_SUFFIX) || OLD_APPS.contains(packagename) || GameCacheManager.getInstance().getAppCache(packagename) != null;
    }
    
    /**
     * get installed uc108 package info
     * @param context
     * @return
     */
    public static List<PackageInfo> getInstalledUc108(Context context)
    {
        List<PackageInfo> list;
        try
        {
            // The returned list is filtered in place with the iterator, leaving only matching
            // packages.
            list = context.getPackageManager().getInstalledPackages(0);
            for (Iterator<PackageInfo> iterator = list.iterator(); iterator.hasNext();)
            {
                PackageInfo pi = iterator.next();
                if (!isUc108App(pi.packageName))
                {
                    iterator.remove();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure while listing yields an empty list rather than null.
            list = new ArrayList<PackageInfo>();
        }
        return list;
    }
    
    /**
     * Attaches the current user's encrypted name and encrypted token as extras, plus a bundle of
     * fixed values the launched game reads.
     */
    private static void addPlatformAccount(Intent intent) {
        String userName = UserApi.getEncryptedUserName(ProfileManager.getInstance().getUserProfile().getUsername());
        String pwd = UserApi.getEncryptedPassword(ProfileManager.getInstance().getUserProfile().getToken());
        intent.putExtra("nameFromTcy", userName);
        intent.putExtra("pwdFromTcy", pwd);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("subtype", 0);
        bundle.putInt("source", 1);
        bundle.putInt("destination", 0);
        bundle.putString("content", "");
        bundle.putString("extra", "");
        intent.putExtras(bundle);
    }
    
    /**
     * 启动应用
     * @param context
     * @param packagename
     */
    public static void startActivityFromPackageName(Context context, String packagename)
    {
        // Without a context or package name nothing is launched.
        if (context == null || packagename == null)
        {
            return;
        }
        
        boolean started = false;
        try
        {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packagename , 0);
            if(pi == null)
            {
                return;
            }
            // First try: an activity in the target package that answers the custom main action.
            final Intent resolveIntent = new Intent("com.uc108.mobile.MAIN", null);
            resolveIntent.addCategory(Intent.CATEGORY_DEFAULT);
            resolveIntent.setPackage(pi.packageName);
            
            final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
            
            if (apps != null && !apps.isEmpty())
            {
                // Only the first matching activity is used, launched through an explicit
                // component.
                ResolveInfo ri = apps.iterator().next();
                if (ri != null) 
                {
                    String pnamet = ri.activityInfo.packageName;
                    String classNamet = ri.activityInfo.name;
                    Intent intent6 = new Intent(Intent.ACTION_MAIN);
                    intent6.addCategory(Intent.CATEGORY_DEFAULT);
                    ComponentName cn = new ComponentName(pnamet, classNamet);
                    intent6.setComponent(cn);
                    // Starting an activity from a non-Activity context needs a new task.
                    if (!(context instanceof Activity)) {
                        intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // Set before launching so the fallback below is skipped once a match was
                    // found.
                    started = true;
                    addPlatformAccount(intent6);
                    context.startActivity(intent6);
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        
        // Fallback when the package is not found or has no activity for the custom action; a
        // package found with a null PackageInfo returns earlier and skips this.
        if (!started)
        {
            try
            {
                PackageManager pm = context.getPackageManager();  
                Intent intent = pm.getLaunchIntentForPackage(packagename);
                if (intent != null)
                {
                    // The fallback always adds a new task, whatever the context type.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    addPlatformAccount(intent);
                    context.startActivity(intent);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * META-INF entry names of this app's own APK, filled by initChannelInfo and kept for the life
     * of the process.
     */
    private  static List<String> mChannelInfoList = new ArrayList<String>();
    /**
     * The recommender comes from this app's APK entry names first; only if that gives nothing is
     * the metadata of pkName's package used, and null is returned when neither has a value.
     */
    public static String getAppTcyRecommender(Context context,String pkName){
        initChannelInfo(context);
        String result = "";
        for (String element : mChannelInfoList) {
        	// Only the first entry name with this prefix is used.
        	String spitTag = "META-INF/tcyrecommender";
            if (element.startsWith(spitTag)) {
                result = element;
                break;
            }
        }
       
        String tcyRecommender = null;
        PackageInfo pi = PackageUtilsInCommon.getPackageInfo(pkName);
        try
		{
			// The ID is everything after the first underscore: META-INF/tcyrecommender_123 gives
			// 123, and _a_b gives a_b; with no match result is empty, the split has one part, and
			// the metadata fallback runs.
			String split[] = result.split("_");
			if(split != null && split.length >= 2){
				tcyRecommender = result.substring(split[0].length() + 1);
			}
			if(TextUtils.isEmpty(tcyRecommender)){
				if(pi != null)
				{
					if(pi.applicationInfo.metaData != null)
					{
						Object obj = pi.applicationInfo.metaData.get(
								"Self_RecommenderID");
						if(obj != null)
						{
							tcyRecommender = obj.toString();
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
        return tcyRecommender;
    }

    /**
     * Scans the installed APK once and keeps only entry names under META-INF.
     */
    private static void initChannelInfo(Context context) {
        // A filled list is reused; an APK without META-INF entries is rescanned on every call.
        if (CollectionUtils.isNotEmpty(mChannelInfoList)) {
            return;
        }
        ApplicationInfo appinfo = context.getApplicationInfo();
        // sourceDir is the path of this app's own installed APK, whatever package the caller asked
        // about.
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if(!entryName.startsWith("META-INF")){
                	continue;
                }
                mChannelInfoList.add(entryName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    
    public static String getVersionName()
    {
    	return getVersionName(false);
    }
    
    /**
     * With true, a non-empty patch version from HallTinkerManager takes priority over the
     * installed version name.
     */
    public static String getVersionName(boolean firstUsePatchVersionName)
    {
    	if (firstUsePatchVersionName)
    	{
    		String patchVersion = HallTinkerManager.getPatchVersion();
    		if (TextUtils.isEmpty(patchVersion))
    		{
    			return PackageUtilsInCommon.getVersionName();
    		}
    		else
    		{
    			return patchVersion;
    		}
    	}
    	else
    	{
    		return PackageUtilsInCommon.getVersionName();
    	}
       
    }
    
    public static int getVersionCode()
    {
        return PackageUtilsInCommon.getVersionCode();
    }
    
    public static void installApk(Context context, String path, String packageName)
    {
        if(context == null){
            return;
        }
        // The event name records whether this is a fresh install or an upgrade, checked before the
        // install begins.
        if (!PackageUtilsInCommon.isApkInstalled(packageName))
        {
            EventUtil.onGameEvent("startinstall", packageName, 1);
        }
        else
        {
            EventUtil.onGameEvent("upgrade", packageName, 1);
        }
        // The install itself is handed to PackageUtilsInCommon after the event is logged.
        PackageUtilsInCommon.installApk(path,packageName);       
    }
}
