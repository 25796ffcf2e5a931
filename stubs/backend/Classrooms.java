// Stand-in for the backend's classroom service: class times, coursewares, saved classroom ids,
// lesson start/end status, pictures synced in class, time-in-class statistics, the live-media keys, class notices and chat mutes,
// and group courses with their steps, kept in memory by BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Classrooms {
    public static final int CLASS_STARTED = 1;
    public static final int CLASS_OVER = 2;

    private final BackendServer backend;
    /** Per course id: startTime, endTime, status, and sketchId once its classroom was saved. */
    private final Map<String, JsonObject> classes = new HashMap<String, JsonObject>();
    /** Per course id: the courseware images of each kind ("teacher", "assistant", "pictures"). */
    private final Map<String, Map<String, JsonArray>> coursewares = new HashMap<String, Map<String, JsonArray>>();
    /** Every classStatistics report: uid, courseId, startTime, endTime, classTime. */
    public final List<JsonObject> statistics = new ArrayList<JsonObject>();
    /** Per account and course: the keys handed out. */
    private final Map<String, JsonObject> keys = new HashMap<String, JsonObject>();
    /** Per course id: the class notice last published. */
    private final Map<String, String> notices = new HashMap<String, String>();
    /** Per course id: the chat mute state last uploaded (type 1 all, 2 some, 0 none; disableUsers). */
    public final Map<String, JsonObject> mutes = new HashMap<String, JsonObject>();
    /** Per course id: a group course (title, teaId, teaName, members' uids and a replay's videoUrl). */
    private final Map<String, JsonObject> groupCourses = new LinkedHashMap<String, JsonObject>();

    Classrooms(BackendServer backend) {
        this.backend = backend;
        backend.on("rest/course/classtime", r -> {
            uid(r);
            JsonObject room = room(r.string("courseId"));
            JsonObject reply = new JsonObject();
            synchronized (this) {
                // the lesson's real start and end, 0 until the teacher reports them (classStatus)
                reply.addProperty("startTime", room.has("startedAt") ? room.get("startedAt").getAsLong() : 0L);
                reply.addProperty("endTime", room.has("endedAt") ? room.get("endedAt").getAsLong() : 0L);
            }
            reply.addProperty("sysTime", System.currentTimeMillis());
            return reply;
        });
        backend.on("rest/course/coursewares", r -> {
            uid(r);
            String courseId = r.string("courseId");
            synchronized (this) {
                Map<String, JsonArray> kinds = coursewares.get(courseId);
                if (r.data.has("pageNo")) {
                    // the one-to-many form: one list of images, paged
                    JsonArray all = kinds == null || !kinds.containsKey("teacher") ? new JsonArray() : kinds.get("teacher");
                    int size = (int) r.number("pageSize", Integer.MAX_VALUE);
                    int from = (int) Math.max(0, (r.number("pageNo", 1) - 1) * size);
                    JsonArray items = new JsonArray();
                    for (int i = from; i < all.size() && i < from + (long) size; i++) {
                        items.add(all.get(i));
                    }
                    JsonObject reply = new JsonObject();
                    reply.add("items", items);
                    return reply;
                }
                JsonObject reply = new JsonObject();
                for (String kind : new String[]{"teacher", "assistant", "pictures"}) {
                    JsonObject list = new JsonObject();
                    list.add("coursewares", kinds == null || !kinds.containsKey(kind) ? new JsonArray() : kinds.get(kind));
                    reply.add(kind, list);
                }
                return reply;
            }
        });
        backend.on("rest/course/saveClassroom", r -> {
            uid(r);
            JsonObject room = room(r.string("courseId"));
            synchronized (this) {
                room.addProperty("sketchId", r.string("sketchId"));
                room.addProperty("saved", true);
            }
            return new JsonObject();
        });
        backend.on("rest/course/classStatus", r -> {
            uid(r);
            JsonObject room = room(r.string("courseId"));
            synchronized (this) {
                room.addProperty("status", (int) r.number("status", 0));
                room.addProperty(room.get("status").getAsInt() == CLASS_OVER ? "endedAt" : "startedAt", System.currentTimeMillis());
            }
            return new JsonObject();
        });
        backend.on("rest/course/sync", r -> {
            uid(r);
            String courseId = r.string("courseId");
            room(courseId);
            // a picture shown in class joins the lesson's pictures; picCount counts it
            JsonObject reply = new JsonObject();
            reply.addProperty("picCount", addCourseware(courseId, "pictures", r.string("picUrl")).get("imgOrder").getAsInt() + 1);
            return reply;
        });
        backend.on("rest/course/classStatistics", r -> {
            JsonObject report = new JsonObject();
            report.addProperty("uid", uid(r));
            report.addProperty("courseId", r.string("courseId"));
            report.addProperty("startTime", r.number("startTime", 0));
            report.addProperty("endTime", r.number("endTime", 0));
            report.addProperty("classTime", r.number("classTime", 0));
            synchronized (this) {
                statistics.add(report);
            }
            return new JsonObject();
        });
        backend.on("rest/course/meetingNotice", r -> {
            uid(r);
            JsonObject reply = new JsonObject();
            synchronized (this) {
                reply.addProperty("content", notices.getOrDefault(r.string("courseId"), ""));
            }
            return reply;
        });
        backend.on("rest/course/sendMeetingNotice", r -> {
            uid(r);
            String content = r.string("content");
            JsonObject reply = new JsonObject();
            synchronized (this) {
                if (content == null || content.trim().isEmpty()) {
                    reply.addProperty("status", 0);
                } else {
                    notices.put(r.string("courseId"), content);
                    reply.addProperty("status", 1);
                }
            }
            return reply;
        });
        backend.on("rest/course/disableSendMsg", r -> {
            uid(r);
            JsonObject mute = new JsonObject();
            mute.addProperty("type", (int) r.number("type", 0));
            mute.addProperty("disableUsers", r.string("disableUsers") == null ? "" : r.string("disableUsers"));
            synchronized (this) {
                mutes.put(r.string("courseId"), mute);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 1);
            return reply;
        });
        backend.on("rest/course/my", r -> {
            String uid = uid(r);
            JsonArray items = new JsonArray();
            synchronized (this) {
                for (JsonObject course : groupCourses.values()) {
                    if (isMember(course, uid)) {
                        JsonObject item = new JsonObject();
                        for (String key : new String[]{"courseId", "title", "teaId", "teaName"}) {
                            item.add(key, course.get(key));
                        }
                        JsonObject room = room(course.get("courseId").getAsString());
                        item.add("startTime", room.get("startTime"));
                        item.add("endTime", room.get("endTime"));
                        items.add(item);
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("items", items);
            return reply;
        });
        backend.on("rest/course/status", r -> {
            JsonObject user = backend.accounts.user(r);
            boolean teacher = user.get("role").getAsInt() == Accounts.ROLE_TEACHER;
            String courseId = r.string("courseId");
            JsonArray items = new JsonArray();
            synchronized (this) {
                JsonObject course = groupCourse(courseId, user.get("uid").getAsString());
                if (teacher) {
                    boolean ready = coursewares.containsKey(courseId) && coursewares.get(courseId).containsKey("teacher");
                    items.add(step(10, "备课", ready ? 101 : 100, ready ? "课件已上传" : "请上传课件", null, null));
                }
                int status = groupStatus(courseId);
                items.add(step(20, "上课", status == 2 ? 201 : status == 3 ? 202 : 200,
                        status == 2 ? "正在上课，点击进入教室" : status == 3 ? "课程已结束" : "未到上课时间",
                        "classroomId", status == 2 ? "room-" + courseId : null));
                String video = course.has("videoUrl") ? course.get("videoUrl").getAsString() : null;
                items.add(step(30, "回看", video != null ? 302 : 300, video != null ? "点击观看回看" : "暂无回看", "videoUrl", video));
                if (!teacher) {
                    boolean rated = backend.ratings.studentRating(courseId) != null;
                    items.add(step(40, "评价", rated ? 401 : 400, rated ? "已评价" : "评价本节课", null, null));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("items", items);
            return reply;
        });
        backend.on("rest/course/getdynamickey", r -> {
            uid(r);
            String key = r.string("account") + "/" + r.string("courseId");
            synchronized (this) {
                JsonObject reply = keys.get(key);
                if (reply == null) {
                    reply = new JsonObject();
                    reply.addProperty("signalingKey", UUID.randomUUID().toString());
                    reply.addProperty("recordingKey", UUID.randomUUID().toString());
                    reply.addProperty("channelKey", UUID.randomUUID().toString());
                    keys.put(key, reply);
                }
                return reply;
            }
        });
    }

    /** Schedules the class of a lesson: its time span; classtime reports when it really started and ended. */
    public synchronized void schedule(String courseId, long startTime, long endTime) {
        JsonObject room = classes.get(courseId);
        if (room == null) {
            room = new JsonObject();
            room.addProperty("status", 0);
            classes.put(courseId, room);
        }
        room.addProperty("startTime", startTime);
        room.addProperty("endTime", endTime);
        if (startTime <= System.currentTimeMillis() && !room.has("startedAt")) {
            // a lesson scheduled in the past is under way: its teacher started it on time
            room.addProperty("startedAt", startTime);
        }
    }

    /** Adds a courseware page of a kind ("teacher", "assistant" or "pictures") to a lesson. */
    public synchronized JsonObject addCourseware(String courseId, String kind, String url) {
        Map<String, JsonArray> kinds = coursewares.get(courseId);
        if (kinds == null) {
            kinds = new HashMap<String, JsonArray>();
            coursewares.put(courseId, kinds);
        }
        JsonArray list = kinds.get(kind);
        if (list == null) {
            list = new JsonArray();
            kinds.put(kind, list);
        }
        JsonObject image = new JsonObject();
        image.addProperty("imageBeanId", list.size() + 1);
        image.addProperty("original", url);
        image.addProperty("thumbnail", url);
        image.addProperty("imgType", 2);
        image.addProperty("imgOrder", list.size());
        list.add(image);
        return image;
    }

    /**
     * Adds a group course of a teacher and students (users of Accounts) whose lesson was scheduled with
     * schedule(); it is listed for them as their group course.
     */
    public synchronized void addGroupCourse(String courseId, String title, JsonObject teacher, JsonObject... students) {
        JsonObject course = new JsonObject();
        course.addProperty("courseId", courseId);
        course.addProperty("title", title);
        course.add("teaId", teacher.get("uid"));
        course.add("teaName", teacher.get("name"));
        JsonArray members = new JsonArray();
        members.add(teacher.get("uid"));
        for (JsonObject student : students) {
            members.add(student.get("uid"));
        }
        course.add("members", members);
        groupCourses.put(courseId, course);
    }

    /** Gives a group course the video of its lesson to watch again. */
    public synchronized void addReplay(String courseId, String videoUrl) {
        groupCourses.get(courseId).addProperty("videoUrl", videoUrl);
    }

    /** The classroom of a group course for one of its members: status 1 before, 2 while open, 3 after; type 1. */
    synchronized JsonObject groupClassroom(String uid, String courseId) {
        groupCourse(courseId, uid);
        JsonObject room = new JsonObject();
        room.addProperty("classroomId", "room-" + courseId);
        room.addProperty("status", groupStatus(courseId));
        room.addProperty("type", 1);
        return room;
    }

    /** The classroom is open from the lesson's start until 30 minutes after its end, unless its teacher ended it. */
    private int groupStatus(String courseId) {
        JsonObject room = room(courseId);
        long now = System.currentTimeMillis();
        if (room.get("status").getAsInt() == CLASS_OVER || now >= room.get("endTime").getAsLong() + 30 * 60000L) {
            return 3;
        }
        return now >= room.get("startTime").getAsLong() ? 2 : 1;
    }

    private JsonObject groupCourse(String courseId, String uid) {
        JsonObject course = groupCourses.get(courseId);
        if (course == null || !isMember(course, uid)) {
            throw new BackendServer.Failure(BackendServer.FAILURE, "课程不存在");
        }
        return course;
    }

    private static boolean isMember(JsonObject course, String uid) {
        return course.getAsJsonArray("members").contains(new JsonPrimitive(uid));
    }

    /** A step of a group course as the app reads it, with one value in its stepExt when given. */
    private static JsonObject step(int stepNum, String title, int status, String desc, String extKey, String extValue) {
        JsonObject step = new JsonObject();
        step.addProperty("stepNum", stepNum);
        step.addProperty("stepTitle", title);
        step.addProperty("stepStatus", status);
        step.addProperty("stepDesc", desc);
        if (extValue != null) {
            JsonObject ext = new JsonObject();
            ext.addProperty(extKey, extValue);
            step.add("stepExt", ext);
        }
        return step;
    }

    /** The class notice of a lesson, or null. */
    public synchronized String notice(String courseId) {
        return notices.get(courseId);
    }

    /** The class status last reported (1 started, 2 over), or 0. */
    public synchronized int status(String courseId) {
        JsonObject room = classes.get(courseId);
        return room == null ? 0 : room.get("status").getAsInt();
    }

    private synchronized JsonObject room(String courseId) {
        JsonObject room = classes.get(courseId);
        if (room == null) {
            throw new BackendServer.Failure(BackendServer.FAILURE, "课程不存在");
        }
        return room;
    }

    private String uid(BackendServer.Request r) {
        return backend.accounts.user(r).get("uid").getAsString();
    }
}
