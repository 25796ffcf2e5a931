/*
 * Builds the "send_exam" message describing a quiz question: id, page, type, item count, a user
 * uri and the answer list. The caller sets fields through Data's setters and adds answer option
 * numbers through getAnswer, then serializes Data with its toJson.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

/**
 * 关联类－send_exam: the teacher sends a quiz question.
 */
public class SendExamData extends BaseData {

    public SendExamData() {
        this.setActionTypeKey("send_exam");
        data = new Data();
    }

    public class Data {
        int id;
        int pageId;
        int type;
        int itemCount;
        /**
         * Left null unless set, and Gson then omits the userUri key.
         */
        String userUri;
        /**
         * Reached only through getAnswer; e.g. adding 1 and 3 makes toJson write "answer":[1,3].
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

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public void setUserUri(String userUri) {
            this.userUri = userUri;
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

    public static SendExamData jsonToObject(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, SendExamData.class);
    }
}
