// Stand-in for the KS3 SDK's UploadHelper: uploads a file by HTTP PUT to <endpoint>/<key> (endpoint from setEndpoint or the system property ks3.endpoint), callbacks on the main thread.
package upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.ks3.services.a.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
                if (base == null || base.length() == 0) {
                    failure = "no upload endpoint set";
                } else if (path == null || !new File(path).isFile()) {
                    failure = "no file at " + path;
                } else {
                    final String url = stripSlash(base) + "/" + stripLeadingSlash(key);
                    try {
                        status = put(taskId, new File(path), url, callback);
                    } catch (IOException e) {
                        cause = e;
                    }
                    if (status >= 200 && status < 300) {
                        post(taskId, new Runnable() {
                            @Override
                            public void run() {
                                if (resultObjects) {
                                    callback.a(new a.b_2(key, url));
                                } else {
                                    callback.a(url);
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
    private static int put(final String taskId, File file, String url, final b callback) throws IOException {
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
            return connection.getResponseCode();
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

    private static String stripSlash(String s) {
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    private static String stripLeadingSlash(String s) {
        return s != null && s.startsWith("/") ? s.substring(1) : String.valueOf(s);
    }
}
