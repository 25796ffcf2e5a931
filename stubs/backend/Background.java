// Stand-in for the backend's background services: the app's published versions (checkNewVersion and the
// new-version notice whose button downloads the APK this server serves), recorded class video reports
// (rest/upload/video), the statistics server (rest/report/init, rest/report/push) and the event topic
// (topics/RESOURCE_SDK_EVENTS: records whose values are Base64 JSON events), kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Background {
    private final BackendServer backend;
    private final List<JsonObject> versions = new ArrayList<JsonObject>();
    private final List<JsonObject> videos = new ArrayList<JsonObject>();
    private final List<JsonObject> reports = new ArrayList<JsonObject>();
    private final List<JsonObject> events = new ArrayList<JsonObject>();
    private final Map<String, String> guids = new HashMap<String, String>();

    Background(BackendServer backend) {
        this.backend = backend;
        backend.on("rest/baseData/checkNewVersion", r -> {
            synchronized (versions) {
                return versions.isEmpty() ? new JsonObject() : versions.get(versions.size() - 1);
            }
        });
        backend.on("rest/upload/video", r -> {
            JsonObject video = copy(r.data);
            video.addProperty("uid", backend.accounts.user(r).get("uid").getAsString());
            synchronized (videos) {
                videos.add(video);
            }
            return new JsonObject();
        });
        backend.on("rest/report/init", r -> {
            String device = r.string("deviceId") + "/" + r.string("model");
            synchronized (guids) {
                if (!guids.containsKey(device)) {
                    guids.put(device, "guid-" + (guids.size() + 1));
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("guid", guids.get(device));
                return reply;
            }
        });
        backend.on("rest/report/push", r -> {
            JsonObject data = r.data.has("data") && r.data.get("data").isJsonObject()
                    ? r.data.getAsJsonObject("data") : new JsonObject();
            synchronized (reports) {
                for (String kind : new String[]{"reports", "logs"}) {
                    JsonElement list = data.get(kind);
                    if (list != null && list.isJsonArray()) {
                        for (JsonElement e : list.getAsJsonArray()) {
                            JsonObject report = copy(e.getAsJsonObject());
                            report.addProperty("kind", kind);
                            if (data.has("guid")) {
                                report.add("guid", data.get("guid"));
                            }
                            reports.add(report);
                        }
                    }
                }
            }
            return new JsonObject();
        });
        backend.on("topics/RESOURCE_SDK_EVENTS", r -> {
            JsonObject topic = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (events) {
                for (JsonElement record : topic.getAsJsonArray("records")) {
                    String value = record.getAsJsonObject().get("value").getAsString();
                    events.add(new JsonParser().parse(new String(Base64.getDecoder().decode(value),
                            StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
            return new JsonObject();
        });
    }

    /**
     * Publishes a new app version: serves the APK, answers checkNewVersion with it and adds the
     * new-version notice (type 1) whose one button downloads it. Returns the APK's address.
     */
    public String publishVersion(String versionName, String content, byte[] apk) {
        String url = backend.putFile("files/app-" + versionName + ".apk", apk);
        JsonObject version = new JsonObject();
        version.addProperty("versionName", versionName);
        version.addProperty("content", content);
        version.addProperty("downloadUrl", url);
        synchronized (versions) {
            versions.add(version);
        }
        JsonObject button = new JsonObject();
        button.addProperty("name", "立即更新");
        button.addProperty("url", url);
        JsonArray buttons = new JsonArray();
        buttons.add(button);
        JsonObject notice = new JsonObject();
        notice.addProperty("noticeId", "version-" + versionName);
        notice.addProperty("type", 1);
        notice.addProperty("title", "新版本 " + versionName);
        notice.addProperty("content", content);
        notice.addProperty("canClose", 0);
        notice.addProperty("ts", System.currentTimeMillis());
        notice.addProperty("dt", System.currentTimeMillis() + 86400000L);
        notice.add("buttons", buttons);
        synchronized (backend.baseData.notices) {
            backend.baseData.notices.add(notice);
        }
        return url;
    }

    /** The video reports received (UploadVideoInfoReq fields plus the sender's uid), oldest first. */
    public List<JsonObject> videos() {
        synchronized (videos) {
            return new ArrayList<JsonObject>(videos);
        }
    }

    /** The statistics received, each a report or log entry with its kind and the device guid. */
    public List<JsonObject> reports() {
        synchronized (reports) {
            return new ArrayList<JsonObject>(reports);
        }
    }

    /** The events posted to the event topic, each as the app wrote it (event, type, properties). */
    public List<JsonObject> events() {
        synchronized (events) {
            return new ArrayList<JsonObject>(events);
        }
    }

    private static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }
}
