/*
 * Lazily builds one shared OkHttpClient with 30-second read, connect and write timeouts and hands
 * it out through a synchronized singleton, so every caller reuses the same client.
 */
package cn.teltaren.android.qtapplib.blockdownload.http;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class HttpClientHolder {
    private static OkHttpClient client;
    private static HttpClientHolder instance;

    private static void initClient() {
        client = new OkHttpClient();
        //读取超时
        client.setReadTimeout(30000, TimeUnit.MILLISECONDS);
        //连接超时
        client.setConnectTimeout(30000, TimeUnit.MILLISECONDS);
        //写超时
        client.setWriteTimeout(30000, TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized so two first callers can't each build a holder and replace the static client in
     * turn.
     */
    public synchronized static HttpClientHolder getInstance() {
        if (instance != null) {
            return instance;
        }
        return instance = new HttpClientHolder();
    }


    private HttpClientHolder() {
        initClient();
    }

    public OkHttpClient getClient() {
        return client;
    }
}
