package com.ct108.download;

/**
 * 下载任务的附加处理，在下载前和下载完成后由{@link DownloadOperator}调用
 */
public interface DownloadExtraTask {
    /**
     * 下载开始前执行，可以修改任务的下载地址、md5等
     *
     * @param downloadTask
     * @return true表示出错，本次下载失败
     */
    boolean downloadBefore(DownloadTask downloadTask);

    /**
     * 文件下载完成后执行，如校验md5、解压
     *
     * @param downloadTask
     * @return true表示处理失败，删除下载的文件并按下载失败处理
     */
    boolean downloadAfter(DownloadTask downloadTask);
}
