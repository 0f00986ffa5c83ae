/*
 * File helpers for public paths and app-private storage. Both write methods run the write as a
 * ThreadManager task and report through WriteCallback, with code 1 for create or I/O failure and 3
 * for a null context. Failures found before queuing are reported at once on the caller's thread.
 * Both reads are synchronous and return null when the file is missing or reading fails.
 */
package com.uc108.mobile.channelsdk.utils;

import android.content.Context;
import android.os.Environment;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.mobile.commentsdk.callback.WriteCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Description：文件操作工具类
 */
public class FileUtils {
    /**
     * 创建文件夹（filePath）及文件夹内的文件（fileName）
     * @param filePath 文件夹地址
     * @param fileName 文件名
     * @return 返回创建的文件
     */
    public static File createFile(String filePath, String fileName) {
        File file = new File(filePath);
        // mkdir creates only the last directory level, and its result is ignored. If a parent is
        // missing, createNewFile then throws and null is returned.
        if (!file.exists())
            file.mkdir();
        file = new File(filePath + "/" + fileName);
        // An existing file is returned untouched, without truncation.
        if (!file.exists()) {
            try {
                // false means the file appeared between the check and this call, which also yields
                // null.
                if(!file.createNewFile())
                    file = null;
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }

    /**
     * 创建文件夹（filePath）及文件夹内的文件（fileName）
     * @param path 文件夹+文件地址
     * @return 返回创建的文件
     */
    public static File createFile(String path) {
        // Splits at the last '/', so "/a/b/c.txt" gives "/a/b" and "c.txt". Without any '/',
        // lastIndexOf returns -1 and substring throws.
        String filedir = path.substring(0, path.lastIndexOf("/"));
        String fileName = path.substring(path.lastIndexOf("/") + 1);

        return createFile(filedir, fileName);
    }

    /**
     * 将数据写入文件中
     * @param path    文件地址
     * @param content 将要写入文件的数据
     * @param callback 异步写入文件回调
     */
    public static void writeFile(String path, final String content, final WriteCallback callback) {
        File file = new File(path);
        // createFile is tried only when the path is missing, so a null below always means creation
        // failed.
        if (!file.exists()) {
            file = createFile(path);
        }
        if (file == null) {
            // Reported before any task is queued, so callback must not be null.
            callback.onError(1, "create file fail");
        } else {
            final File finalFile = file;
            ThreadManager.getInstance().addTask(new TaskBase() {
                @Override
                public void run() {
                    BufferedWriter writer = null;
                    try {
                        // FileWriter replaces existing content and encodes with the platform
                        // default charset.
                        writer = new BufferedWriter(new FileWriter(finalFile));
                        writer.write(content);
                        // The writer is closed before onSuccess fires, so a flush error on close
                        // is reported through onError.
                        writer.close();
                        callback.onSuccess();
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(1, "File write error");
                    } finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 读取文件中的数据
     * @param path 将要读取的数据地址
     * @return 读取到的数据
     */
    public static String readFile(String path) {
        String result = null;
        File file = new File(path);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                StringBuilder json = new StringBuilder();
                String tmp;
                while ((tmp = reader.readLine()) != null) {
                    // Every line gains "\n", so "a\r\nb" reads as "a\nb\n" and an empty file gives
                    // "".
                    json.append(tmp).append("\n");
                }
                // result is set only after the whole file is read, so any exception leaves it
                // null.
                result = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取SD卡根目录
     * @return SD卡根目录地址
     */
    public static String getSDPath() {
        // Only MEDIA_MOUNTED counts, so a read-only mount gives null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return sdCardExist ? Environment.getExternalStorageDirectory().toString() : null;
    }

    /**
     * 异步往手机应用中写入数据
     * @param context  上下文对象
     * @param fileName 文件名
     * @param content  将要写入的内容
     * @param writeCallback 异步写入回调
     */
    public static void writeApplicationData(final Context context, final String fileName, final String content, final WriteCallback writeCallback) {
        if (context == null) {
            // Reported at once without queuing, so writeCallback must not be null.
            writeCallback.onError(3, "context==null");
        } else {
            ThreadManager.getInstance().addTask(new TaskBase() {
                @Override
                public void run() {
                    FileOutputStream outStream = null;
                    try {
                        // MODE_PRIVATE replaces any existing file of that name in app-private
                        // storage.
                        outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        writeCallback.onError(1, "File not Find");
                        return;
                    }
                    try {
                        if (content != null) {
                            outStream.write(content.getBytes());
                        } else {
                            // Null content writes zero bytes, leaving an empty file.
                            outStream.write(("").getBytes());
                        }
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            outStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                        writeCallback.onError(1, "IOException");
                        return;
                    }
                    // Reached only after the stream closed without error. Each failure path has
                    // already reported and returned.
                    writeCallback.onSuccess();
                }
            });
        }
    }

    /**
     * 读取手机内应用的数据
     * @param context  上下文对象
     * @param fileName 将要读取的文件名
     * @return 从文件中读取到的数据
     */
    public static String readApplicationData(Context context, String fileName) {
        String result = null;
        FileInputStream inStream;
        if (context != null) {
            try {
                // A missing file returns null without reading.
                inStream = context.openFileInput(fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return result;
            }
            try {
                byte[] bytes = new byte[1024];
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int remaining;
                // read returns -1 at the end of the file. Each chunk is printed to standard output,
                // and the whole content is decoded once at the end.
                while ((remaining = inStream.read(bytes)) > 0) {
                    System.out.println(new String(bytes, 0, remaining));
                    output.write(bytes, 0, remaining);
                }
                // Uses the platform default charset. Because the whole buffer is decoded together,
                // a multibyte character split across two 1024-byte chunks is still rebuilt intact.
                result = output.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // inStream is non-null here, since a failed open has already returned.
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
