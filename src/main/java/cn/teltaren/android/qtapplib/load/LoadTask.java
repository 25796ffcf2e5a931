/*
 * Downloads a url into a file with resume. start runs one thread, which reads the saved record or
 * else calls plan to ask the server, and then runs one worker per unfinished part. That thread
 * joins the workers, saves the record and reports done or failed. Parts share one preallocated
 * file, each writing at its own offset, and their done counters feed the record under the task's
 * lock. A pause stops workers at their next chunk, and after a newer start the older run's finish
 * and fail calls are ignored.
 */
package cn.teltaren.android.qtapplib.load;

import android.text.TextUtils;

import cn.teltaren.android.qtapplib.download.DownloadRecordManager;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one url into the app's download directory over HTTP, split into up to threadCount
 * ranges fetched in parallel, and resumable through DownloadRecordManager. The handler gets, keyed
 * by the url: what 1 with the byte count of each written chunk (the receiver adds them up), 2 with
 * a failure text, 3 when the whole file is written. The file size is known before the first
 * chunk is reported.
 */
public class LoadTask {
    public static final int STATE_WAITING = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_FINISHED = 4;

    private static final String TAG = LoadTask.class.getSimpleName();
    private static final int MAX_THREADS = 8;
    /**
     * Each part covers at least 512 KiB, so small files get fewer parts, down to one.
     */
    private static final long MIN_PART_SIZE = 512 * 1024;
    private static final int TIMEOUT = 30000;
    /**
     * Least time between two progress messages of one part, in milliseconds.
     */
    private static final long REPORT_INTERVAL = 200;

    protected final String url;
    protected final String fileName;
    protected final String saveDir;
    protected int threadCount;
    protected volatile HttpHandler handler;
    protected volatile long fileSize;
    /**
     * Set from the parts at the start of a run, not per chunk; live progress reaches the handler
     * only through messages.
     */
    protected volatile long completeSize;
    protected volatile int loadState = STATE_WAITING;
    /**
     * Raised by every start; workers of an older run stop at their next chunk.
     */
    private volatile int runId;

    /**
     * @param fileName    name of the saved file; null or empty takes the url's last path segment
     * @param threadCount most ranges fetched at once
     */
    public LoadTask(String fileName, String url, int threadCount, HttpHandler handler) {
        this.url = url;
        this.fileName = TextUtils.isEmpty(fileName) ? FileUtil.getHttpFileName(url) : fileName;
        this.saveDir = FileUtil.getAppDownloadDir();
        this.threadCount = threadCount;
        this.handler = handler;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Setting any state but STATE_LOADING stops a running download after its current chunk.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    /**
     * null stops the messages; the download itself goes on.
     */
    public void setHandler(HttpHandler handler) {
        this.handler = handler;
    }

    public String getStateText() {
        switch (loadState) {
            case STATE_LOADING:
                return "下载中";
            case STATE_PAUSED:
                return "已暂停";
            case STATE_FAILED:
                return "下载失败";
            case STATE_FINISHED:
                return "已完成";
            default:
                return "等待下载";
        }
    }

    /**
     * Starts the download, or resumes it from its record, on background threads. Does nothing
     * while it is already running.
     */
    public synchronized void start() {
        // A second start while loading does nothing; to restart, the state must first be set to
        // something else.
        if (loadState == STATE_LOADING) {
            return;
        }
        loadState = STATE_LOADING;
        // The new id makes every worker of an earlier run fail isCurrent, even one still blocked
        // on a read.
        final int run = ++runId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(run);
            }
        }, TAG + "-" + fileName).start();
    }

    private boolean isCurrent(int run) {
        // Both checks are needed: the id alone would let a paused run go on, and the state alone
        // would let an old run write alongside a new one.
        return run == runId && loadState == STATE_LOADING;
    }

    private void download(final int run) {
        File dir = new File(saveDir);
        if (!dir.exists() && !dir.mkdirs()) {
            fail(run, "无法创建目录 " + saveDir);
            return;
        }
        final File file = new File(dir, fileName);
        // A record is used only when the partial file exists with the recorded length; otherwise
        // plan starts over.
        List<Part> parts = readRecord(file);
        try {
            if (parts == null) {
                parts = plan(run, file);
                if (parts == null) {
                    // plan returns null both after a whole-body download and after a failure it
                    // already reported, so nothing is left to do.
                    return;
                }
            }
            completeSize = doneSize(parts);
            final List<Part> allParts = parts;
            // Holds one failure text; if several workers fail, the last write wins.
            final String[] error = new String[1];
            List<Thread> workers = new ArrayList<Thread>();
            for (final Part part : parts) {
                // Full parts get no thread, so a resumed download fetches only the gaps.
                if (part.isDone()) {
                    continue;
                }
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadPart(run, file, part, allParts);
                        } catch (IOException e) {
                            synchronized (error) {
                                error[0] = e.toString();
                            }
                        }
                    }
                }, TAG + "-part" + part.start);
                workers.add(worker);
                worker.start();
            }
            for (Thread worker : workers) {
                worker.join();
            }
            // Saved after the join even when stopped, so a paused run resumes from the exact bytes
            // written.
            saveRecord(allParts);
            if (error[0] != null) {
                fail(run, error[0]);
            } else if (doneSize(allParts) >= fileSize && run == runId) {
                finish(run, file);
            }
        } catch (Exception e) {
            fail(run, e.toString());
        }
    }

    /**
     * Asks the server for the file. A server that serves ranges gets the file split into parts
     * (returned for loading); one that doesn't sends it whole here, and null is returned.
     */
    private List<Part> plan(int run, File file) throws IOException {
        DownloadRecordManager.getInstance().deleteRecord(url);
        HttpURLConnection connection = open("bytes=0-");
        try {
            int code = connection.getResponseCode();
            // A 206 with a total means ranges are served. The file is sized to the total at once,
            // so readRecord's length check matches and each worker can seek to its offset.
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                long total = totalOf(connection.getHeaderField("Content-Range"));
                if (total > 0) {
                    fileSize = total;
                    RandomAccessFile out = new RandomAccessFile(file, "rw");
                    try {
                        out.setLength(total);
                    } finally {
                        out.close();
                    }
                    List<Part> parts = split(total);
                    saveRecord(parts);
                    return parts;
                }
            }
            // A 206 without a usable total falls through to the single pass, like a 200.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(run, "HTTP " + code);
                return null;
            }
            // No usable range support: one pass over the whole body, not resumable.
            fileSize = Math.max(connection.getContentLength(), 0);
            completeSize = 0;
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                out.setLength(0);
                // A part ending near Long.MAX_VALUE never fills, so only the end of the stream
                // stops this copy.
                Part whole = new Part(0, Long.MAX_VALUE - 1, 0);
                if (copy(run, connection.getInputStream(), out, whole, null)) {
                    if (fileSize == 0) {
                        fileSize = whole.done;
                    }
                    finish(run, file);
                }
            } finally {
                out.close();
            }
            return null;
        } finally {
            connection.disconnect();
        }
    }

    private void loadPart(int run, File file, Part part, List<Part> allParts) throws IOException {
        if (!isCurrent(run)) {
            return;
        }
        // Resumes after the written bytes, e.g. a part 500-999 with 120 done asks for
        // bytes=620-999 and writes from offset 620.
        HttpURLConnection connection = open("bytes=" + (part.start + part.done) + "-" + part.end);
        RandomAccessFile out = null;
        try {
            int code = connection.getResponseCode();
            // Anything but 206 means the range was not served; writing a full body at this offset
            // would misplace bytes, so it becomes the worker's error.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for a range of " + url);
            }
            out = new RandomAccessFile(file, "rw");
            out.seek(part.start + part.done);
            copy(run, connection.getInputStream(), out, part, allParts);
        } finally {
            if (out != null) {
                out.close();
            }
            connection.disconnect();
        }
    }

    /**
     * Writes the stream into the part, reporting progress, until the part is full, the stream
     * ends or the run is stopped. Returns whether the stream was read to its end.
     */
    private boolean copy(int run, InputStream in, RandomAccessFile out, Part part, List<Part> allParts)
            throws IOException {
        byte[] buffer = new byte[16 * 1024];
        long unreported = 0;
        long lastReport = System.currentTimeMillis();
        try {
            while (isCurrent(run) && !part.isDone()) {
                // Never reads past the part's end, so parallel parts never overwrite each other.
                int max = (int) Math.min(buffer.length, part.remaining());
                int read = in.read(buffer, 0, max);
                if (read < 0) {
                    // For a ranged part a short stream is an error; for the single pass, where
                    // allParts is null, the end of the stream is the normal end.
                    if (allParts != null && !part.isDone()) {
                        throw new IOException("connection closed early for " + url);
                    }
                    break;
                }
                out.write(buffer, 0, read);
                // Counted under the same lock that saveRecord and doneSize hold, so a record or
                // sum never sees a half-updated long.
                synchronized (this) {
                    part.done += read;
                }
                unreported += read;
                long now = System.currentTimeMillis();
                // Example: with a 16 KiB read every 50 ms, about four reads merge into one message
                // of about 64 KiB, and the record is saved with each message.
                if (now - lastReport >= REPORT_INTERVAL) {
                    send(HttpHandler.MSG_PROGRESS, unreported, null, null);
                    unreported = 0;
                    lastReport = now;
                    if (allParts != null) {
                        saveRecord(allParts);
                    }
                }
            }
            return isCurrent(run);
        } finally {
            // Bytes not yet reported are still sent when the loop ends or throws, so the
            // receiver's sum matches what was written.
            if (unreported > 0) {
                send(HttpHandler.MSG_PROGRESS, unreported, null, null);
            }
            in.close();
        }
    }

    private void finish(int run, File file) {
        // A run replaced by a newer start must not overwrite the state or report.
        if (run != runId) {
            return;
        }
        loadState = STATE_FINISHED;
        send(HttpHandler.MSG_DONE, fileSize, null, file.getAbsolutePath());
    }

    private void fail(int run, String message) {
        if (run != runId) {
            return;
        }
        DebugUtils.printLogE(TAG, url + " failed: " + message);
        loadState = STATE_FAILED;
        send(HttpHandler.MSG_FAILED, 0, message, null);
    }

    private void send(int what, long length, String message, Object result) {
        // Reading the field once keeps a concurrent setHandler(null) from causing a call on null.
        HttpHandler target = handler;
        if (target != null) {
            target.send(what, new HttpHandler.HandlerPara(url, length, message, result));
        }
    }

    private HttpURLConnection open(String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // Identity encoding keeps the bytes received equal to the file's bytes, so ranges and
        // offsets line up.
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setRequestProperty("Range", range);
        return connection;
    }

    /**
     * The total of a "bytes 0-99/1000" header, or -1.
     */
    private static long totalOf(String contentRange) {
        if (contentRange == null) {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        try {
            return slash < 0 ? -1 : Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private List<Part> split(long total) {
        // Example: threadCount 3 and 2,000,000 bytes give min(3, 2000000/524288 = 3) = 3 parts of
        // 666,666 bytes: 0-666665, 666666-1333331 and 1333332-1999999, with the last taking the
        // remainder. A 100-byte file gets one part.
        long count = Math.min(Math.max(threadCount, 1), MAX_THREADS);
        count = Math.max(1, Math.min(count, total / MIN_PART_SIZE));
        long size = total / count;
        List<Part> parts = new ArrayList<Part>();
        for (int i = 0; i < count; i++) {
            long start = i * size;
            long end = i == count - 1 ? total - 1 : start + size - 1;
            parts.add(new Part(start, end, 0));
        }
        return parts;
    }

    /**
     * The parts of the saved record, or null when there is no record or no partial file to go on
     * with.
     */
    private List<Part> readRecord(File file) {
        String record = DownloadRecordManager.getInstance().getRecord(url);
        if (record == null || !file.exists()) {
            return null;
        }
        try {
            // The record reads total;start-end-done,... e.g. 1000;0-499-120,500-999-0.
            String[] head = record.split(";");
            long total = Long.parseLong(head[0]);
            List<Part> parts = new ArrayList<Part>();
            if (head.length > 1) {
                for (String item : head[1].split(",")) {
                    String[] values = item.split("-");
                    parts.add(new Part(Long.parseLong(values[0]), Long.parseLong(values[1]),
                            Long.parseLong(values[2])));
                }
            }
            // No parts, or a file length that differs from the recorded total, means the bytes on
            // disk do not match the record, so the download restarts.
            if (parts.isEmpty() || file.length() != total) {
                return null;
            }
            fileSize = total;
            return parts;
        } catch (RuntimeException e) {
            // Any malformed number or missing field counts as no record.
            return null;
        }
    }

    private synchronized void saveRecord(List<Part> parts) {
        StringBuilder record = new StringBuilder().append(fileSize).append(';');
        for (int i = 0; i < parts.size(); i++) {
            Part part = parts.get(i);
            if (i > 0) {
                record.append(',');
            }
            record.append(part.start).append('-').append(part.end).append('-').append(part.done);
        }
        DownloadRecordManager.getInstance().saveRecord(url, record.toString());
    }

    private synchronized long doneSize(List<Part> parts) {
        long done = 0;
        for (Part part : parts) {
            done += part.done;
        }
        return done;
    }

    /**
     * Bytes start..end (inclusive) of the file, done of them written.
     */
    private static class Part {
        final long start;
        final long end;
        long done;

        Part(long start, long end, long done) {
            this.start = start;
            this.end = end;
            this.done = done;
        }

        long remaining() {
            // Example: start 500, end 999 and done 120 leave 380 bytes.
            return end - start + 1 - done;
        }

        boolean isDone() {
            return remaining() <= 0;
        }
    }
}
