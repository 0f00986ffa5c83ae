// Stand-in for the maker's chat SDK: "uploads" a file by copying it into the chat upload folder on this device and answering its file:// URL.
package com.ctsnschat.file;

import com.ctsnschat.tools.IMPathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUploader {

    /** Copies the file off the main thread; the listener is called on that thread. */
    public void uploadFile(final String filePath, final String remoteDir, final FileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File source = new File(filePath == null ? "" : filePath);
                if (!source.isFile()) {
                    if (listener != null) {
                        listener.onFailed("file not found: " + filePath);
                    }
                    return;
                }
                File target = new File(IMPathUtils.getBasePath() + "upload/" + remoteDir + "/" + System.currentTimeMillis() + "_" + source.getName());
                target.getParentFile().mkdirs();
                InputStream in = null;
                OutputStream out = null;
                String error = null;
                try {
                    in = new FileInputStream(source);
                    out = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onProgress(1, 1);
                    listener.onSucceed("file://" + target.getAbsolutePath());
                } else {
                    target.delete();
                    listener.onFailed(error);
                }
            }
        }).start();
    }
}
