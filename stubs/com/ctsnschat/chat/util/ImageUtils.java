// Stand-in for the maker's chat SDK: chat picture thumbnails on this device.
package com.ctsnschat.chat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ctsnschat.tools.IMPathUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {
    private static final int THUMB_MAX_SIDE = 480;

    /** Thumbnail file of a local picture: the user's thumbnail folder, the picture's name plus ".png". */
    public static String getThumbnailImagePath(String userId, String localUrl) {
        String name = localUrl == null ? "" : new File(localUrl).getName();
        return IMPathUtils.getThumImagePath(userId) + name + ".png";
    }

    /** Writes a scaled-down JPEG of the picture at srcPath into target; returns it, or null when unreadable. */
    public static Bitmap saveCompressFile(String srcPath, File target) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, bounds);
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= THUMB_MAX_SIDE || bounds.outHeight / (sample * 2) >= THUMB_MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
            if (bitmap == null) {
                return null;
            }
            FileOutputStream out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
