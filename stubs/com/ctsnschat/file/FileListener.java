// Stand-in for the maker's chat SDK: progress and result of a file upload.
package com.ctsnschat.file;

public interface FileListener {
    void onProgress(int index, int total);

    void onSucceed(String targetUrl);

    void onFailed(String reason);
}
