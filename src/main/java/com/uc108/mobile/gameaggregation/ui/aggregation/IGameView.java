/*
 * Defines what every game layout offers the factory: showGame takes the list to show, getView
 * gives the root view, and updateDownloadStatus refreshes the item for a download task.
 */
package com.uc108.mobile.gameaggregation.ui.aggregation;

import android.view.View;

import com.ct108.download.DownloadTask;

import java.util.List;

public interface IGameView {
    public enum DownloadStatus {
        RESUME,
        PAUSE,
        UPDATE,
        NONE,
        CANCEL
    }

    <T> void showGame(List<T> datas);

    View getView();

    void updateDownloadStatus(DownloadTask task, boolean isUpdate,
                              DownloadStatus status);
}
