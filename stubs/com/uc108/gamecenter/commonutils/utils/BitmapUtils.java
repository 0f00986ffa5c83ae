// Stand-in for the maker's common utilities: bitmap scaling and compression.
package com.uc108.gamecenter.commonutils.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    /**
     * Scales the bitmap down (keeping its aspect ratio) to fit maxSide pixels, then re-encodes it
     * as JPEG, lowering the quality until it fits maxKb kilobytes (or the quality reaches 10), and
     * gives back the decoded result.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, float maxSide, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min(1f, maxSide / Math.max(w, h));
        if (scale < 1f) {
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return result != null ? result : scaled;
    }
}
