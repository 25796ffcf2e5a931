/*
 * Builds the message a student sends on answering a quiz: the constructor passes "answer_exam" to
 * setActionTypeKey and creates an empty Data. The caller fills Data through its setters and answer
 * list, and Gson converts it to and from JSON.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

/**
 * 关联类－answer_exam: a student answers a quiz.
 */
public class AnswerExamData extends BaseData {

    public AnswerExamData() {
        this.setActionTypeKey("answer_exam");
        data = new Data();
    }

    public class Data {
        int id;
        int pageId;
        int type;
        String userId;
        int consumeTime;
        /**
         * No setter: callers add chosen option numbers to the list from getAnswer, so an untouched
         * answer serializes as [].
         */
        List<Integer> answer = new ArrayList<Integer>();

        public void setId(int id) {
            this.id = id;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setConsumeTime(int consumeTime) {
            this.consumeTime = consumeTime;
        }

        public List<Integer> getAnswer() {
            return answer;
        }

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
     * Gson runs the no-arg constructor first, so JSON without a "data" key still yields an empty
     * Data rather than null.
     */
    public static AnswerExamData jsonToObject(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, AnswerExamData.class);
    }
}
