// Stand-in for the maker's block-upload library (cn.thinkjoy.startup.blockupload): uploads a file to the app
// backend's storage, POST {BaseApiService.BASE_URL}rest/file/upload?name=..[&bucket=..&dir=..] with the raw bytes
// (application/octet-stream), answer JSON {"fileName","fileUrl","id"} (also accepted inside a "bizData" object).
package cn.thinkjoy.startup.blockupload.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.thinkjoy.startup.blockupload.upload.api.response.JinShanYunUploadResponse;
import cn.thinkjoy.startup.blockupload.upload.moudle.JinShanCloundData;
import cn.thinkjoy.startup.blockupload.upload.moudle.UploadData;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {
    private static final String UPLOAD_PATH = "rest/file/upload";
    private static final int CHUNK_SIZE = 64 * 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UploadManager newInstance() {
        return new UploadManager();
    }

    /** Starts the upload on its own thread; the callbacks arrive on the main thread. */
    public IUploadHandler requestUploadFile(Context context, UploadData data) {
        Task task = new Task(data);
        Thread thread = new Thread(task, "block-upload");
        thread.setDaemon(true);
        thread.start();
        return task;
    }

    /**
     * The app's backend address, read by reflection so this library does not depend on the app
     * classes at compile time.
     */
    private static String baseUrl() throws Exception {
        Class<?> service = Class.forName("cn.teltaren.android.qtapplib.http.BaseApiService");
        String base = (String) service.getField("BASE_URL").get(null);
        return base.endsWith("/") ? base : base + "/";
    }

    private class Task implements Runnable, IUploadHandler {
        private final UploadData data;
        private volatile boolean cancelled;
        private volatile HttpURLConnection connection;

        Task(UploadData data) {
            this.data = data;
        }

        @Override
        public void cancel() {
            cancelled = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public void run() {
            File file = data.getPath() == null ? null : new File(data.getPath());
            if (file == null || !file.isFile()) {
                error(UploadErrorType.FILE_NOT_FOUND);
                return;
            }
            InputStream in = null;
            try {
                String name = data.getName() != null && data.getName().length() > 0 ? data.getName() : file.getName();
                StringBuilder url = new StringBuilder(baseUrl()).append(UPLOAD_PATH)
                        .append("?name=").append(URLEncoder.encode(name, "UTF-8"));
                JinShanCloundData cloud = data.getCloudData();
                if (cloud != null && cloud.getBucket() != null) {
                    url.append("&bucket=").append(URLEncoder.encode(cloud.getBucket(), "UTF-8"));
                }
                if (cloud != null && cloud.getDir() != null) {
                    url.append("&dir=").append(URLEncoder.encode(cloud.getDir(), "UTF-8"));
                }
                long total = file.length();
                HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
                connection = c;
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setConnectTimeout(30000);
                c.setReadTimeout(60000);
                c.setRequestProperty("Content-Type", "application/octet-stream");
                c.setFixedLengthStreamingMode(total);

                long start = System.currentTimeMillis();
                long sent = 0;
                in = new FileInputStream(file);
                OutputStream out = c.getOutputStream();
                byte[] buffer = new byte[CHUNK_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    // 100 is kept for the moment the server has the file.
                    progress(Math.min(99.0, total == 0 ? 99.0 : sent * 100.0 / total), speed(sent, start));
                }
                out.close();

                int code = c.getResponseCode();
                if (cancelled) {
                    return;
                }
                if (code != HttpURLConnection.HTTP_OK) {
                    error(UploadErrorType.SERVER_ERROR);
                    return;
                }
                JinShanYunUploadResponse.FileEntity entity = parse(readAll(c.getInputStream()), name);
                if (entity == null) {
                    error(UploadErrorType.SERVER_ERROR);
                    return;
                }
                done(entity, speed(sent, start));
            } catch (Exception e) {
                if (!cancelled) {
                    error(UploadErrorType.NETWORK_ERROR);
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                HttpURLConnection c = connection;
                if (c != null) {
                    c.disconnect();
                }
            }
        }

        /** Bytes per second in MB/s. */
        private double speed(long sent, long start) {
            long ms = Math.max(1, System.currentTimeMillis() - start);
            return sent / 1048576.0 / (ms / 1000.0);
        }

        private void progress(final double percent, final double speed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled && data.getCallBack() != null) {
                        data.getCallBack().onProgress(percent, speed);
                    }
                }
            });
        }

        private void done(final JinShanYunUploadResponse.FileEntity entity, final double speed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A cancel from inside onProgress(100) no longer stops the success report.
                    if (!cancelled && data.getCallBack() != null) {
                        IUploadCallBack callBack = data.getCallBack();
                        callBack.onProgress(100.0, speed);
                        callBack.onSuccee(entity);
                    }
                }
            });
        }

        private void error(final UploadErrorType type) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled && data.getCallBack() != null) {
                        data.getCallBack().onError(type);
                    }
                }
            });
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static JinShanYunUploadResponse.FileEntity parse(String text, String name) {
        try {
            JsonObject json = new JsonParser().parse(text).getAsJsonObject();
            if (json.has("bizData") && json.get("bizData").isJsonObject()) {
                json = json.getAsJsonObject("bizData");
            }
            JsonElement fileUrl = json.get("fileUrl");
            if (fileUrl == null || fileUrl.isJsonNull()) {
                return null;
            }
            JsonElement id = json.get("id");
            JsonElement fileName = json.get("fileName");
            return new JinShanYunUploadResponse.FileEntity(
                    fileName == null || fileName.isJsonNull() ? name : fileName.getAsString(),
                    fileUrl.getAsString(),
                    id == null || id.isJsonNull() || id.getAsString().replaceAll("\\D", "").isEmpty() ? 0 : Integer.parseInt(id.getAsString().replaceAll("\\D", "")));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
