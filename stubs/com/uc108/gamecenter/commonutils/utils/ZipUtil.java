// Stand-in for the maker's common utilities: unpacks zip archives with java.util.zip.
package com.uc108.gamecenter.commonutils.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    public static void unZipFiles(String zipPath, String descDir) throws IOException {
        unZipFiles(new File(zipPath), descDir);
    }

    /**
     * Unpacks every entry of the archive under descDir, creating folders as needed. Entries that
     * would land outside descDir are refused with an IOException.
     */
    public static void unZipFiles(File zipFile, String descDir) throws IOException {
        File dest = new File(descDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("cannot create " + descDir);
        }
        String destPath = dest.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        throw new IOException("cannot create " + out);
                    }
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                    os.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
