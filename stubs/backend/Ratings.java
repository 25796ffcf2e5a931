// Stand-in for the backend's rating service: students rate a lesson (good / normal / bad + comment),
// teachers rate the student with the tag template + comment, students of a group course comment on its
// teacher (rest/course/comment); kept in memory by BackendServer, keyed by the course id the app sends.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ratings {
    /** The tag template teachers fill in: items of exps (detailId, isMulti) with their labels; not changed once built. */
    public final JsonArray template = new JsonArray();
    /** courseId -> the student's rating {evaluate, exp, ts, fromUid, targetUid}. */
    private final Map<String, JsonObject> byStudent = new HashMap<String, JsonObject>();
    /** courseId -> the teacher's rating as posted {evaluate, expItems, ts, fromUid, targetUid}. */
    private final Map<String, JsonObject> byTeacher = new HashMap<String, JsonObject>();
    /** courseId -> the students' comments on its teacher as posted {commentUid, appraise, exp} plus the sender's uid. */
    private final Map<String, List<JsonObject>> comments = new HashMap<String, List<JsonObject>>();

    Ratings(BackendServer backend) {
        template.add(item("1", "课堂表现",
                exp("11", "专注度", 0, "111", "非常专注", "112", "比较专注", "113", "容易分心"),
                exp("12", "互动", 1, "121", "主动提问", "122", "积极回答", "123", "思路清晰", "124", "需要鼓励")));
        template.add(item("2", "知识掌握", exp("21", "掌握牢固", 0), exp("22", "基本掌握", 0), exp("23", "需要巩固", 0)));

        backend.on("rest/course/getEvaluateInfo", r -> {
            backend.accounts.user(r);
            JsonObject reply = new JsonObject();
            reply.add("items", template);
            return reply;
        });
        backend.on("rest/course/postEvaluate", r -> post(backend.accounts.user(r), r.data, backend.courses));
        backend.on("rest/course/comment", r -> {
            JsonObject comment = r.data;
            comment.addProperty("uid", backend.accounts.user(r).get("uid").getAsString());
            synchronized (this) {
                comments.computeIfAbsent(r.string("courseId"), k -> new ArrayList<JsonObject>()).add(comment);
            }
            return new JsonObject();
        });
        backend.on("rest/course/getEvaluateByStudent", r -> {
            backend.accounts.user(r);
            JsonObject rating = studentRating(r.string("courseId"));
            return rating == null ? new JsonObject() : rating;
        });
        backend.on("rest/course/getEvaluateByTeacher", r -> {
            backend.accounts.user(r);
            JsonObject student = studentRating(r.string("courseId"));
            JsonObject teacher = teacherRating(r.string("courseId"));
            JsonObject reply = new JsonObject();
            reply.add("receive", student == null ? new JsonObject() : student);
            if (teacher != null) {
                reply.add("send", teacher);
            }
            return reply;
        });
    }

    /** The comments students posted on the teacher of the course, oldest first. */
    public synchronized List<JsonObject> comments(String courseId) {
        return new ArrayList<JsonObject>(comments.getOrDefault(courseId, new ArrayList<JsonObject>()));
    }

    /** The student's rating of the course, or null. */
    public synchronized JsonObject studentRating(String courseId) {
        return byStudent.get(courseId);
    }

    /**
     * The teacher's rating of the course as the app reads it: the comment and, per template item,
     * the chosen exps with their label titles; null when not rated yet.
     */
    public synchronized JsonObject teacherRating(String courseId) {
        JsonObject posted = byTeacher.get(courseId);
        if (posted == null) {
            return null;
        }
        JsonArray items = new JsonArray();
        for (JsonElement t : template) {
            JsonObject templateItem = t.getAsJsonObject();
            JsonArray expItems = new JsonArray();
            for (JsonElement p : posted.getAsJsonArray("expItems")) {
                JsonObject chosen = p.getAsJsonObject();
                if (!templateItem.get("expId").getAsString().equals(string(chosen, "expId"))) {
                    continue;
                }
                for (JsonElement e : templateItem.getAsJsonArray("expItems")) {
                    JsonObject exp = e.getAsJsonObject();
                    if (exp.get("detailId").getAsString().equals(string(chosen, "detailId"))) {
                        JsonArray labels = new JsonArray();
                        String labelIds = "," + string(chosen, "labelId") + ",";
                        for (JsonElement d : exp.getAsJsonArray("detailItems")) {
                            if (labelIds.contains("," + d.getAsJsonObject().get("labelId").getAsString() + ",")) {
                                labels.add(d.getAsJsonObject().get("title"));
                            }
                        }
                        JsonObject shown = new JsonObject();
                        shown.addProperty("title", exp.get("title").getAsString());
                        shown.add("detailItems", labels);
                        expItems.add(shown);
                    }
                }
            }
            if (expItems.size() > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("title", templateItem.get("title").getAsString());
                item.add("expItems", expItems);
                items.add(item);
            }
        }
        JsonObject rating = new JsonObject();
        rating.addProperty("evaluate", posted.get("evaluate").getAsString());
        rating.add("items", items);
        return rating;
    }

    /**
     * A teacher's post rates the student, anyone else's rates the lesson, which then shows as rated;
     * each course is rated once per side.
     */
    private synchronized JsonObject post(JsonObject user, JsonObject data, Courses courses) {
        String courseId = string(data, "courseId");
        String evaluate = string(data, "evaluate");
        if (courseId == null || evaluate == null || evaluate.isEmpty()) {
            throw new BackendServer.Failure(BackendServer.FAILURE, "评价内容不能为空");
        }
        boolean teacher = user.get("role").getAsInt() == Accounts.ROLE_TEACHER;
        Map<String, JsonObject> ratings = teacher ? byTeacher : byStudent;
        if (ratings.containsKey(courseId)) {
            throw new BackendServer.Failure(BackendServer.FAILURE, "该课程已评价");
        }
        JsonObject rating = new JsonObject();
        rating.addProperty("evaluate", evaluate);
        rating.addProperty("ts", System.currentTimeMillis());
        rating.addProperty("fromUid", user.get("uid").getAsString());
        rating.addProperty("targetUid", string(data, "targetUid"));
        if (teacher) {
            JsonElement expItems = data.get("expItems");
            rating.add("expItems", expItems != null && expItems.isJsonArray() ? expItems : new JsonArray());
        } else {
            int exp = data.has("exp") ? data.get("exp").getAsInt() : 0;
            if (exp < 1 || exp > 3) {
                throw new BackendServer.Failure(BackendServer.FAILURE, "请选择评价类型");
            }
            rating.addProperty("exp", exp);
            courses.markRated(courseId, exp);
        }
        ratings.put(courseId, rating);
        return new JsonObject();
    }

    private static JsonObject item(String expId, String title, JsonObject... exps) {
        JsonObject item = new JsonObject();
        item.addProperty("expId", expId);
        item.addProperty("title", title);
        JsonArray expItems = new JsonArray();
        for (JsonObject exp : exps) {
            expItems.add(exp);
        }
        item.add("expItems", expItems);
        return item;
    }

    /** An exp with its labels given as labelId, title pairs. */
    private static JsonObject exp(String detailId, String title, int isMulti, String... labels) {
        JsonObject exp = new JsonObject();
        exp.addProperty("detailId", detailId);
        exp.addProperty("title", title);
        exp.addProperty("isMulti", isMulti);
        JsonArray detailItems = new JsonArray();
        for (int i = 0; i + 1 < labels.length; i += 2) {
            JsonObject label = new JsonObject();
            label.addProperty("labelId", labels[i]);
            label.addProperty("title", labels[i + 1]);
            detailItems.add(label);
        }
        exp.add("detailItems", detailItems);
        return exp;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
