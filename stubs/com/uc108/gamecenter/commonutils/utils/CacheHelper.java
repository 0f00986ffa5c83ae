// Stand-in for the maker's common utilities: keeps Serializable objects in files under the app's cache folder.
package com.uc108.gamecenter.commonutils.utils;

import android.os.Handler;
import android.os.Looper;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheHelper<T> {

    public interface CacheListener<T> {
        void onRead(T object);
    }

    private static final Object LOCK = new Object();
    private static final ExecutorService READER = Executors.newSingleThreadExecutor();
    private static Handler mainHandler;

    private static File fileFor(String key) {
        File dir = new File(CtGlobalDataCenter.applicationContext.getFilesDir(), "object_cache");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        String name = Utils.md5(String.valueOf(key));
        return new File(dir, name);
    }

    /** Writes the object at once; a null object removes the entry. Objects that are not Serializable are not kept. */
    public void saveObject(String key, T object) {
        if (object == null) {
            removeObject(key);
            return;
        }
        if (!(object instanceof Serializable)) {
            return;
        }
        synchronized (LOCK) {
            File file = fileFor(key);
            File temp = new File(file.getPath() + ".tmp");
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(new FileOutputStream(temp));
                out.writeObject(object);
                out.close();
                out = null;
                if (!temp.renameTo(file)) {
                    file.delete();
                    temp.renameTo(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                temp.delete();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** Reads the object on the calling thread; null when nothing is kept or it cannot be read. */
    @SuppressWarnings("unchecked")
    public T openObjectSync(String key) {
        synchronized (LOCK) {
            File file = fileFor(key);
            if (!file.isFile()) {
                return null;
            }
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(file));
                return (T) in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** Reads the object on a background thread and hands it (or null) to the listener on the main thread. */
    public void openObject(final String key, final CacheListener<T> listener) {
        READER.execute(new Runnable() {
            @Override
            public void run() {
                final T object = openObjectSync(key);
                if (listener == null) {
                    return;
                }
                synchronized (LOCK) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRead(object);
                    }
                });
            }
        });
    }

    public void removeObject(String key) {
        synchronized (LOCK) {
            fileFor(key).delete();
        }
    }
}
