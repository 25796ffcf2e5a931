// Stand-in for the KS3 SDK's UploadHelper: uploads a file by HTTP PUT to <endpoint>/<key> (endpoint from setEndpoint or the system property ks3.endpoint),
// or, with no endpoint set, into the app backend's storage (rest/file/upload?name=<key>, reporting the reply's fileUrl); callbacks on the main thread.
package upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.ksyun.ks3.services.a.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each start call runs on a shared cached thread pool and reports in this order: a() first, then
 * one progress object per 64 KiB chunk written, then either the result (the PUT URL, or the
 * backend reply's bizData.fileUrl) or an error, and finally b(). A failure before sending has
 * status -1, as does an I/O or parse exception, while a non-2xx reply keeps its HTTP status.
 * cancelUpload marks the task id, which stops sending at the next chunk and drops every callback
 * not yet run on the main thread. The Context arguments are ignored.
 */
public class UploadHelper {

    public static final String ENDPOINT_PROPERTY = "ks3.endpoint";

    private static final int CHUNK = 64 * 1024;

    private static volatile String endpoint;
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /** Ids of cancelled tasks: they stop sending and report nothing more. */
    private static final Map<String, Boolean> cancelled = new ConcurrentHashMap<String, Boolean>();

    /** Base URL objects are PUT under, e.g. "http://127.0.0.1:8080/storage". */
    public static void setEndpoint(String url) {
        endpoint = url;
    }

    /** Uploads the file at path under key; returns the task id for cancelUpload. */
    public static String upload(Context context, String path, String key, b callback) {
        return start(path, key, callback, false);
    }

    public static void cancelUpload(Context context, String taskId) {
        if (taskId != null) {
            cancelled.put(taskId, Boolean.TRUE);
        }
    }

    /** resultObjects: report through a(b_2) / a(c) instead of a(String) / a(UploadError). */
    public static String start(final String path, final String key, final b callback, final boolean resultObjects) {
        final String taskId = UUID.randomUUID().toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(taskId, new Runnable() {
                    @Override
                    public void run() {
                        callback.a();
                    }
                });
                final String base = endpoint != null ? endpoint : System.getProperty(ENDPOINT_PROPERTY);
                int status = -1;
                String failure;
                Throwable cause = null;
                final boolean toBackend = (base == null || base.length() == 0) && backendUrl() != null;
                final String[] reply = new String[1];
                if (!toBackend && (base == null || base.length() == 0)) {
                    failure = "no upload endpoint set";
                } else if (path == null || !new File(path).isFile()) {
                    failure = "no file at " + path;
                } else {
                    try {
                        final String url = toBackend ? backendUrl() + "rest/file/upload?name=" + URLEncoder.encode(key, "UTF-8")
                                : stripSlash(base) + "/" + stripLeadingSlash(key);
                        status = put(taskId, new File(path), url, callback, reply);
                        if (status >= 200 && status < 300) {
                            reply[0] = toBackend ? new JsonParser().parse(reply[0]).getAsJsonObject().getAsJsonObject("bizData").get("fileUrl").getAsString() : url;
                        }
                    } catch (IOException | RuntimeException e) {
                        cause = e;
                        status = -1;
                    }
                    if (status >= 200 && status < 300) {
                        post(taskId, new Runnable() {
                            @Override
                            public void run() {
                                if (resultObjects) {
                                    callback.a(new a.b_2(key, reply[0]));
                                } else {
                                    callback.a(reply[0]);
                                }
                                callback.b();
                            }
                        });
                        return;
                    }
                    failure = cause != null ? String.valueOf(cause.getMessage()) : "HTTP " + status;
                }
                final int code = status;
                final String message = failure;
                final Throwable error = cause;
                post(taskId, new Runnable() {
                    @Override
                    public void run() {
                        if (resultObjects) {
                            callback.a(new a.c(message, error));
                        } else {
                            callback.a(new UploadError(code, message));
                        }
                        callback.b();
                    }
                });
            }
        });
        return taskId;
    }

    /** Returns the HTTP status, or -1 when the task was cancelled while sending. */
    private static int put(final String taskId, File file, String url, final b callback, String[] reply) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            final long total = file.length();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            connection.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream");
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = connection.getOutputStream();
                byte[] buffer = new byte[CHUNK];
                long written = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled.containsKey(taskId)) {
                        return -1;
                    }
                    out.write(buffer, 0, read);
                    written += read;
                    final UploadProgress progress = new UploadProgress(written, total);
                    post(taskId, new Runnable() {
                        @Override
                        public void run() {
                            callback.a(progress);
                        }
                    });
                }
                out.close();
            } finally {
                in.close();
            }
            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                java.util.Scanner scanner = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                reply[0] = scanner.hasNext() ? scanner.next() : "";
            }
            return status;
        } finally {
            connection.disconnect();
        }
    }

    /** Runs on the main thread unless the task has been cancelled by then. */
    private static void post(final String taskId, final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled.containsKey(taskId)) {
                    runnable.run();
                }
            }
        });
    }

    /** The app backend's address (BaseApiService.BASE_URL, read by reflection), or null. */
    private static String backendUrl() {
        try {
            String base = (String) Class.forName("cn.teltaren.android.qtapplib.http.BaseApiService").getField("BASE_URL").get(null);
            return base.endsWith("/") ? base : base + "/";
        } catch (Exception e) {
            return null;
        }
    }

    private static String stripSlash(String s) {
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    private static String stripLeadingSlash(String s) {
        return s != null && s.startsWith("/") ? s.substring(1) : String.valueOf(s);
    }
}
