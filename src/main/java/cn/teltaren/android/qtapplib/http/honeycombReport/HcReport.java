/*
 * Queues analytics events on the device and uploads them in the background. saveCacheAndSend
 * normalises a request's properties, serialises it to JSON, and wraps it as a Base64 record. It
 * stores the record in one of two SharedPreferences-backed caches, then wakes or starts a single
 * send thread. That thread, coordinated through mLock, sends urgent records on any network and
 * delayed ones only on WiFi. A record is removed only after an HTTP 200.
 */
package cn.teltaren.android.qtapplib.http.honeycombReport;

import cn.teltaren.android.qtapplib.broadcast.BroadcastManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * 蜂巢大数据上报工具
 */
public enum HcReport {
    instance;

    private static final String TAG = "HcReport";
    /**
     * The endpoint can be overridden with the qkx.hcReportUrl system property, which is read once
     * at class initialisation.
     */
    private static final String URL = System.getProperty("qkx.hcReportUrl",
            "http://report.example:8082/topics/RESOURCE_SDK_EVENTS");

    private static final String HC_REPORT_URGENT_CACHE_SP = "hc_report_urgent_cache_sp";
    private static final String HC_REPORT_DELAY_CACHE_SP = "hc_report_delay_cache_sp";

    /**
     * Names that prepare() moves under a "$" prefix, or fills with an empty string when they are
     * absent.
     */
    private static final String[] PROPERTIES = new String[]{
            "ip", "manufacturer", "model", "os", "osVersion", "appVersion",
            "wifi", "province", "city", "screenWidth", "screenHeight",
            "userGent", "url", "referer",
    };

    private Thread mSendThread;
    /**
     * Each pass first blocks on mLock while nothing can be sent. It then drains the urgent cache
     * and, on WiFi, the delayed cache. An interrupt during any wait ends the loop and the thread.
     */
    private Runnable mSendThreadRunnable = new Runnable() {
        @Override
        public void run() {
            while (mSendThreadRunning) {
                //判断情况和线程阻塞
                synchronized (mLock) {
                    // Waits when there is no network, when on a non-WiFi network with no urgent
                    // records, or when on WiFi with both caches empty. Example: mobile data with 0
                    // urgent and 4 delayed records waits, because delayed records need WiFi.
                    if (!mBroadcastReceiver.isNetworkAvailable() ||
                            ((!mBroadcastReceiver.isWifiAvailable()) && (mUrgentCache.size() <= 0)) ||
                            ((mBroadcastReceiver.isWifiAvailable()) && (mUrgentCache.size() <= 0) && (mDelayCache.size() <= 0))) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException ignored) {
                            break;
                        }
                        if (mSendThread == null || instance.mSendThread.getState() == Thread.State.TERMINATED) {
                            break;
                        }
                    }
                }

                // If an urgent record still fails after its retries, the thread sleeps until the
                // next save or connectivity change. It then restarts the pass without touching the
                // delayed cache.
                if (mBroadcastReceiver.isNetworkAvailable() && mUrgentCache.size() > 0) {
                    if (!tryToReport(mUrgentCache)) {
                        synchronized (mLock) {
                            try {
                                mLock.wait();
                            } catch (InterruptedException ignored) {
                                break;
                            }
                        }
                        continue;
                    }
                }

                if (mBroadcastReceiver.isWifiAvailable() && mDelayCache.size() > 0) {
                    if (!tryToReport(mDelayCache)) {
                        synchronized (mLock) {
                            try {
                                mLock.wait();
                            } catch (InterruptedException ignored) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    };
    private boolean mSendThreadRunning;

    private HcReportCache mUrgentCache = new HcReportCache(HC_REPORT_URGENT_CACHE_SP);
    private HcReportCache mDelayCache = new HcReportCache(HC_REPORT_DELAY_CACHE_SP);

    /**
     * A zero-length array used only as the monitor for wait and notify between the send thread and
     * sendThreadNotify().
     */
    private final byte[] mLock = new byte[0];
    protected HcReportBroadcastReceiver mBroadcastReceiver;

    /**
     * Until the receiver's first onReceive, both network flags read false, so the send thread
     * keeps waiting.
     */
    HcReport() {
        mBroadcastReceiver = new HcReportBroadcastReceiver("hc_report_broadcast", true, this);
        BroadcastManager.regBroadcast(mBroadcastReceiver, "android.net.conn.CONNECTIVITY_CHANGE");
    }


    public static void saveCacheAndSend(final HcReportRequest ro, final boolean urgent) {
        new ThreadPoolTask<Void>("HcReport_saveCacheAndSend()") {
            @Override
            public void doTask(Void param) {
                instance.prepare(ro);
                String buffer = new Gson().toJson(ro);
                // The key is the save time in milliseconds plus a nanosecond stamp, so two saves
                // within the same millisecond keep both records.
                String key = System.currentTimeMillis() + "_" + System.nanoTime();
                DebugUtils.d(TAG, "write, key=" + key + ", buf=" + buffer);
                // Wraps the Base64 of the JSON in a records array, the body shape for the binary
                // Kafka REST content type that post() sends.
                buffer = "{\"records\":[{\"value\":\"" +
                        new String(Base64.encodeBase64(buffer.getBytes())) +
                        "\"}]}";
                if (urgent) {
                    instance.mUrgentCache.save(key, buffer);
                } else {
                    instance.mDelayCache.save(key, buffer);
                }
                instance.sendThreadNotify();
            }
        }.postShortTask();
    }

    /**
     * Clears the running flag and interrupts the thread; the interrupt breaks whichever wait it is
     * in.
     */
    public static void exit() {
        instance.mSendThreadRunning = false;
        instance.mSendThread.interrupt();
    }

    /**
     * Rewrites the getProperties() map in place. Example: {model: "X1"} becomes {$model: "X1"}
     * plus 13 other "$" keys set to "". A name whose "$" form already exists is left untouched.
     */
    private void prepare(HcReportRequest ro) {
        Map properties = ro.getProperties();
        for (String element : PROPERTIES) {
            if (!properties.containsKey("$" + element)) {
                if (properties.containsKey(element)) {
                    properties.put("$" + element, properties.get(element));
                    properties.remove(element);
                } else {
                    properties.put("$" + element, "");
                }
            }
        }
    }

    /**
     * Starts a new send thread when there is none or the last one has terminated; otherwise it
     * notifies under mLock. A notify that arrives while the thread is busy is lost, but the top of
     * each pass re-checks the caches under mLock before waiting.
     */
    public void sendThreadNotify() {
        if (mSendThread == null || mSendThread.getState() == Thread.State.TERMINATED) {
            mSendThread = new Thread(mSendThreadRunnable, "send_report_thread");
            mSendThreadRunning = true;
            mSendThread.start();
        } else {
            synchronized (mLock) {
                mLock.notify();
            }
        }
    }

    /**
     * POSTs each stored record up to three times and removes it on the first success. Returns
     * false once any record fails all three tries, leaving that record and any not yet reached in
     * the cache.
     */
    private boolean tryToReport(HcReportCache cache) {
        for (Map.Entry<String, ?> entry : cache.all().entrySet()) {
            String buf = entry.getValue().toString();
            for (int i = 3; i > 0; i--) {
                if (post(URL, buf)) {
                    cache.remove(entry.getKey());
                    DebugUtils.d(TAG, "sent, key=" + entry.getKey());
                    break;
                }

                // The counter runs 3, 2, 1, so a failed post when i is 1 is the third failure.
                if (i == 1) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Sends the body as UTF-8 with 30-second connect and read timeouts. Only a 200 counts as
     * success; other codes and any Throwable return false, and the connection is disconnected in
     * finally.
     */
    private boolean post(String url, String buffer) {
        HttpURLConnection connection = null;
        boolean result = false;
        try {
            URL mURL = new URL(url);
            connection = (HttpURLConnection) mURL.openConnection();
            connection.setRequestProperty("Content-Type", "application/vnd.kafka.binary.v1+json");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            OutputStream out = connection.getOutputStream();
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
            bufferedOutputStream.write(buffer.getBytes("UTF-8"));
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            out.close();
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return result;
    }

    /**
     * Builds a sample click/login event with three properties and queues it as urgent, running the
     * whole save-and-send path.
     */
    public static void test() {
        HcReportRequest request = new HcReportRequest();
        request.setEvent("click");
        request.setType("login");
        request.setDistinctId("当前的账号");
        //登录
        request.putProperties("login", "1");
        //当前的登录账号
        request.putProperties("username", "");
        //当前的登录账号密码
        request.putProperties("pw", "哈哈，不知道是不是云帆");

        saveCacheAndSend(request, true);
    }
}
