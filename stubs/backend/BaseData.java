// Stand-in for the backend's base-data service: server notices, splash ads and help pages (by type),
// kept in memory by BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BaseData {
    public final JsonArray notices = new JsonArray();
    public final JsonArray ads = new JsonArray();
    private final Map<Long, String> helpPages = new HashMap<Long, String>();
    private final BackendServer backend;

    BaseData(BackendServer backend) {
        this.backend = backend;
        backend.on("rest/baseData/helpurl", r -> {
            JsonObject reply = new JsonObject();
            synchronized (helpPages) {
                reply.addProperty("url", helpPages.get(r.number("type", 0)));
            }
            return reply;
        });
        backend.on("rest/baseData/getNotice", r -> items(notices));
        backend.on("rest/baseData/adlist", r -> {
            JsonArray ofType = new JsonArray();
            synchronized (ads) {
                for (int i = 0; i < ads.size(); i++) {
                    JsonObject ad = ads.get(i).getAsJsonObject();
                    if (ad.get("type").getAsLong() == r.number("type", 0)) {
                        ofType.add(ad);
                    }
                }
            }
            return items(ofType);
        });
    }

    /** Adds a notice shown by the app when it comes to the foreground. */
    public JsonObject addNotice(String noticeId, String title, String content) {
        JsonObject notice = new JsonObject();
        notice.addProperty("noticeId", noticeId);
        notice.addProperty("title", title);
        notice.addProperty("content", content);
        notice.addProperty("type", 2);
        notice.addProperty("ts", System.currentTimeMillis());
        notice.addProperty("dt", System.currentTimeMillis() + 86400000L);
        synchronized (notices) {
            notices.add(notice);
        }
        return notice;
    }

    /** Serves a help page of the given type and returns its address. */
    public String publishHelp(long type, String html) {
        String url = backend.putFile("help/" + type + ".html", html.getBytes(StandardCharsets.UTF_8));
        synchronized (helpPages) {
            helpPages.put(type, url);
        }
        return url;
    }

    private static JsonObject items(JsonArray list) {
        JsonObject reply = new JsonObject();
        synchronized (list) {
            reply.add("items", list);
        }
        return reply;
    }
}
