/*
 * Builds the "complete_exam" message that names the quiz id and the page being closed.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;

/**
 * 关联类－complete_exam: the teacher ends a quiz.
 */
public class CompleteExamData extends BaseData {

    public CompleteExamData() {
        this.setActionTypeKey("complete_exam");
        data = new Data();
    }

    public class Data {
        int id;
        int pageId;

        public void setId(int id) {
            this.id = id;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        /**
         * Serializes only Data, e.g. id 3 and page 2 give {"id":3,"pageId":2} with no action key;
         * the outer class has no toJson of its own.
         */
        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }

    public static CompleteExamData jsonToObject(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, CompleteExamData.class);
    }
}
