/*
 * Saves report points on the thread pool as Gson JSON, in one of two preference caches under a
 * time-and-counter key, and starts a send pass after each save. A pass needs AppGlobals.context
 * and a network and drains the urgent cache in batches. It touches the delay cache only when all
 * urgent batches went out, and then only on Wi-Fi or once DELAY_SEND_COUNT entries have collected.
 * Entries are removed batch by batch after the server accepts them, so a failure keeps everything
 * not yet confirmed. A connectivity broadcast, registered on the first report, reruns the pass.
 */
package cn.teltaren.android.qtapplib.report.qfdReport;

import android.content.Context;

import cn.teltaren.android.qtapplib.broadcast.BroadcastCallback;
import cn.teltaren.android.qtapplib.broadcast.BroadcastManager;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.ReportApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.report.ReportInitResp;
import cn.teltaren.android.qtapplib.report.qfdReport.cache.DelayReportCache;
import cn.teltaren.android.qtapplib.report.qfdReport.cache.PrefsCache;
import cn.teltaren.android.qtapplib.report.qfdReport.cache.UrgentReportCache;
import cn.teltaren.android.qtapplib.report.qfdReport.protocol.QfdReportGuid;
import cn.teltaren.android.qtapplib.report.qfdReport.protocol.ReportGetGuidProtocol;
import cn.teltaren.android.qtapplib.report.qfdReport.protocol.ReportPointProtocol;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.thinkjoy.common.protocol.ResponseT;
import cn.thinkjoy.common.utils.RtnCodeEnum;
import cn.thinkjoy.common.utils.StyleEnum;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Response;

/**
 * 埋点上报: each report is saved in the urgent pool (must occur) or the delay pool, then the pools
 * are posted in batches to the report server (rest/report/push); whatever cannot be sent stays
 * saved until the next report or network change. The device GUID comes from rest/report/init.
 */
public class QfdReportHelper {
    private static final String TAG = "QfdReportHelper";

    /** Delayed reports go out over Wi-Fi, or over any network once this many have collected. */
    private static final int DELAY_SEND_COUNT = 20;
    /** Reports per push request. */
    private static final int BATCH_SIZE = 50;
    private static final int PLATFORM_ANDROID = 1;

    private static final Gson GSON = new Gson();
    private static final AtomicInteger sKeySeq = new AtomicInteger();
    /**
     * Held during a send pass, so only one pass posts at a time across threads.
     */
    private static final AtomicBoolean sSending = new AtomicBoolean(false);
    /**
     * Raised by each sendCached call; a running pass that sees it loops once more instead of a
     * second pass starting.
     */
    private static final AtomicBoolean sSendPending = new AtomicBoolean(false);
    private static final AtomicBoolean sRequestingGuid = new AtomicBoolean(false);

    private static UrgentReportCache sUrgentCache;
    private static DelayReportCache sDelayCache;
    private static BroadcastCallback sNetworkCallback;

    /**
     * Saves the prepared protocol and starts a send pass, both on the thread pool.
     *
     * @param mustOccur 是否必须回传: true puts it in the urgent pool, sent on any network
     */
    public static void report(final ReportPointProtocol protocol, final boolean mustOccur) {
        new ThreadPoolTask<Void>("QfdReportHelper_report()") {
            @Override
            public void doTask(Void param) {
                // The counter keeps two reports saved in the same millisecond apart.
                String key = System.currentTimeMillis() + "_" + sKeySeq.incrementAndGet();
                // The protocol is serialised on the pool thread, so changes the caller makes after
                // report returns can reach the saved JSON.
                String json = GSON.toJson(protocol);
                if (mustOccur) {
                    urgentCache().put(key, json);
                } else {
                    delayCache().put(key, json);
                }
                DebugUtils.d(TAG, "save, key=" + key + ", buf=" + json);
                // Registration waits for the first report, so connectivity changes before it send
                // nothing.
                registerNetworkCallback();
                sendCached();
            }
        }.postShortTask();
    }

    /**
     * Asks the report server for this device's GUID and stores it; a request already running is
     * not repeated.
     */
    public static void requestGuid() {
        // Only the caller that flips the flag proceeds; the finally clears it however the task
        // ends.
        if (!sRequestingGuid.compareAndSet(false, true)) {
            return;
        }
        new ThreadPoolTask<Void>("QfdReportHelper_requestGuid()") {
            @Override
            public void doTask(Void param) {
                try {
                    // The device description travels as the data of the init request.
                    BaseRequestT request = new BaseRequestT<>(StyleEnum.PLAIN, new ReportGetGuidProtocol());
                    Response<ResponseT<ReportInitResp>> response = BaseApiService.getService()
                            .getApiImpReport(ReportApi.class).reportInit(request).execute();
                    ResponseT<ReportInitResp> body = response.body();
                    // The guid is stored only when the HTTP call succeeded, the return code is
                    // SUCCESS and the guid is non-empty; otherwise the stored one stays.
                    if (response.isSuccess() && body != null && RtnCodeEnum.SUCCESS.getValue().equals(body.getRtnCode())
                            && body.getBizData() != null && body.getBizData().getGuid() != null
                            && body.getBizData().getGuid().length() > 0) {
                        QfdReportGuid.setGuid(body.getBizData().getGuid());
                    }
                } catch (Throwable e) {
                    DebugUtils.d(TAG, "guid request failed: " + e);
                } finally {
                    sRequestingGuid.set(false);
                }
            }
        }.postShortTask();
    }

    /**
     * synchronized so that two pool threads cannot each create a cache.
     */
    private static synchronized UrgentReportCache urgentCache() {
        if (sUrgentCache == null) {
            sUrgentCache = new UrgentReportCache();
        }
        return sUrgentCache;
    }

    private static synchronized DelayReportCache delayCache() {
        if (sDelayCache == null) {
            sDelayCache = new DelayReportCache();
        }
        return sDelayCache;
    }

    /**
     * Sends what was saved while offline as soon as the network comes back.
     */
    private static synchronized void registerNetworkCallback() {
        // At most one registration per process; synchronized keeps two first reports from both
        // registering.
        if (sNetworkCallback != null) {
            return;
        }
        sNetworkCallback = new BroadcastCallback("qfd_report_broadcast", true) {
            @Override
            public void onReceive(Context context) {
                // The broadcast only posts a task, so sending never runs on the thread that
                // delivers it.
                new ThreadPoolTask<Void>("QfdReportHelper_networkChanged()") {
                    @Override
                    public void doTask(Void param) {
                        sendCached();
                    }
                }.postShortTask();
            }
        };
        BroadcastManager.regBroadcast(sNetworkCallback, "android.net.conn.CONNECTIVITY_CHANGE");
    }

    /**
     * One pass at a time; a call made during a pass makes that pass run once more. A failed post
     * ends the pass and leaves the rest saved.
     */
    private static void sendCached() {
        // Example: while pass A runs, a report sets this flag and its compareAndSet fails, so it
        // returns; when A releases sSending, its loop sees the flag and runs again. A pass that
        // returns early ends the loop, which leaves later calls to the next report or network
        // change.
        sSendPending.set(true);
        while (sSendPending.get() && sSending.compareAndSet(false, true)) {
            try {
                // Cleared at the start of each pass, so only calls after this point cause a rerun.
                sSendPending.set(false);
                Context context = AppGlobals.context;
                // No context or no network ends the pass with everything kept.
                if (context == null || !DeviceUtils.isNetworkAvailable(context)) {
                    return;
                }
                // A failed urgent push skips the delay cache, so urgent reports always go first.
                if (!sendAll(urgentCache())) {
                    return;
                }
                DelayReportCache delay = delayCache();
                // For example, 5 delayed reports wait on mobile data while 20 go out; on Wi-Fi any
                // count goes.
                if (delay.size2() > 0 && (DeviceUtils.isWifiNetwork(context) || delay.size2() >= DELAY_SEND_COUNT)) {
                    sendAll(delay);
                }
            } finally {
                sSending.set(false);
            }
        }
    }

    /**
     * Merges each entry's reports and logs arrays into one batch, pushes it every BATCH_SIZE keys
     * and removes those keys after success. Returns false at the first failed push, leaving that
     * batch and all later entries stored. Example: 120 entries post as 50, 50 and 20.
     */
    private static boolean sendAll(PrefsCache cache) {
        List<String> keys = new ArrayList<>();
        JsonArray reports = new JsonArray();
        JsonArray logs = new JsonArray();
        for (Map.Entry<String, ?> entry : cache.getAll().entrySet()) {
            try {
                // A non-string value is turned into text first; text that is not a JSON object
                // throws and is caught below.
                JsonObject saved = new JsonParser().parse(String.valueOf(entry.getValue())).getAsJsonObject();
                addAll(reports, saved.get("reports"));
                addAll(logs, saved.get("logs"));
            } catch (Throwable e) {
                // An unreadable entry is dropped with the batch it was read in.
                DebugUtils.d(TAG, "bad entry, key=" + entry.getKey());
            }
            // Added after the try, so a key counts toward BATCH_SIZE whether or not it parsed.
            keys.add(entry.getKey());
            if (keys.size() >= BATCH_SIZE) {
                if (!push(reports, logs)) {
                    return false;
                }
                // Keys are removed only after their batch was accepted; removeAll also empties the
                // list for the next batch.
                removeAll(cache, keys);
                reports = new JsonArray();
                logs = new JsonArray();
            }
        }
        // The last batch, under BATCH_SIZE, goes here.
        if (!keys.isEmpty()) {
            if (!push(reports, logs)) {
                return false;
            }
            removeAll(cache, keys);
        }
        return true;
    }

    private static void addAll(JsonArray target, JsonElement source) {
        if (source != null && source.isJsonArray()) {
            target.addAll(source.getAsJsonArray());
        }
    }

    private static void removeAll(PrefsCache cache, List<String> keys) {
        for (String key : keys) {
            cache.remove2(key);
        }
        DebugUtils.d(TAG, "sent " + keys.size());
        keys.clear();
    }

    /**
     * Posts one batch; only a successful return code counts as sent.
     */
    private static boolean push(JsonArray reports, JsonArray logs) {
        // An empty batch, for example one holding only unreadable entries, counts as sent with no
        // request, so those keys are removed.
        if (reports.size() == 0 && logs.size() == 0) {
            return true;
        }
        try {
            JsonObject data = new JsonObject();
            String guid = QfdReportGuid.getGuid();
            // Without a stored GUID the field is left out rather than sent as null.
            if (guid != null) {
                data.addProperty("guid", guid);
            }
            if (reports.size() > 0) {
                data.add("reports", reports);
            }
            if (logs.size() > 0) {
                data.add("logs", logs);
            }
            // The fields of ReportPushReq, with the batch as its data.
            JsonObject pushReq = new JsonObject();
            // Read at push time, so saved reports go out under the user who is logged in when they
            // are sent.
            pushReq.addProperty("uid", UserInfoHelper.getUserInfo().getUid());
            pushReq.addProperty("role", UserInfoHelper.getUserInfo().getRole());
            pushReq.addProperty("createTime", System.currentTimeMillis());
            pushReq.addProperty("platform", PLATFORM_ANDROID);
            pushReq.add("data", data);
            BaseRequestT request = new BaseRequestT<>(StyleEnum.PLAIN, pushReq);
            Response<ResponseT<BaseResp>> response = BaseApiService.getService()
                    .getApiImpReport(ReportApi.class).reportPush(request).execute();
            ResponseT<BaseResp> body = response.body();
            // An HTTP success with a non-SUCCESS return code counts as failed, keeping the batch
            // stored.
            return response.isSuccess() && body != null && RtnCodeEnum.SUCCESS.getValue().equals(body.getRtnCode());
        } catch (Throwable e) {
            DebugUtils.d(TAG, "push failed: " + e);
            return false;
        }
    }
}
