/*
 * Sends one file as a multipart post and turns each outcome into a handler message. startUpload
 * checks the file, builds the parts and enqueues the call; ProgressBody streams the file and
 * reports progress while OkHttp writes it; the callback sets the final state. State, size and
 * handler are volatile because the caller, the writing thread and the callback all touch them.
 */
package cn.teltaren.android.qtapplib.http.upDownLoad;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.UpDownLoadApi;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.thinkjoy.common.protocol.ResponseT;
import cn.thinkjoy.common.utils.RtnCodeEnum;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Uploads one file to the backend (UpDownLoadApi.uploadVideo, a multipart post with the parts
 * "uid", "key", "bucket" and "file") and reports to its HttpHandler: what 1 while sending (length =
 * bytes sent so far in this request), 2 on failure (msg), 3 when stored (resultObj =
 * UploadFileResp.FileEntity).
 */
public class Uploader {
    public static final int STATE_WAITING = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_DONE = 4;
    public static final int STATE_FAILED = 5;

    /**
     * At most one progress message per 32768 bytes, plus one at the end.
     */
    private static final long PROGRESS_STEP = 32 * 1024;
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");
    private static final MediaType BINARY = MediaType.parse("application/octet-stream");

    private volatile HttpHandler handler;
    private final String uid;
    private final File file;
    private final String key;
    private final String bucket;
    private volatile int uploadState = STATE_WAITING;
    private volatile long completeSize;

    /**
     * @param key    name of the upload; the file's name when empty
     * @param bucket the storage area, e.g. "qfd_image"
     */
    public Uploader(HttpHandler handler, String uid, File file, String key, String bucket) {
        this.handler = handler;
        this.uid = uid;
        this.file = file;
        // After this key is never empty: key "" with file a.mp4 gives a.mp4.
        this.key = key == null || key.length() == 0 ? file.getName() : key;
        this.bucket = bucket;
    }

    public void setHandler(HttpHandler handler) {
        this.handler = handler;
    }

    public int getUploadState() {
        return uploadState;
    }

    /** Bytes the server has confirmed: 0 until the upload is done. */
    public long getCompleteSize() {
        return completeSize;
    }

    /**
     * File.length gives 0 for a missing file and is read afresh on each call.
     */
    public long getFileSize() {
        return file.length();
    }

    public void startUpload() {
        // Only a running upload blocks a new start; after DONE or FAILED the whole file is sent
        // again.
        if (uploadState == STATE_UPLOADING) {
            return;
        }
        // Checked before the state changes, so a missing file or a directory fails synchronously
        // on the caller's thread.
        if (!file.isFile()) {
            fail("file not found: " + file.getAbsolutePath());
            return;
        }
        uploadState = STATE_UPLOADING;
        Map<String, RequestBody> parts = new HashMap<String, RequestBody>();
        parts.put("uid", RequestBody.create(TEXT, uid == null ? "" : uid));
        parts.put("key", RequestBody.create(TEXT, key));
        parts.put("bucket", RequestBody.create(TEXT, bucket == null ? "" : bucket));
        // Retrofit writes the map key into the part's Content-Disposition, which is how the file
        // name gets there.
        parts.put("file\"; filename=\"" + file.getName(), new ProgressBody());
        Call<ResponseT<UploadFileResp>> call = BaseApiService.getService()
                .getApiImp(UpDownLoadApi.class).uploadVideo(parts);
        // enqueue returns at once; the result arrives later through the callback.
        call.enqueue(new Callback<ResponseT<UploadFileResp>>() {
            @Override
            public void onResponse(Response<ResponseT<UploadFileResp>> response, Retrofit retrofit) {
                ResponseT<UploadFileResp> body = response.body();
                // Checks run in order: transport, then return code, then payload. A 500 status,
                // for example, gives the message HTTP 500.
                if (!response.isSuccess() || body == null) {
                    fail("HTTP " + response.code());
                } else if (!RtnCodeEnum.SUCCESS.getValue().equals(body.getRtnCode())) {
                    // Comparing from the constant side makes a null return code count as a
                    // failure.
                    fail(body.getMsg());
                } else if (body.getBizData() == null || body.getBizData().getFile() == null) {
                    fail("no file in the answer");
                } else {
                    // Set before uploadState, so a reader that sees DONE also sees the size.
                    completeSize = getFileSize();
                    uploadState = STATE_DONE;
                    send(HttpHandler.MSG_DONE, new HttpHandler.HandlerPara(key, completeSize, null,
                            body.getBizData().getFile()));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                fail(t.getMessage());
            }
        });
    }

    /**
     * A failure message always carries length 0.
     */
    private void fail(String msg) {
        uploadState = STATE_FAILED;
        send(HttpHandler.MSG_FAILED, new HttpHandler.HandlerPara(key, 0, msg, null));
    }

    private void send(int what, HttpHandler.HandlerPara para) {
        // Read once so that a concurrent setHandler(null) cannot slip between the check and the
        // call.
        HttpHandler h = handler;
        if (h != null) {
            h.send(what, para);
        }
    }

    /** The file as a request body that reports its progress while it is written. */
    private class ProgressBody extends RequestBody {
        @Override
        public MediaType contentType() {
            return BINARY;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Runs on the thread writing the request, so progress messages come from that thread.
            Source source = Okio.source(file);
            try {
                long sent = 0;
                long reported = 0;
                long total = contentLength();
                long n;
                // Reads up to 8192 bytes at a time; emitCompleteSegments pushes full segments out
                // so the whole file is never held in the buffer.
                while ((n = source.read(sink.buffer(), 8192)) != -1) {
                    sink.emitCompleteSegments();
                    sent += n;
                    // For a 100000-byte file read in 8192-byte pieces, reports go out at 32768,
                    // 65536 and 98304, and through sent == total at 100000.
                    if (sent - reported >= PROGRESS_STEP || sent == total) {
                        reported = sent;
                        send(HttpHandler.MSG_PROGRESS, new HttpHandler.HandlerPara(key, sent, null, null));
                    }
                }
            } finally {
                // Closed even when the write throws mid-stream.
                source.close();
            }
        }
    }
}
