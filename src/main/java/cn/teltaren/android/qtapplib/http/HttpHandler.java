/*
 * Sends upload and download progress to the main thread. Worker threads call send with what 1, 2
 * or 3 and a HandlerPara describing the task. Because the handler is bound to the main looper, its
 * messages are handled on the UI thread, where views can be updated.
 */
package cn.teltaren.android.qtapplib.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler for upload and download progress. Senders post what 1 (progress), 2 (failure)
 * or 3 (done) with a HandlerPara as obj.
 */
public class HttpHandler extends Handler {
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_FAILED = 2;
    public static final int MSG_DONE = 3;

    public HttpHandler() {
        // Binding to the main looper puts delivery on the UI thread whichever thread created or
        // calls the handler.
        super(Looper.getMainLooper());
    }

    /** Posts one message with a HandlerPara; callable from any thread. */
    public void send(int what, HandlerPara para) {
        // obtainMessage reuses a pooled Message and sets this handler as its target.
        Message msg = obtainMessage(what);
        msg.obj = para;
        sendMessage(msg);
    }

    /**
     * What a message is about: the task key, a byte count (length), a failure text (msg) and
     * the result object of a finished task.
     */
    public static class HandlerPara {
        /**
         * The key names the task, so one handler can serve several downloads at once.
         */
        private String key;
        /**
         * A byte count; whether it is this chunk's size or a running total depends on the sender.
         */
        private long length;
        private String msg;
        private Object resultObj;

        public HandlerPara() {
        }

        public HandlerPara(String key, long length, String msg, Object resultObj) {
            this.key = key;
            this.length = length;
            this.msg = msg;
            this.resultObj = resultObj;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Object getResultObj() {
            return resultObj;
        }

        public void setResultObj(Object resultObj) {
            this.resultObj = resultObj;
        }
    }
}
