// Stand-in for the maker's common utilities: file and folder helpers over java.io.
package com.uc108.gamecenter.commonutils.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;

public class FileUtils {

    public interface DeleteDirListener {
        void onCompleted(boolean isSuccess);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** Deletes one regular file; a directory or a missing path gives false. */
    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File f = new File(filePath);
        return f.isFile() && f.delete();
    }

    /** Deletes a file or a folder with everything in it. A null or missing path gives false. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /** Deletes on a new thread and reports the result on the main thread. */
    public static void deleteDirAsync(final File dir, final DeleteDirListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = deleteDir(dir);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCompleted(success);
                        }
                    }
                });
            }
        }).start();
    }

    /** Copies one file, creating the target's folder. */
    public static boolean copyFile(File oldFile, File newFile) {
        if (oldFile == null || newFile == null || !oldFile.isFile()) {
            return false;
        }
        File parent = newFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(oldFile);
            out = new FileOutputStream(newFile);
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** Copies a whole folder tree from oldPath into newPath (created when missing). */
    public static boolean copyFolder(String oldPath, String newPath) {
        File from = new File(oldPath);
        File to = new File(newPath);
        if (!from.isDirectory()) {
            return false;
        }
        if (!to.isDirectory() && !to.mkdirs()) {
            return false;
        }
        File[] children = from.listFiles();
        if (children == null) {
            return true;
        }
        for (File child : children) {
            File target = new File(to, child.getName());
            boolean ok = child.isDirectory()
                    ? copyFolder(child.getAbsolutePath(), target.getAbsolutePath())
                    : copyFile(child, target);
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Reads a whole file as UTF-8 text; a missing or unreadable file gives null. */
    public static String readStrFromFile(File file) throws IOException {
        if (file == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            close(in);
        }
    }

    /** Lower-case hex MD5 of the file's bytes; null when the file cannot be read. */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /** Free space of the external storage, in MB. */
    public static float getSdCardFreeSize() {
        File path = Environment.getExternalStorageDirectory();
        if (path == null) {
            path = CtGlobalDataCenter.applicationContext.getFilesDir();
        }
        return (float) (path.getFreeSpace() / 1024.0 / 1024.0);
    }

    /** Total size in bytes of all files under dir (or of dir itself when it is a file). */
    public static long getTotalSizeOfFilesInDir(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long total = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getTotalSizeOfFilesInDir(child);
            }
        }
        return total;
    }

    /** Formats a byte count as B, KB, MB or GB with two decimals. */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024.0) + "MB";
        }
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }

    /** A "res:///id" address for one of the application's own resources, as the image loader takes it. */
    public static android.net.Uri transResidToUri(int resId) {
        return android.net.Uri.parse("res:///" + resId);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
