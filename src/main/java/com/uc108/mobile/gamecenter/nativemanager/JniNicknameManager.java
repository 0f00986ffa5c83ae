/*
 * Wraps a native nickname library that is loaded by the class initializer. The first getInstance
 * call copies six nickname text assets into the app's files directory, then passes that directory
 * to the native initializer. The copy runs only when the first file is missing or the stored
 * nickname version is below NICKNAME_VERSION. A native result of 1 records the current version, so
 * later starts skip the copy.
 */
package com.uc108.mobile.gamecenter.nativemanager;

import com.tencent.tinker.lib.library.TinkerLoadLibrary;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.gamecenter.util.HallConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JniNicknameManager {
    private static JniNicknameManager mJniNicknameManager = null;
    /**
     * Asset names copied one by one; the first name also serves as the marker that a copy already
     * exists.
     */
    private static final String[] NICKNAME_FILES = new String[]{"A.txt", "B.txt", "C.txt", "D.txt", "E.txt", "F.txt"};
    /**
     * Raising this forces a fresh copy of every asset on the next initialisation.
     */
    private static final int NICKNAME_VERSION = 1;

    static {
        // Runs once when the class is first used, before any native method can be called.
        TinkerLoadLibrary.loadArmLibrary(CtGlobalDataCenter.applicationContext, "NickName");
    }

    private JniNicknameManager() {
        initNicknameFile();
    }

    /**
     * Lazy singleton; the constructor copies files and initialises the native library, so the
     * first call does disk I/O on the calling thread.
     */
    public static JniNicknameManager getInstance() {
        if (mJniNicknameManager == null) {
            synchronized (HallConfigManager.class) {
                if (mJniNicknameManager == null) {
                    mJniNicknameManager = new JniNicknameManager();
                }
            }
        }
        return mJniNicknameManager;
    }

    /*-------------native---------------------*/
    public native static int initNicknameLib(String str);

    public native static String getNickname(int i);


    /*---------------逻辑-----------------------*/

    public static void initNicknameFile() {
        String filePass = CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath();
        // The path is built by plain concatenation of directory and name, the same way the copy
        // loop below names each output file.
        File testFile = new File(filePass + NICKNAME_FILES[0]);
        if (!testFile.exists() ||
                HallConfigManager.getInstance().getNicknameVersion() < NICKNAME_VERSION) {
            for (String temp : NICKNAME_FILES) {
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    is = CtGlobalDataCenter.applicationContext.getResources().getAssets().open(temp);
                    os = new FileOutputStream(filePass + temp);
                    // Copies in 8 KB chunks until read returns a count of 0 or less.
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        os.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {                                    //关闭流
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs whether or not anything was copied; only a return value of 1 stores the version.
        if (initNicknameLib(filePass) == 1) {
            HallConfigManager.getInstance().setNicknameVersion(NICKNAME_VERSION);
        }
    }
}
