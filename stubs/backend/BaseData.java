// Stand-in for the backend's base-data service: server notices and splash ads, kept in memory by
// BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class BaseData {
    public final JsonArray notices = new JsonArray();
    public final JsonArray ads = new JsonArray();

    BaseData(BackendServer backend) {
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

    private static JsonObject items(JsonArray list) {
        JsonObject reply = new JsonObject();
        synchronized (list) {
            reply.add("items", list);
        }
        return reply;
    }
}
