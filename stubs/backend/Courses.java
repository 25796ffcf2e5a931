// Stand-in for the backend's course service: 1v1 sketches and their lessons, the timetable,
// appointments and reminders, grades and subjects, teacher pages and follows, hot courses (the
// sketches with the most lessons held first) and a teacher's schedules (their sketches), kept in
// memory by BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Courses {
    public static final int LESSON_UNSTARTED = 1;
    public static final int LESSON_IN_CLASS = 2;
    public static final int LESSON_CANCELLED = 3;
    public static final int LESSON_FINISHED = 4;
    static final String REMINDED = "已提醒排课";

    private final BackendServer backend;
    private final List<JsonObject> sketches = new ArrayList<JsonObject>();
    private final List<JsonObject> lessons = new ArrayList<JsonObject>();
    public final List<JsonObject> appointments = new ArrayList<JsonObject>();
    /** uid and sketch id of every "remind me to schedule" request. */
    public final List<String[]> reminders = new ArrayList<String[]>();
    private final Map<String, JsonObject> teachers = new HashMap<String, JsonObject>();
    private final Map<String, List<JsonObject>> teacherCourses = new HashMap<String, List<JsonObject>>();
    private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
    public final JsonArray grades = new JsonArray();
    public final JsonArray subjects = new JsonArray();
    private int nextId = 1;

    Courses(BackendServer backend) {
        this.backend = backend;
        String[] gradeNames = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
        for (int i = 0; i < gradeNames.length; i++) {
            JsonObject grade = new JsonObject();
            grade.addProperty("id", String.valueOf(i + 1));
            grade.addProperty("name", gradeNames[i]);
            grade.addProperty("sectionId", 1);
            grades.add(grade);
        }
        String[] subjectNames = {"语文", "数学", "英语"};
        for (int i = 0; i < subjectNames.length; i++) {
            JsonObject subject = new JsonObject();
            subject.addProperty("id", i + 1);
            subject.addProperty("name", subjectNames[i]);
            subjects.add(subject);
        }
        backend.on("rest/baseData/getCommonGradeAndSubject", r -> {
            JsonObject reply = new JsonObject();
            reply.add("grades", grades);
            reply.add("subjects", subjects);
            return reply;
        });
        backend.on("rest/course/stay", this::stay);
        backend.on("rest/course/all", r -> {
            String uid = uid(r);
            return items(page(matching(s -> uid.equals(str(s, "stuId")) || uid.equals(str(s, "teaId")), r.string("keyword")), r));
        });
        backend.on("rest/course/adminAll", r -> items(page(matching(s -> matches(s, "subjectId", r.string("subjectId"))
                && matches(s, "gradeId", r.string("gradeId"))
                && (r.number("sketchType", -1) < 0 || s.get("sketchType").getAsLong() == r.number("sketchType", -1)), r.string("keyword")), r)));
        backend.on("rest/course/detail", r -> {
            uid(r);
            return sketch(r.string("sketchId"));
        });
        backend.on("rest/course/detailList", r -> {
            uid(r);
            return items(lessonsWhere(l -> l.get("sketchId").getAsString().equals(r.string("sketchId"))));
        });
        backend.on("rest/course/viewChangeStatus", r -> {
            uid(r);
            JsonObject reply = new JsonObject();
            reply.addProperty("changeStatusText", str(sketch(r.string("sketchId")), "changeStatusText"));
            return reply;
        });
        backend.on("rest/course/remind", r -> {
            String uid = uid(r);
            JsonObject sketch = sketch(r.string("sketchId"));
            synchronized (this) {
                reminders.add(new String[]{uid, r.string("sketchId")});
                sketch.addProperty("changeStatusText", REMINDED);
            }
            return new JsonObject();
        });
        backend.on("rest/course/calander", r -> {
            String uid = uid(r);
            long start = r.number("month", 0);
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(start);
            end.add(Calendar.MONTH, 1);
            JsonArray dates = new JsonArray();
            for (JsonObject lesson : lessonsWhere(l -> isOwn(l, uid))) {
                long t = lesson.get("startTime").getAsLong();
                if (t >= start && t < end.getTimeInMillis()) {
                    dates.add(new JsonPrimitive(t));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("dates", dates);
            return reply;
        });
        backend.on("rest/course/calanderDay", r -> {
            String uid = uid(r);
            long start = r.number("date", 0);
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(start);
            end.add(Calendar.DAY_OF_MONTH, 1);
            return items(lessonsWhere(l -> isOwn(l, uid) && l.get("startTime").getAsLong() >= start
                    && l.get("startTime").getAsLong() < end.getTimeInMillis()));
        });
        backend.on("rest/course/queryClassroom", r -> {
            String uid = uid(r);
            List<JsonObject> found = lessonsWhere(l -> isOwn(l, uid) && str(l, "courseId").equals(r.string("courseId")));
            if (found.isEmpty()) {
                // not a one-to-one lesson: a group course's classroom, or none
                return backend.classrooms.groupClassroom(uid, r.string("courseId"));
            }
            JsonObject room = new JsonObject();
            room.addProperty("classroomId", "room-" + r.string("courseId"));
            room.addProperty("status", found.get(0).get("classroomStatus").getAsInt());
            room.addProperty("type", 1);
            return room;
        });
        backend.on("rest/course/isAppointment", r -> {
            String uid = uid(r);
            JsonObject reply = new JsonObject();
            synchronized (this) {
                reply.addProperty("isAppointment", appointments.stream().anyMatch(a -> uid.equals(str(a, "uid"))) ? 1 : 0);
            }
            return reply;
        });
        backend.on("rest/course/appointment", r -> {
            JsonObject appointment = copy(r.data);
            appointment.addProperty("uid", uid(r));
            synchronized (this) {
                appointments.add(appointment);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("notice", "预约成功");
            reply.addProperty("tips", "课程顾问将在24小时内联系" + str(appointment, "studentName"));
            reply.addProperty("assistantWX", "lesson_adviser");
            return reply;
        });
        backend.on("rest/course/teacherInfo", r -> {
            String uid = uid(r);
            JsonObject teacher;
            synchronized (this) {
                teacher = teachers.get(r.string("teacherId"));
                if (teacher == null) {
                    throw new BackendServer.Failure(BackendServer.FAILURE, "老师不存在");
                }
                teacher = copy(teacher);
                teacher.addProperty("fans", followers(r.string("teacherId")));
                teacher.addProperty("isFollowing", follows(uid).contains(r.string("teacherId")) ? 1 : 0);
            }
            return teacher;
        });
        backend.on("rest/course/teacherFollow", r -> {
            String uid = uid(r);
            synchronized (this) {
                if (!teachers.containsKey(r.string("teacherId"))) {
                    throw new BackendServer.Failure(BackendServer.FAILURE, "老师不存在");
                }
                if (r.number("follow", 0) == 1) {
                    follows(uid).add(r.string("teacherId"));
                } else {
                    follows(uid).remove(r.string("teacherId"));
                }
            }
            return new JsonObject();
        });
        backend.on("rest/course/stuList", r -> {
            uid(r);
            List<JsonObject> courses;
            synchronized (this) {
                courses = new ArrayList<JsonObject>(teacherCourses.getOrDefault(r.string("teacherId"), new ArrayList<JsonObject>()));
            }
            return items(page(courses, r));
        });
        backend.on("rest/course/stuListDync", r -> {
            uid(r);
            Set<String> ids = new HashSet<String>();
            JsonArray asked = r.data.has("items") ? r.data.getAsJsonArray("items") : new JsonArray();
            for (int i = 0; i < asked.size(); i++) {
                ids.add(asked.get(i).getAsJsonObject().get("sketchId").getAsString());
            }
            List<JsonObject> found = new ArrayList<JsonObject>();
            synchronized (this) {
                for (List<JsonObject> courses : teacherCourses.values()) {
                    for (JsonObject course : courses) {
                        if (ids.contains(str(course, "sketchId"))) {
                            found.add(course);
                        }
                    }
                }
            }
            return items(found);
        });
        backend.on("rest/course/hot", r -> {
            List<JsonObject> sketches = matching(s -> true, null);
            sketches.sort(Comparator.comparingInt(s -> -s.get("pastCourseCount").getAsInt()));
            List<JsonObject> hot = new ArrayList<JsonObject>();
            for (JsonObject sketch : sketches) {
                JsonObject course = new JsonObject();
                for (String key : new String[]{"sketchId", "title", "subjectId", "subjectName", "gradeId", "courseCount", "status"}) {
                    course.add(key, sketch.get(key));
                }
                long[] span = span(sketch);
                course.addProperty("startTime", span[0]);
                course.addProperty("endTime", span[1]);
                JsonObject teacher = new JsonObject();
                teacher.addProperty("teaId", str(sketch, "teaId"));
                teacher.addProperty("teaName", str(sketch, "teaName"));
                JsonArray teachers = new JsonArray();
                teachers.add(teacher);
                course.add("teachers", teachers);
                hot.add(course);
            }
            return items(page(hot, r));
        });
        backend.on("rest/schedule/findTeacherSchedule", r -> {
            String uid = uid(r);
            List<JsonObject> schedules = new ArrayList<JsonObject>();
            for (JsonObject sketch : matching(s -> uid.equals(str(s, "teaId")), null)) {
                JsonObject schedule = new JsonObject();
                long id = Long.parseLong(str(sketch, "sketchId").substring(1));
                schedule.addProperty("sketchId", id);
                schedule.addProperty("scheduleId", id);
                for (String key : new String[]{"title", "teaId", "teaName", "stuId", "stuName"}) {
                    schedule.add(key, sketch.get(key));
                }
                long[] span = span(sketch);
                schedule.addProperty("beginDate", span[0]);
                schedule.addProperty("endDate", span[1]);
                int past = sketch.get("pastCourseCount").getAsInt();
                int count = sketch.get("courseCount").getAsInt();
                schedule.addProperty("complete", past >= count ? 1 : 0);
                schedule.addProperty("progress", past + "/" + count);
                schedules.add(schedule);
            }
            return items(page(schedules, r));
        });
    }

    /** Start of a sketch's first lesson and end of its last (0 and 0 without lessons). */
    private long[] span(JsonObject sketch) {
        List<JsonObject> held = lessonsWhere(l -> str(l, "sketchId").equals(str(sketch, "sketchId")));
        return held.isEmpty() ? new long[2] : new long[]{held.get(0).get("startTime").getAsLong(),
                held.get(held.size() - 1).get("endTime").getAsLong()};
    }

    /**
     * Adds a 1v1 sketch (a bought course of several lessons) of a student with a teacher, both users of
     * Accounts, in a subject and grade of the base data; it has no assistant unless a test gives one.
     */
    public synchronized JsonObject addSketch(JsonObject student, JsonObject teacher, String title, String subjectId,
            String gradeId, int sketchType, int courseCount) {
        JsonObject sketch = new JsonObject();
        sketch.addProperty("sketchId", "s" + nextId++);
        sketch.addProperty("title", title);
        sketch.addProperty("subTitle", title);
        sketch.addProperty("stuId", str(student, "uid"));
        sketch.addProperty("stuName", str(student, "name"));
        sketch.addProperty("teaId", str(teacher, "uid"));
        sketch.addProperty("teaName", str(teacher, "name"));
        sketch.addProperty("courseCount", courseCount);
        sketch.addProperty("pastCourseCount", 0);
        sketch.addProperty("status", 2);
        sketch.addProperty("sketchType", sketchType);
        sketch.addProperty("gradeId", gradeId);
        sketch.addProperty("gradeName", name(grades, gradeId));
        sketch.addProperty("subjectId", subjectId);
        sketch.addProperty("subjectName", name(subjects, subjectId));
        sketch.addProperty("changeStatusText", "");
        sketches.add(sketch);
        return sketch;
    }

    /** Adds a lesson to a sketch; a finished lesson counts as past in its sketch. */
    public synchronized JsonObject addLesson(String sketchId, String title, long startTime, int status) {
        JsonObject sketch = sketch(sketchId);
        JsonObject lesson = new JsonObject();
        lesson.addProperty("courseId", "c" + nextId++);
        lesson.addProperty("sketchId", sketchId);
        lesson.addProperty("title", title);
        lesson.addProperty("subjectName", str(sketch, "subjectName"));
        for (String key : new String[]{"teaId", "teaName", "stuId", "stuName", "assistantId"}) {
            lesson.addProperty(key, str(sketch, key));
        }
        lesson.addProperty("startTime", startTime);
        lesson.addProperty("endTime", startTime + 3600000L);
        lesson.addProperty("status", status);
        lesson.addProperty("classroomStatus", status == LESSON_IN_CLASS ? 1 : 0);
        lesson.addProperty("coursewareStatus", 1);
        lesson.addProperty("evaluateStatus", 0);
        lessons.add(lesson);
        if (status == LESSON_FINISHED) {
            sketch.addProperty("pastCourseCount", sketch.get("pastCourseCount").getAsInt() + 1);
        }
        return lesson;
    }

    /** The lesson's student rated it: its evaluateStatus becomes the rating (1 good, 2 normal, 3 bad). */
    synchronized void markRated(String courseId, int exp) {
        for (JsonObject lesson : lessons) {
            if (str(lesson, "courseId").equals(courseId)) {
                lesson.addProperty("evaluateStatus", exp);
            }
        }
    }

    /** Adds a teacher whose page users can open and follow. */
    public synchronized JsonObject addTeacher(String teaId, String name, String description) {
        JsonObject teacher = new JsonObject();
        teacher.addProperty("teaId", teaId);
        teacher.addProperty("teaName", name);
        teacher.addProperty("teaHeadImg", "");
        teacher.addProperty("teaRate", "100%");
        teacher.addProperty("students", 0);
        teacher.addProperty("description", description);
        teacher.addProperty("onceLessonCount", 0);
        teacher.addProperty("multiLessonCount", 0);
        teachers.put(teaId, teacher);
        teacherCourses.put(teaId, new ArrayList<JsonObject>());
        return teacher;
    }

    /** Adds a class course the teacher gives, listed on the teacher's page. */
    public synchronized JsonObject addTeacherCourse(String teaId, String title, long startTime) {
        JsonObject course = new JsonObject();
        course.addProperty("sketchId", "t" + nextId++);
        course.addProperty("title", title);
        course.addProperty("startTime", startTime);
        course.addProperty("endTime", startTime + 3600000L);
        course.addProperty("price", "99");
        course.addProperty("applyCount", 0);
        course.addProperty("type", 1);
        course.addProperty("status", 1);
        teacherCourses.get(teaId).add(course);
        JsonObject teacher = teachers.get(teaId);
        teacher.addProperty("multiLessonCount", teacherCourses.get(teaId).size());
        return course;
    }

    public synchronized boolean isFollowing(String uid, String teaId) {
        return follows(uid).contains(teaId);
    }

    private Object stay(BackendServer.Request r) {
        String uid = uid(r);
        List<JsonObject> stay = lessonsWhere(l -> isOwn(l, uid)
                && (l.get("status").getAsInt() == LESSON_UNSTARTED || l.get("status").getAsInt() == LESSON_IN_CLASS));
        return items(page(stay, r));
    }

    private String uid(BackendServer.Request r) {
        return backend.accounts.user(r).get("uid").getAsString();
    }

    private static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    private static boolean isOwn(JsonObject lesson, String uid) {
        return uid.equals(str(lesson, "stuId")) || uid.equals(str(lesson, "teaId")) || uid.equals(str(lesson, "assistantId"));
    }

    private static boolean matches(JsonObject sketch, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || "0".equals(wanted) || wanted.equals(str(sketch, key));
    }

    private synchronized List<JsonObject> matching(java.util.function.Predicate<JsonObject> filter, String keyword) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject sketch : sketches) {
            if (filter.test(sketch) && (keyword == null || keyword.isEmpty() || str(sketch, "title").contains(keyword))) {
                found.add(sketch);
            }
        }
        return found;
    }

    private synchronized List<JsonObject> lessonsWhere(java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject lesson : lessons) {
            if (filter.test(lesson)) {
                found.add(lesson);
            }
        }
        found.sort(Comparator.comparingLong(l -> l.get("startTime").getAsLong()));
        return found;
    }

    private synchronized JsonObject sketch(String sketchId) {
        for (JsonObject sketch : sketches) {
            if (str(sketch, "sketchId").equals(sketchId)) {
                return sketch;
            }
        }
        throw new BackendServer.Failure(BackendServer.FAILURE, "课程不存在");
    }

    private Set<String> follows(String uid) {
        Set<String> set = follows.get(uid);
        if (set == null) {
            set = new HashSet<String>();
            follows.put(uid, set);
        }
        return set;
    }

    private int followers(String teaId) {
        int count = 0;
        for (Set<String> set : follows.values()) {
            count += set.contains(teaId) ? 1 : 0;
        }
        return count;
    }

    private static List<JsonObject> page(List<JsonObject> list, BackendServer.Request r) {
        int pageNo = (int) r.number("pageNo", 1);
        int pageSize = (int) r.number("pageSize", 20);
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return list.subList(Math.min(from, list.size()), Math.min(from + pageSize, list.size()));
    }

    /** The name of the grade or subject with the id, "" when there is none. */
    private static String name(JsonArray table, String id) {
        for (int i = 0; i < table.size(); i++) {
            if (str(table.get(i).getAsJsonObject(), "id").equals(id)) {
                return str(table.get(i).getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject items(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("items", array);
        return reply;
    }
}
