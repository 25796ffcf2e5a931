// Stand-in for the backend endpoints only the debug screens call: sections (from the school base data),
// section video replays and their play counts, the current lesson, and a course's playback urls,
// kept in memory; and the download page's four files, at the paths of its addresses (qkx.downloadHost).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor writes the four download files, where file i (from 0) holds (i + 1) × 64 KiB
 * bytes all equal to i + 1, and then registers the handlers. Every handler except getSection first
 * resolves the caller through accounts.user. Stored state is guarded by this instance's lock.
 * Replies are built with copy, which reparses the JSON text, so later edits to the stored objects
 * do not reach a reply already returned. playback creates an entry with an empty courseName and an
 * empty courseDataUrl the first time a course is asked for, so getPlayInfo on an unknown course
 * returns those defaults.
 */
public class Debug {
    private final Map<String, JsonArray> replays = new HashMap<String, JsonArray>();
    private final List<JsonObject> replayCounts = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> lessons = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> playbacks = new HashMap<String, JsonObject>();

    Debug(BackendServer backend) {
        String[] downloads = {"20160203110225.w0UGkgHbXr.mp4", "z/kuaiya282.apk",
                "20160426113801.H7n6W4VWWN.apk", "release/app/bin/sample_app.apk"};
        for (int i = 0; i < downloads.length; i++) {
            byte[] content = new byte[(i + 1) * 64 * 1024];
            Arrays.fill(content, (byte) (i + 1));
            backend.putFile(downloads[i], content);
        }
        backend.on("rest/baseData/getSection", r -> {
            JsonArray items = new JsonArray();
            synchronized (backend.baseDataGrades.sections) {
                for (JsonElement e : backend.baseDataGrades.sections) {
                    JsonObject section = new JsonObject();
                    section.add("sectionId", e.getAsJsonObject().get("sectionId"));
                    section.add("sectionName", e.getAsJsonObject().get("sectionName"));
                    items.add(section);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("items", items);
            return reply;
        });
        backend.on("rest/course/videoReplay", r -> {
            backend.accounts.user(r);
            JsonObject reply = new JsonObject();
            synchronized (this) {
                JsonArray items = replays.get(r.string("sectionId"));
                reply.add("items", items == null ? new JsonArray() : copy(items));
            }
            return reply;
        });
        backend.on("rest/course/videoReplayCount", r -> {
            JsonObject count = copy(r.data);
            count.addProperty("uid", backend.accounts.user(r).get("uid").getAsString());
            synchronized (this) {
                replayCounts.add(count);
            }
            return new JsonObject();
        });
        backend.on("rest/course/lessoning", r -> {
            String uid = backend.accounts.user(r).get("uid").getAsString();
            synchronized (this) {
                JsonObject lesson = lessons.get(uid);
                return lesson == null ? new JsonObject() : copy(lesson);
            }
        });
        backend.on("rest/course/syncPlaybackUrl", r -> {
            backend.accounts.user(r);
            JsonElement urls = r.data.get("courseDataUrl");
            synchronized (this) {
                JsonObject playback = playback(r.string("courseId"));
                playback.add("courseDataUrl", urls != null && urls.isJsonArray() ? urls : new JsonArray());
            }
            return new JsonObject();
        });
        backend.on("rest/course/getPlayInfo", r -> {
            backend.accounts.user(r);
            synchronized (this) {
                return copy(playback(r.string("courseId")));
            }
        });
        backend.on("rest/course/downloadVideo", r -> {
            backend.accounts.user(r);
            synchronized (this) {
                JsonObject video = copy(playback(r.string("courseId")));
                video.addProperty("courseId", r.string("courseId"));
                return video;
            }
        });
    }

    /** Adds a replay video to a section's list. */
    public synchronized JsonObject addReplay(String sectionId, String videoId, String title, String url) {
        JsonObject replay = new JsonObject();
        replay.addProperty("videoId", videoId);
        replay.addProperty("title", title);
        replay.addProperty("url", url);
        if (!replays.containsKey(sectionId)) {
            replays.put(sectionId, new JsonArray());
        }
        replays.get(sectionId).add(replay);
        return replay;
    }

    /** Sets the lesson the user is in now (null: none). */
    public synchronized void setLesson(JsonObject user, JsonObject lesson) {
        lessons.put(user.get("uid").getAsString(), lesson);
    }

    /** Sets the name a course's playback info carries. */
    public synchronized void setCourseName(String courseId, String courseName) {
        playback(courseId).addProperty("courseName", courseName);
    }

    /** The play counts the app reported, oldest first. */
    public synchronized List<JsonObject> replayCounts() {
        return new ArrayList<JsonObject>(replayCounts);
    }

    @SuppressWarnings("unchecked")
    private static <T extends JsonElement> T copy(T e) {
        return (T) new JsonParser().parse(e.toString());
    }

    private JsonObject playback(String courseId) {
        JsonObject playback = playbacks.get(courseId);
        if (playback == null) {
            playback = new JsonObject();
            playback.addProperty("courseName", "");
            playback.add("courseDataUrl", new JsonArray());
            playbacks.put(courseId, playback);
        }
        return playback;
    }
}
