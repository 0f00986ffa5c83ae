// Stand-in for the maker's image loader library: a user's stored portrait record.
package com.uc108.ctimageloader.data;

public class ImageData {
    public String userId;
    public String url;
    public String localPath;
    public String status;
    public String headframeUrl;

    public ImageData(String userId, String url, String localPath, String status, String headframeUrl) {
        this.userId = userId;
        this.url = url;
        this.localPath = localPath;
        this.status = status;
        this.headframeUrl = headframeUrl;
    }
}
