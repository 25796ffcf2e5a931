/*
 * Builds the "report_exam" message with a quiz's statistics: counts, the answer list, per-option
 * tallies as QuizResultBean and correct answerers as QuizUserBean. The caller fills Data through
 * its setters, then Data.toJson serializes just those statistics, or jsonToObject rebuilds a whole
 * message.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.bean.QuizResultBean;
import cn.teltaren.android.qtapplib.bean.QuizUserBean;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

/**
 * 关联类－report_exam: the teacher publishes a quiz's statistics.
 */
public class ReportExamData extends BaseData {

    public ReportExamData() {
        this.setActionTypeKey("report_exam");
        data = new Data();
    }

    public class Data {
        int id;
        int pageId;
        int type;
        int attendCount;
        int total;
        int rightCount;
        List<Integer> answer = new ArrayList<Integer>();
        /**
         * Unlike answer, these two start null, and Gson omits null fields, so a report sent before
         * they are set has no answerDetails or listUsers key.
         */
        List<QuizResultBean> answerDetails;
        /**
         * Each user's image is written under "image", following QuizUserBean's SerializedName.
         */
        List<QuizUserBean> listUsers;

        public void setId(int id) {
            this.id = id;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setAttendCount(int attendCount) {
            this.attendCount = attendCount;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setRightCount(int rightCount) {
            this.rightCount = rightCount;
        }

        public List<Integer> getAnswer() {
            return answer;
        }

        /**
         * Stores the caller's list rather than copying it, so later changes to that list still
         * show in this report.
         */
        public void setAnswer(List<Integer> answer) {
            this.answer = answer;
        }

        public void setAnswerDetails(List<QuizResultBean> answerDetails) {
            this.answerDetails = answerDetails;
        }

        public void setListUsers(List<QuizUserBean> listUsers) {
            this.listUsers = listUsers;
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

    public static ReportExamData jsonToObject(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ReportExamData.class);
    }
}
