// Stand-in for the maker's image loader library: the portrait store, kept in memory per user id.
package com.uc108.ctimageloader.database;

import com.uc108.ctimageloader.data.ImageData;

import java.util.HashMap;
import java.util.Map;

public class PortraitImageDataOperator {
    private static final Map<String, ImageData> portraits = new HashMap<String, ImageData>();

    public static synchronized ImageData getUserAvatar(String userId) {
        if (userId == null) {
            return null;
        }
        return portraits.get(userId);
    }

    public static synchronized void addPortraitImageData(ImageData imageData) {
        if (imageData == null || imageData.userId == null) {
            return;
        }
        portraits.put(imageData.userId, imageData);
    }
}
