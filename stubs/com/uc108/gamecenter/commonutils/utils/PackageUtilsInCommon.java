// Stand-in for the maker's common utilities: package information, assets, APK install and uninstall.
// Assets come from the installation package; a folder named by the system property "hall.assets.dir"
// adds more of them (as a package built with extra assets, e.g. built-in games, would carry).
package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PackageUtilsInCommon {
    public static final String ASSETS_DIR_PROPERTY = "hall.assets.dir";

    private static Context context() {
        return CtGlobalDataCenter.applicationContext;
    }

    private static InputStream openAsset(String fileName) throws IOException {
        try {
            return context().getAssets().open(fileName);
        } catch (IOException e) {
            String extra = System.getProperty(ASSETS_DIR_PROPERTY);
            File file = extra == null ? null : new File(extra, fileName);
            if (file == null || !file.isFile()) {
                throw e;
            }
            return new java.io.FileInputStream(file);
        }
    }

    private static PackageInfo selfInfo() {
        return getPackageInfo(context().getPackageName());
    }

    /** The installed package's info, or null when it is not installed. */
    public static PackageInfo getPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isApkInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    public static List<PackageInfo> getInstalledApps() {
        List<PackageInfo> list = context().getPackageManager().getInstalledPackages(0);
        return list != null ? list : new ArrayList<PackageInfo>();
    }

    /** This application's version name from its manifest; "" when unknown. */
    public static String getVersionName() {
        PackageInfo info = selfInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** This application's version code from its manifest; 0 when unknown. */
    public static int getVersionCode() {
        PackageInfo info = selfInfo();
        return info != null ? info.versionCode : 0;
    }

    /** The hall's own version name, as the game servers know it. */
    public static String getGameVersionName() {
        return getVersionName();
    }

    /** The hall's own version code, as the game servers know it. */
    public static int getGameVersionCode() {
        return getVersionCode();
    }

    /** The version name reported to the crash reporter. */
    public static String getBugtagsVersionName() {
        return getVersionName();
    }

    /** When this application was first installed, in milliseconds; 0 when unknown. */
    public static long getInstalledTime() {
        PackageInfo info = selfInfo();
        return info != null ? info.firstInstallTime : 0;
    }

    /** The whole text of an asset file, or null when there is no such asset. */
    public static String getAssetsString(String fileName) {
        InputStream in = null;
        try {
            in = openAsset(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies an asset into the application's files folder and gives that file, or null when there
     * is no such asset. With overwrite false an earlier copy is reused.
     */
    public static File getAssetFile(String fileName, boolean overwrite) {
        File target = new File(new File(context().getFilesDir(), "assets"), fileName);
        if (!overwrite && target.isFile()) {
            return target;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = openAsset(fileName);
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return target;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the system installer for the APK at filePath. From Android 7 the file goes through
     * the application's FileProvider (authority packageName + ".fileprovider"); without that
     * provider a file:// address is used.
     */
    public static void installApk(String filePath, String packageName) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return;
        }
        Context context = context();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IllegalArgumentException e) {
                uri = null;
            }
        }
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** Asks the system to uninstall the package. */
    public static void uninstallApk(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }
}
