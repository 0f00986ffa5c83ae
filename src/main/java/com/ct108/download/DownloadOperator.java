/*
 * Runs one download task on a worker thread: an optional extra task may adjust or veto it first,
 * then the file is fetched over HttpURLConnection and the manager is told when it starts,
 * progresses, succeeds or fails. download() either resumes from the .cfg properties file beside
 * the target or probes the server, preallocates the file and splits it into Parts, giving each
 * unfinished Part its own writer thread. The calling thread polls those threads, reporting speed
 * and saving the .cfg once a second. pauseDownload and cancelDownload set volatile flags and
 * disconnect live connections, which every loop checks.
 */
package com.ct108.download;

import android.net.Uri;
import android.text.TextUtils;

import com.ct108.download.util.CtDownloadLogUtil;
import com.cymevo.m.ctthread.TaskBase;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 一个下载任务的执行者：用HttpURLConnection分段(Range)多线程下载，失败的分段按配置的次数重试，
 * 分段进度保存在文件旁的".cfg"文件中，暂停后可以续传。
 */
public class DownloadOperator extends TaskBase {
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    /** 进度通知间隔 */
    private static final long PROGRESS_INTERVAL = 1000;
    /** 检查暂停/完成的间隔 */
    private static final long POLL_INTERVAL = 100;
    /** 重试间隔 */
    private static final long RETRY_INTERVAL = 1000;
    /** 每个分段的最小字节数，文件较小时少开线程 */
    private static final long MIN_PART_SIZE = 512 * 1024;
    /** 分段进度文件后缀 */
    private static final String INFO_SUFFIX = ".cfg";

    private final CtDownloadManager manager;
    private final DownloadTask task;
    private final DownloadExtraTask extraTask;

    private volatile boolean paused = false;
    private volatile boolean canceled = false;
    /**
     * Set by a part thread once it runs out of retries; the other part threads check it before
     * each new request and stop, and download() then reports failure.
     */
    private volatile boolean partFailed = false;
    /** 服务器是否支持Range分段下载 */
    private boolean rangeSupported = false;

    /** 正在使用的连接，暂停或取消时断开，使阻塞的读取立即返回 */
    private final List<HttpURLConnection> connections = new ArrayList<HttpURLConnection>();

    /**
     * extraTask may be null, in which case run skips both hooks.
     */
    public DownloadOperator(CtDownloadManager manager, DownloadTask task, DownloadExtraTask extraTask) {
        this.manager = manager;
        this.task = task;
        this.extraTask = extraTask;
    }

    /**
     * 暂停：停止所有下载线程，已下载的分段进度保留
     */
    public void pauseDownload() {
        // The flag is set before disconnecting: openConnection registers its connection and then
        // checks the flag, so a connection opened during a pause is either disconnected here or
        // rejected there.
        paused = true;
        disconnectAll();
    }

    /**
     * 取消：停止所有下载线程，删除分段进度文件(下载文件由管理器删除)
     */
    public void cancelDownload() {
        // Uses the same ordering as pause; the .cfg file is deleted by run after download()
        // returns, not here.
        canceled = true;
        disconnectAll();
    }

    private boolean isStopped() {
        return paused || canceled;
    }

    @Override
    public void run() {
        try {
            // A task stopped before its thread started does nothing and sends no callback.
            if (isStopped()) {
                return;
            }
            // downloadBefore returning true means failure; it runs before the url check because
            // the hook may fill in or change the url.
            if (extraTask != null && extraTask.downloadBefore(task)) {
                CtDownloadLogUtil.e("downloadBefore failed: " + task.getId());
                notifyFailed();
                return;
            }
            // Checked again because the hook may take long enough for a pause or cancel to arrive.
            if (isStopped()) {
                return;
            }
            if (TextUtils.isEmpty(task.getUrl())) {
                CtDownloadLogUtil.e("empty url: " + task.getId());
                notifyFailed();
                return;
            }
            prepareSavePath();

            boolean ok = download();
            // Cancel is checked before pause and wins when both are set: the progress file is
            // removed and no callback is sent.
            if (canceled) {
                new File(task.getDownloadSavePath() + INFO_SUFFIX).delete();
                return;
            }
            if (paused) {
                return;
            }
            if (!ok) {
                notifyFailed();
                return;
            }
            task.setDownloadSpeed(0);
            if (extraTask != null && extraTask.downloadAfter(task)) {
                CtDownloadLogUtil.e("downloadAfter failed: " + task.getId());
                // Deleting the file makes the next attempt start over, since download() resumes
                // only when the file still exists.
                new File(task.getDownloadSavePath()).delete();
                notifyFailed();
                return;
            }
            manager.onDownloadSuccessed(task);
        } catch (Exception e) {
            CtDownloadLogUtil.e("download error " + task.getId() + ": " + e);
            // Exceptions raised while paused or canceled, such as an interrupted sleep, are only
            // logged.
            if (!isStopped()) {
                notifyFailed();
            }
        }
    }

    private void notifyFailed() {
        // Every failure path goes through here, so a paused or canceled task never reaches
        // onDownloadFailed.
        if (!isStopped()) {
            task.setDownloadSpeed(0);
            manager.onDownloadFailed(task);
        }
    }

    /**
     * 没有指定保存路径时，使用配置的目录，文件名为任务id加上下载地址中的扩展名
     */
    private void prepareSavePath() {
        // Example: a url ending in "/files/game.apk?v=2" with id "abc" gives "<dir>/abc.apk"; the
        // query string is not part of the last path segment.
        if (TextUtils.isEmpty(task.getDownloadSavePath())) {
            String dir = null;
            if (manager.getConfig() != null) {
                dir = manager.getConfig().getDownloadSavePath();
            }
            if (TextUtils.isEmpty(dir) && CtGlobalDataCenter.applicationContext != null) {
                dir = CtGlobalDataCenter.applicationContext.getFilesDir().getPath() + File.separator + "Download";
            }
            String extension = "";
            String lastSegment = Uri.parse(task.getUrl()).getLastPathSegment();
            // The dot must come after the first character, so a segment such as "setup" or
            // ".hidden" adds no extension.
            if (lastSegment != null && lastSegment.lastIndexOf('.') > 0) {
                extension = lastSegment.substring(lastSegment.lastIndexOf('.'));
            }
            task.setDownloadSavePath(dir + File.separator + task.getId() + extension);
        }
        // The parent directory must exist before RandomAccessFile or FileOutputStream can create
        // the file and its .cfg.
        File parent = new File(task.getDownloadSavePath()).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * 下载文件，返回是否完整下载；暂停或取消时返回false
     */
    private boolean download() throws IOException, InterruptedException {
        File file = new File(task.getDownloadSavePath());
        File infoFile = new File(task.getDownloadSavePath() + INFO_SUFFIX);

        List<Part> parts = null;
        long total = -1;
        // Resume only when the task records progress, the file still exists and the .cfg names the
        // same url with range support; otherwise parts stays null and the download restarts.
        if (task.getDownloadFinishedSize() > 0 && file.exists()) {
            Properties info = readInfo(infoFile);
            if (info != null && TextUtils.equals(info.getProperty("url"), task.getUrl())
                    && "1".equals(info.getProperty("range"))) {
                total = Long.parseLong(info.getProperty("total", "-1"));
                parts = readParts(info);
                // readParts returns null for missing or bad entries and for unknown-size parts,
                // which also falls through to a fresh start.
                rangeSupported = parts != null;
            }
        }

        if (parts == null) {
            // 新下载：删除旧文件，探测文件大小和是否支持分段
            file.delete();
            infoFile.delete();
            // probe returns null after a client error, after retries run out or when stopped; each
            // ends this attempt as not downloaded.
            long[] probe = probe();
            if (probe == null) {
                return false;
            }
            total = probe[0];
            rangeSupported = probe[1] == 1;
            parts = createParts(total, rangeSupported);
            // Setting the full length up front lets parts write at their own offsets in any order;
            // an unknown size leaves the file to grow as it is written.
            if (total > 0) {
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                try {
                    raf.setLength(total);
                } finally {
                    raf.close();
                }
            }
            // The plan is saved at once so a later run can resume even if this one ends before its
            // first progress save.
            writeInfo(infoFile, total, parts);
        }
        if (isStopped()) {
            return false;
        }

        // An unknown size is reported as 0 here until updateProgress substitutes the bytes
        // received.
        task.setDownloadTotalSize(total > 0 ? total : 0);
        manager.onDownloadStarted(task);

        List<Thread> threads = new ArrayList<Thread>();
        for (int i = 0; i < parts.size(); i++) {
            final Part part = parts.get(i);
            if (part.isFinished()) {
                continue;
            }
            // Without range support createParts made exactly one part, fetched from byte 0 in a
            // plain request.
            final boolean singleNoRange = !rangeSupported;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadPart(part, singleNoRange);
                }
            }, "CtDownload-" + task.getId() + "-" + i);
            threads.add(thread);
            thread.start();
        }

        // The baseline includes resumed bytes, so the first speed sample counts only bytes fetched
        // in this run.
        long lastSize = sumFinished(parts);
        long lastTime = System.currentTimeMillis();
        while (isAlive(threads)) {
            Thread.sleep(POLL_INTERVAL);
            long now = System.currentTimeMillis();
            if (now - lastTime >= PROGRESS_INTERVAL && !isStopped()) {
                long finished = sumFinished(parts);
                // Example: 300000 new bytes over 1200 ms gives 250000 bytes per second.
                long speed = (finished - lastSize) * 1000 / (now - lastTime);
                lastSize = finished;
                lastTime = now;
                updateProgress(total, finished, speed);
                writeInfo(infoFile, total, parts);
            }
        }

        long finished = sumFinished(parts);
        // Progress is kept for a later resume; the .cfg is rewritten except on cancel, where run
        // deletes it.
        if (isStopped() || partFailed) {
            task.setDownloadFinishedSize(finished);
            task.setDownloadSpeed(0);
            if (!canceled) {
                writeInfo(infoFile, total, parts);
            }
            return false;
        }
        // Example: a total of 1000 with parts summing to 990 deletes both files and fails, so the
        // next run starts over.
        if (total > 0 && finished != total) {
            CtDownloadLogUtil.e("size mismatch " + task.getId() + ": " + finished + "/" + total);
            file.delete();
            infoFile.delete();
            return false;
        }
        infoFile.delete();
        // The file length is taken as the final size, which also covers unknown-size downloads
        // where total is -1.
        long length = file.length();
        task.setDownloadFinishedSize(length);
        task.setDownloadTotalSize(length);
        return true;
    }

    private void updateProgress(long total, long finished, long speed) {
        task.setDownloadFinishedSize(finished);
        // 大小未知时用已下载大小作为总大小，避免调用方除以0
        task.setDownloadTotalSize(total > 0 ? total : Math.max(finished, 1));
        task.setDownloadSpeed(speed);
        manager.onUpdateDownloadTask(task, finished, speed);
    }

    /**
     * 探测文件大小和是否支持Range，返回{总大小(未知为-1), 是否支持Range(1/0)}，重试用完仍失败时返回null
     */
    private long[] probe() throws InterruptedException {
        // A bytes=0- request tells a server that honours Range (206) from one that sends the whole
        // body (200). Example: Content-Range "bytes 0-999/1000" gives {1000, 1}; a missing size or
        // "*" falls back to Content-Length.
        int retry = 0;
        int maxRetry = getRetryTime();
        while (!isStopped()) {
            HttpURLConnection connection = null;
            try {
                connection = openConnection("bytes=0-");
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    long total = -1;
                    String contentRange = connection.getHeaderField("Content-Range");
                    if (contentRange != null && contentRange.lastIndexOf('/') >= 0) {
                        String totalStr = contentRange.substring(contentRange.lastIndexOf('/') + 1).trim();
                        if (!"*".equals(totalStr)) {
                            total = Long.parseLong(totalStr);
                        }
                    }
                    if (total <= 0) {
                        total = getContentLength(connection);
                    }
                    // A 206 without a positive size counts as no range support, so the file is
                    // fetched as one stream.
                    return new long[]{total, total > 0 ? 1 : 0};
                } else if (code == HttpURLConnection.HTTP_OK) {
                    return new long[]{getContentLength(connection), 0};
                } else if (code >= 400 && code < 500) {
                    CtDownloadLogUtil.e("probe " + task.getUrl() + " http " + code);
                    return null;
                }
                // Codes other than 200, 206 and 4xx, such as 5xx, are thrown so they take the
                // retry path below, while 4xx fails at once.
                throw new IOException("http " + code);
            } catch (IOException e) {
                CtDownloadLogUtil.e("probe failed " + task.getId() + ": " + e);
                retry++;
                // With retryTime 5 the counter passes 5 on the sixth failure, so up to six
                // attempts are made.
                if (retry > maxRetry) {
                    return null;
                }
                Thread.sleep(RETRY_INTERVAL);
            } finally {
                // Each attempt unregisters and closes its connection, whatever the outcome.
                if (connection != null) {
                    removeConnection(connection);
                    connection.disconnect();
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 when the header is missing or not a number.
     */
    private long getContentLength(HttpURLConnection connection) {
        String length = connection.getHeaderField("Content-Length");
        try {
            return length == null ? -1 : Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 下载一个分段，失败时按配置的次数重试
     */
    private void downloadPart(Part part, boolean singleNoRange) {
        int retry = 0;
        int maxRetry = getRetryTime();
        // The retry counter is not reset after progress, so it counts every failure of this part
        // in this run, not only consecutive ones.
        while (!isStopped() && !partFailed && !part.isFinished()) {
            HttpURLConnection connection = null;
            InputStream in = null;
            RandomAccessFile raf = null;
            try {
                // Without Range the whole body restarts at byte 0, so the part's done count is
                // reset on each attempt.
                if (singleNoRange) {
                    // 不支持Range时只能从头下载
                    part.done.set(0);
                    connection = openConnection(null);
                } else {
                    long from = part.start + part.done.get();
                    // Example: start 0, end 524287, done 1000 requests "bytes=1000-524287",
                    // continuing where the last attempt stopped.
                    connection = openConnection("bytes=" + from + "-" + (part.end >= 0 ? String.valueOf(part.end) : ""));
                }
                int code = connection.getResponseCode();
                // A range request must get 206; a 200 would be the whole file from byte 0 and is
                // treated as a failure.
                if (singleNoRange ? code != HttpURLConnection.HTTP_OK : code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("http " + code);
                }
                in = connection.getInputStream();
                // Each part thread opens its own RandomAccessFile on the shared file, so file
                // positions are not shared between threads.
                raf = new RandomAccessFile(task.getDownloadSavePath(), "rw");
                raf.seek(part.start + part.done.get());
                if (singleNoRange) {
                    // The file is truncated because the body is rewritten from the start.
                    raf.setLength(0);
                }
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while (!isStopped() && (len = in.read(buffer)) != -1) {
                    // Clamps writes to the part: with length 100 and done 96, an 8192-byte read
                    // writes only 4 bytes, so extra data cannot overwrite the next part.
                    if (part.end >= 0) {
                        long remain = part.length() - part.done.get();
                        if (len > remain) {
                            len = (int) remain;
                        }
                    }
                    raf.write(buffer, 0, len);
                    part.done.addAndGet(len);
                    if (part.end >= 0 && part.isFinished()) {
                        break;
                    }
                }
                // A stream that ends before the part is full is retried from the current done
                // offset.
                if (!isStopped() && part.end >= 0 && !part.isFinished()) {
                    throw new IOException("connection closed early");
                }
                // With an unknown size the end of the stream is the only sign of completion.
                if (!isStopped() && part.end < 0) {
                    part.complete = true;
                }
            } catch (IOException e) {
                // Errors after a stop come from the disconnect and end the part quietly without
                // using a retry.
                if (isStopped()) {
                    break;
                }
                CtDownloadLogUtil.e("part failed " + task.getId() + " retry " + retry + ": " + e);
                retry++;
                if (retry > maxRetry) {
                    partFailed = true;
                    break;
                }
                try {
                    // An interrupted sleep ends this part's loop with the part unfinished.
                    Thread.sleep(RETRY_INTERVAL);
                } catch (InterruptedException ie) {
                    break;
                }
            } finally {
                closeQuietly(in);
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    removeConnection(connection);
                    connection.disconnect();
                }
            }
        }
    }

    private HttpURLConnection openConnection(String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setInstanceFollowRedirects(true);
        // identity asks the server not to compress, so the bytes received and Content-Length match
        // the bytes written to the file.
        connection.setRequestProperty("Accept-Encoding", "identity");
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        synchronized (connections) {
            connections.add(connection);
        }
        // The connection is registered before this check, so a pause or cancel arriving now cannot
        // miss it.
        if (isStopped()) {
            connection.disconnect();
            throw new IOException("stopped");
        }
        return connection;
    }

    private void removeConnection(HttpURLConnection connection) {
        synchronized (connections) {
            connections.remove(connection);
        }
    }

    private void disconnectAll() {
        List<HttpURLConnection> list;
        // Copies under the lock and disconnects outside it, so part threads can still unregister
        // their connections meanwhile.
        synchronized (connections) {
            list = new ArrayList<HttpURLConnection>(connections);
        }
        for (HttpURLConnection connection : list) {
            try {
                connection.disconnect();
            } catch (Exception ignored) {
            }
        }
    }

    private int getRetryTime() {
        // Without a config no retries are made.
        return manager.getConfig() == null ? 0 : manager.getConfig().getRetryTime();
    }

    private List<Part> createParts(long total, boolean rangeSupported) {
        List<Part> parts = new ArrayList<Part>();
        if (!rangeSupported || total <= 0) {
            // One part covers the whole file, with end -1 when the size is unknown.
            parts.add(new Part(0, total > 0 ? total - 1 : -1, 0));
            return parts;
        }
        int threadCount = manager.getConfig() == null ? 1 : manager.getConfig().getMaxDownloadThread();
        // Example: total 2000000 with 3 threads gives byMinSize 3, count 3 and partSize 666666, so
        // parts 0-666665, 666666-1333331 and 1333332-1999999, the last taking the remainder. A
        // 300000-byte file gets one part.
        long byMinSize = Math.max(1, total / MIN_PART_SIZE);
        int count = (int) Math.min(threadCount, byMinSize);
        long partSize = total / count;
        for (int i = 0; i < count; i++) {
            long start = i * partSize;
            long end = (i == count - 1) ? total - 1 : start + partSize - 1;
            parts.add(new Part(start, end, 0));
        }
        return parts;
    }

    private long sumFinished(List<Part> parts) {
        long sum = 0;
        for (Part part : parts) {
            sum += part.done.get();
        }
        return sum;
    }

    private boolean isAlive(List<Thread> threads) {
        for (Thread thread : threads) {
            if (thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the file is missing or cannot be read.
     */
    private Properties readInfo(File infoFile) {
        if (!infoFile.exists()) {
            return null;
        }
        Properties properties = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(infoFile);
            properties.load(in);
            return properties;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private List<Part> readParts(Properties info) {
        try {
            // Any missing or non-numeric key throws inside the try and makes the result null,
            // forcing a fresh download.
            int count = Integer.parseInt(info.getProperty("parts", "0"));
            if (count <= 0) {
                return null;
            }
            List<Part> parts = new ArrayList<Part>();
            for (int i = 0; i < count; i++) {
                long start = Long.parseLong(info.getProperty("part." + i + ".start"));
                long end = Long.parseLong(info.getProperty("part." + i + ".end"));
                long done = Long.parseLong(info.getProperty("part." + i + ".done"));
                if (end < 0) {
                    // 大小未知的下载无法续传
                    return null;
                }
                parts.add(new Part(start, end, done));
            }
            return parts;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores a snapshot of each part's counters under keys such as "part.0.start"; part threads
     * keep writing meanwhile, so a saved done value can be lower than the bytes already on disk. A
     * write failure is only logged.
     */
    private void writeInfo(File infoFile, long total, List<Part> parts) {
        Properties properties = new Properties();
        properties.setProperty("url", task.getUrl());
        properties.setProperty("total", String.valueOf(total));
        properties.setProperty("range", rangeSupported ? "1" : "0");
        properties.setProperty("parts", String.valueOf(parts.size()));
        for (int i = 0; i < parts.size(); i++) {
            Part part = parts.get(i);
            properties.setProperty("part." + i + ".start", String.valueOf(part.start));
            properties.setProperty("part." + i + ".end", String.valueOf(part.end));
            properties.setProperty("part." + i + ".done", String.valueOf(part.done.get()));
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(infoFile);
            properties.store(out, null);
        } catch (IOException e) {
            CtDownloadLogUtil.e("write download info failed: " + e);
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 文件的一个分段，end为-1表示大小未知
     */
    private static class Part {
        /**
         * start and end are inclusive byte offsets in the file; done counts bytes written from
         * start.
         */
        final long start;
        final long end;
        /**
         * Atomic because the part's own thread adds to it while the polling thread reads it.
         */
        final AtomicLong done;
        /**
         * Used only when end is -1, and set when the stream ends.
         */
        volatile boolean complete = false;

        Part(long start, long end, long done) {
            this.start = start;
            this.end = end;
            this.done = new AtomicLong(done);
        }

        /**
         * Example: start 0 and end 99 give 100.
         */
        long length() {
            return end - start + 1;
        }

        /**
         * Known-size parts finish by byte count, unknown-size parts by the complete flag.
         */
        boolean isFinished() {
            return end >= 0 ? done.get() >= length() : complete;
        }
    }
}
