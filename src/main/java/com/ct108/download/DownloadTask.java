/*
 * Holds the state of one download (its source, save path, progress counters and a status code) and
 * carries it between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * read and write the same fields in the same order, so the two must always change together. The
 * size, speed and status fields are volatile, so a value written on one thread is seen by readers
 * on other threads, though a read-then-write update is not atomic. isDownloadingStatus groups the
 * new and downloading codes as one state.
 */
package com.ct108.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载任务
 * <p>
 * status: 1 新任务/等待, 2 下载中, 4 暂停, 8 取消, 16 成功, 32 失败
 */
public class DownloadTask implements Parcelable {
    /** 新任务，等待开始 */
    public static final int STATUS_NEW = 1;
    /** 下载中 */
    public static final int STATUS_DOWNLOADING = 2;
    /** 暂停 */
    public static final int STATUS_PAUSED = 4;
    /** 取消 */
    public static final int STATUS_CANCELED = 8;
    /** 成功 */
    public static final int STATUS_SUCCESS = 16;
    /** 失败 */
    public static final int STATUS_FAILED = 32;

    /** 任务唯一id，游戏下载时为包名 */
    private String id;
    /** 下载地址 */
    private String url;
    /** 任务名称 */
    private String name;
    /** 文件保存路径 */
    private String downloadSavePath;
    /** 已下载大小(字节) */
    private volatile long downloadFinishedSize;
    /** 文件总大小(字节) */
    private volatile long downloadTotalSize;
    /** 下载速度(字节/秒) */
    private volatile long downloadSpeed;
    /** 任务状态 */
    private volatile int status;
    /** 开始时间 */
    private long startTime;
    /** 是否静默下载 */
    private boolean isSilent;
    /** 文件md5 */
    private String md5;
    /** 更新方式 */
    private int updateWay;
    /** 下载的版本号 */
    private String versionName;
    /** 下载来源，用于统计 */
    private String from;

    /**
     * Empty task: every field keeps its Java default (null strings, zero sizes, status 0, which
     * equals none of the STATUS_ codes) until the setters fill it.
     */
    public DownloadTask() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added, removed or moved
     * in one must be mirrored in the other, or every later value is read from the wrong slot.
     */
    protected DownloadTask(Parcel in) {
        id = in.readString();
        url = in.readString();
        name = in.readString();
        downloadSavePath = in.readString();
        downloadFinishedSize = in.readLong();
        downloadTotalSize = in.readLong();
        downloadSpeed = in.readLong();
        status = in.readInt();
        startTime = in.readLong();
        // The flag travels as an int, so 1 reads as true and any other value as false.
        isSilent = in.readInt() == 1;
        md5 = in.readString();
        updateWay = in.readInt();
        versionName = in.readString();
        from = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(downloadSavePath);
        dest.writeLong(downloadFinishedSize);
        dest.writeLong(downloadTotalSize);
        dest.writeLong(downloadSpeed);
        dest.writeInt(status);
        dest.writeLong(startTime);
        // Pairs with the readInt() == 1 check in the Parcel constructor.
        dest.writeInt(isSilent ? 1 : 0);
        dest.writeString(md5);
        dest.writeInt(updateWay);
        dest.writeString(versionName);
        dest.writeString(from);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcel readers use this to rebuild tasks; newArray only sizes the array and leaves its
     * entries null.
     */
    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };

    /**
     * 是否处于下载中(等待或正在下载)
     */
    public boolean isDownloadingStatus() {
        // True for STATUS_NEW and STATUS_DOWNLOADING only; paused, canceled, success and failed
        // all give false. The codes are single bits, but status is compared for equality, so a
        // combined value such as 3 would also give false.
        return status == STATUS_NEW || status == STATUS_DOWNLOADING;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public void setDownloadSavePath(String downloadSavePath) {
        this.downloadSavePath = downloadSavePath;
    }

    public long getDownloadFinishedSize() {
        return downloadFinishedSize;
    }

    public void setDownloadFinishedSize(long downloadFinishedSize) {
        this.downloadFinishedSize = downloadFinishedSize;
    }

    public long getDownloadTotalSize() {
        return downloadTotalSize;
    }

    public void setDownloadTotalSize(long downloadTotalSize) {
        this.downloadTotalSize = downloadTotalSize;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean getIsSilent() {
        return isSilent;
    }

    public void setIsSilent(boolean isSilent) {
        this.isSilent = isSilent;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getUpdateWay() {
        return updateWay;
    }

    public void setUpdateWay(int updateWay) {
        this.updateWay = updateWay;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
