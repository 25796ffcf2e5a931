// Stand-in for the homework endpoints of the app's backend (rest/homework/...) and for its file
// storage (rest/file/upload raw bytes, rest/v1/uploadFile multipart): homework, answers and marks
// kept in memory, uploaded files served by GET at the returned fileUrl.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Homeworks are kept in insertion order, keyed by id. One nextId counter serves both homework ids
 * and stored-file ids, so they interleave (for example hw1, f2, hw3). list keeps the homework
 * where the caller is the student or the teacher. It treats type 0, and a null, empty or "0"
 * subject or grade, as matching anything. It puts the newest first by inserting at the front, then
 * pages from pageNo 1: pageNo 2 with pageSize 20 returns indices 20 to 39. uploadAnswer accepts
 * answers only while a homework is NOT_SUBMITTED and adds each page through addAnswer, which moves
 * the homework to TO_MARK. done refuses while any answer still has checked 0, then sets MARKED.
 * Each refusal is thrown as a Failure with code FAILURE. uploadMultipart reads the body as
 * ISO-8859-1 so bytes pass through unchanged, and takes the first line as the boundary. It stores
 * only the first part that has a filename and decodes text parts as UTF-8.
 */
public class Homeworks {
    /** homeworkType: given and not submitted, submitted and waiting for marks, marked. */
    public static final int NOT_SUBMITTED = 1;
    public static final int TO_MARK = 2;
    public static final int MARKED = 3;

    private final BackendServer backend;
    private final Map<String, JsonObject> homeworks = new LinkedHashMap<String, JsonObject>();
    private int nextId = 1;
    /** Every multipart upload (rest/v1/uploadFile), oldest first: its text parts (uid, key, bucket) and its fileUrl. */
    public final List<JsonObject> uploads = new ArrayList<JsonObject>();

    public Homeworks(BackendServer backend) {
        this.backend = backend;
        backend.on("rest/homework/list", this::list);
        backend.on("rest/homework/detail", r -> detail(homework(r)));
        backend.on("rest/homework/uploadAnswer", this::uploadAnswer);
        backend.on("rest/homework/check", r -> {
            answer(r).addProperty("checked", r.number("check", 0));
            return alert("");
        });
        backend.on("rest/homework/remark", r -> {
            answer(r).addProperty("remarkPicUrl", r.string("remarkUrl"));
            return alert("");
        });
        backend.on("rest/homework/done", this::done);
        backend.on("rest/file/upload", r -> storeFile(r.query.get("name"), r.body));
        backend.on("rest/v1/uploadFile", r -> {
            JsonObject result = new JsonObject();
            result.add("file", uploadMultipart(r.body));
            return result;
        });
    }

    /** Gives a student a homework from a teacher (both users of Accounts); returns it with its "homeworkId". */
    public synchronized JsonObject addHomework(JsonObject student, JsonObject teacher, String title, String subTitle,
            String subjectId, String gradeId) {
        JsonObject homework = new JsonObject();
        homework.addProperty("homeworkId", "hw" + nextId++);
        homework.addProperty("title", title);
        homework.addProperty("subTitle", subTitle);
        homework.addProperty("teaName", teacher.get("name").getAsString());
        homework.addProperty("stuName", student.get("name").getAsString());
        homework.addProperty("dt", System.currentTimeMillis() + homeworks.size());
        homework.addProperty("homeworkType", NOT_SUBMITTED);
        homework.addProperty("studentUid", student.get("uid").getAsString());
        homework.addProperty("teacherUid", teacher.get("uid").getAsString());
        homework.addProperty("subjectId", subjectId);
        homework.addProperty("gradeId", gradeId);
        JsonArray questions = new JsonArray();
        JsonObject question = new JsonObject();
        question.addProperty("title", title);
        questions.add(question);
        homework.add("homeworks", questions);
        homework.add("answers", new JsonArray());
        homeworks.put(homework.get("homeworkId").getAsString(), homework);
        return homework;
    }

    /** Adds a submitted answer page, as the student's upload does; the homework then waits for marks. */
    public synchronized JsonObject addAnswer(String homeworkId, String picUrl, String picDesc) {
        JsonObject homework = homeworks.get(homeworkId);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", homeworkId + "-a" + (homework.getAsJsonArray("answers").size() + 1));
        answer.addProperty("homeworkId", homeworkId);
        answer.addProperty("picUrl", picUrl);
        answer.addProperty("picDesc", picDesc);
        answer.addProperty("remarkPicUrl", "");
        answer.addProperty("checked", 0);
        homework.getAsJsonArray("answers").add(answer);
        homework.addProperty("homeworkType", TO_MARK);
        return answer;
    }

    public synchronized JsonObject homework(String homeworkId) {
        return homeworks.get(homeworkId);
    }

    private synchronized Object list(BackendServer.Request r) {
        String uid = backend.accounts.user(r).get("uid").getAsString();
        long type = r.number("homeworkType", 0);
        String subjectId = r.string("subjectId");
        String gradeId = r.string("gradeId");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject homework : homeworks.values()) {
            if ((uid.equals(homework.get("studentUid").getAsString()) || uid.equals(homework.get("teacherUid").getAsString()))
                    && (type == 0 || type == homework.get("homeworkType").getAsInt())
                    && matches(subjectId, homework.get("subjectId").getAsString())
                    && matches(gradeId, homework.get("gradeId").getAsString())) {
                found.add(0, homework);
            }
        }
        int pageSize = (int) r.number("pageSize", 20);
        int from = (int) Math.max(0, (r.number("pageNo", 1) - 1) * pageSize);
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + pageSize); i++) {
            JsonObject item = new JsonObject();
            for (String field : Arrays.asList("homeworkId", "title", "subTitle", "teaName", "stuName", "dt", "homeworkType")) {
                item.add(field, found.get(i).get(field));
            }
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        return result;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || "0".equals(wanted) || wanted.equals(value);
    }

    private synchronized Object detail(JsonObject homework) {
        JsonObject result = new JsonObject();
        result.add("homeworkId", homework.get("homeworkId"));
        result.add("homeworkType", homework.get("homeworkType"));
        result.add("homeworks", homework.get("homeworks"));
        result.add("answers", homework.get("answers"));
        return result;
    }

    private synchronized Object uploadAnswer(BackendServer.Request r) {
        JsonObject homework = homework(r);
        if (homework.get("homeworkType").getAsInt() != NOT_SUBMITTED) {
            throw new BackendServer.Failure(BackendServer.FAILURE, "作业已提交");
        }
        JsonElement items = r.data.get("items");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            throw new BackendServer.Failure(BackendServer.FAILURE, "答案为空");
        }
        for (JsonElement item : items.getAsJsonArray()) {
            JsonObject page = item.getAsJsonObject();
            addAnswer(homework.get("homeworkId").getAsString(), string(page, "picUrl"), string(page, "picDesc"));
        }
        return alert("提交成功");
    }

    private synchronized Object done(BackendServer.Request r) {
        JsonObject homework = homework(r);
        for (JsonElement answer : homework.getAsJsonArray("answers")) {
            if (answer.getAsJsonObject().get("checked").getAsInt() == 0) {
                throw new BackendServer.Failure(BackendServer.FAILURE, "还有未批改的答案");
            }
        }
        homework.addProperty("homeworkType", MARKED);
        return alert("");
    }

    private synchronized JsonObject homework(BackendServer.Request r) {
        backend.accounts.user(r);
        JsonObject homework = homeworks.get(r.string("homeworkId"));
        if (homework == null) {
            throw new BackendServer.Failure(BackendServer.FAILURE, "作业不存在");
        }
        return homework;
    }

    private synchronized JsonObject answer(BackendServer.Request r) {
        for (JsonElement answer : homework(r).getAsJsonArray("answers")) {
            if (answer.getAsJsonObject().get("id").getAsString().equals(r.string("answerId"))) {
                return answer.getAsJsonObject();
            }
        }
        throw new BackendServer.Failure(BackendServer.FAILURE, "答案不存在");
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject alert(String alert) {
        JsonObject result = new JsonObject();
        result.addProperty("alert", alert);
        return result;
    }

    /** Stores the bytes so GET serves them; returns {fileName, fileUrl, id}. */
    private synchronized JsonObject storeFile(String name, byte[] content) {
        String id = "f" + nextId++;
        String fileName = name == null || name.isEmpty() ? id : name.replaceAll("^/+", "");
        JsonObject file = new JsonObject();
        file.addProperty("fileName", fileName.substring(fileName.lastIndexOf('/') + 1));
        file.addProperty("fileUrl", backend.putFile("files/" + id + "/" + fileName, content));
        file.addProperty("id", Integer.parseInt(id.substring(1)));
        return file;
    }

    /** Stores the first part of a multipart/form-data body that carries a filename; adds it to uploads with the text parts. */
    private JsonObject uploadMultipart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = text.substring(0, text.indexOf("\r\n"));
        JsonObject upload = new JsonObject();
        JsonObject file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("filename=\"");
            int fieldAt = part.indexOf("name=\"");
            String content = headerEnd > 0 ? part.substring(headerEnd + 4, part.length() - 2) : "";
            if (headerEnd > 0 && nameAt > 0 && nameAt < headerEnd && file == null) {
                String fileName = part.substring(nameAt + 10, part.indexOf('"', nameAt + 10));
                file = storeFile(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (headerEnd > 0 && fieldAt > 0 && fieldAt < headerEnd && (nameAt < 0 || nameAt > headerEnd)) {
                upload.addProperty(part.substring(fieldAt + 6, part.indexOf('"', fieldAt + 6)),
                        new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (file == null) {
            throw new BackendServer.Failure(BackendServer.FAILURE, "no file");
        }
        upload.add("fileUrl", file.get("fileUrl"));
        synchronized (uploads) {
            uploads.add(upload);
        }
        return file;
    }
}
