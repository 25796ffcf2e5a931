/*
 * Builds the "require_exam_result" message naming only a quiz id.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import com.google.gson.Gson;

/**
 * 关联类－require_exam_result: the teacher asks the students to resend their answers.
 */
public class RequireExamResult extends BaseData {

    public RequireExamResult() {
        this.setActionTypeKey("require_exam_result");
        data = new Data();
    }

    public class Data {
        int id;

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Serializes just Data, e.g. id 7 gives {"id":7}; the action key is not included.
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

    /**
     * An absent "data" key leaves the constructor's Data with id 0.
     */
    public static RequireExamResult jsonToObject(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, RequireExamResult.class);
    }
}
