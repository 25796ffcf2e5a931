package cn.teltaren.android.qtapplib.download;

import android.content.Context;

import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fetches a lesson's courseware pages ahead of time into TeachingConstant.COURSE_WARES_DIR, under
 * the name the page viewer looks for: the url's file name without ".jpg". Pages already there are
 * skipped; one page at a time, in page order, on a background thread.
 */
public class CoursewareDownloader {

    private static final String TAG = CoursewareDownloader.class.getSimpleName();
    private static final int TIMEOUT = 30000;

    private static Thread worker;
    private static volatile boolean stopped;

    /**
     * Starts fetching the pages of urls (page index to url); a fetch already running is stopped
     * first.
     */
    public static synchronized void start(Context context, Map<Integer, String> urls) {
        stop();
        if (urls == null || urls.isEmpty()) {
            return;
        }
        final String dir = TeachingConstant.COURSE_WARES_DIR;
        final List<String> pages = new ArrayList<String>(new TreeMap<Integer, String>(urls).values());
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.checkAndMakeDir(dir);
                for (String url : pages) {
                    if (stopped) {
                        return;
                    }
                    if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                        continue;
                    }
                    File target = new File((dir + FileUtil.getHttpFileName(url)).replace(".jpg", ""));
                    if (target.exists()) {
                        continue;
                    }
                    try {
                        fetch(url, target);
                    } catch (IOException e) {
                        DebugUtils.printLogE(TAG, "courseware " + url + " failed: " + e);
                    }
                }
            }
        }, TAG);
        worker.start();
    }

    /**
     * Stops fetching after the page being written; a partly written page is dropped.
     */
    public static synchronized void stop() {
        stopped = true;
        worker = null;
    }

    private static void fetch(String url, File target) throws IOException {
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                if (stopped) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } finally {
            FileUtil.closeStream(out);
            FileUtil.closeStream(in);
            connection.disconnect();
        }
        if (stopped || !part.renameTo(target)) {
            part.delete();
        }
    }
}
