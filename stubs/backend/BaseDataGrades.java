// Stand-in for the backend's base-data service, school part: sections (学段) with their grades and
// subjects, kept in memory by BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class BaseDataGrades {
    /** One entry per section: sectionId, sectionName, grades [{id, name}], subjects [{id, name}]. */
    public final JsonArray sections = new JsonArray();

    BaseDataGrades(BackendServer backend) {
        addSection(1, "小学", new String[]{"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"},
                new String[]{"语文", "数学", "英语"});
        addSection(2, "初中", new String[]{"初一", "初二", "初三"},
                new String[]{"语文", "数学", "英语", "物理", "化学"});
        addSection(3, "高中", new String[]{"高一", "高二", "高三"},
                new String[]{"语文", "数学", "英语", "物理", "化学", "生物"});
        backend.on("rest/baseData/getSectionGradeAndSubject", r -> {
            JsonObject reply = new JsonObject();
            synchronized (sections) {
                reply.add("items", new JsonParser().parse(sections.toString()));
            }
            return reply;
        });
    }

    /** Adds a section; grade ids continue after the last grade, subject ids are sectionId * 100 + n. */
    public JsonObject addSection(long sectionId, String sectionName, String[] gradeNames, String[] subjectNames) {
        JsonObject section = new JsonObject();
        section.addProperty("sectionId", sectionId);
        section.addProperty("sectionName", sectionName);
        JsonArray grades = new JsonArray();
        JsonArray subjects = new JsonArray();
        synchronized (sections) {
            int gradeId = gradeCount();
            for (String name : gradeNames) {
                JsonObject grade = new JsonObject();
                grade.addProperty("id", String.valueOf(++gradeId));
                grade.addProperty("name", name);
                grades.add(grade);
            }
            for (int i = 0; i < subjectNames.length; i++) {
                JsonObject subject = new JsonObject();
                subject.addProperty("id", sectionId * 100 + i + 1);
                subject.addProperty("name", subjectNames[i]);
                subjects.add(subject);
            }
            section.add("grades", grades);
            section.add("subjects", subjects);
            sections.add(section);
        }
        return section;
    }

    private int gradeCount() {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            count += sections.get(i).getAsJsonObject().getAsJsonArray("grades").size();
        }
        return count;
    }
}
