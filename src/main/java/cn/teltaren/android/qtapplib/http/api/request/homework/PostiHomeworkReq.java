/*
 * Homework request that attaches a remark URL to one answer, named by answerId, on top of the
 * fields inherited from BaseHomeworkReq.
 */
package cn.teltaren.android.qtapplib.http.api.request.homework;

public class PostiHomeworkReq extends BaseHomeworkReq {

    private String answerId;

    private String remarkUrl;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getRemarkUrl() {
        return remarkUrl;
    }

    public void setRemarkUrl(String remarkUrl) {
        this.remarkUrl = remarkUrl;
    }
}
