// Stand-in for the maker's cloud file SDK: progress and result of one upload.
package com.ct108.ctfile;

public interface CTUploadProcess {

    void onUploading(String fileName, int current, int total);

    void onFailed(String errorCode, String errorMessage);

    void onSuccessed(String remoteName);
}
