/*
 * Response pairing a send entry of type EvaluateByTeacher with a receive entry of type
 * EvaluateByStudent, beside the BaseResp fields.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**提交1v1评论请求的返回类
 */
public class EvaluteResp extends BaseResp {

    /**
     * send and receive are independent and each stays null until set.
     */
    private EvaluateByTeacher send;

    private EvaluateByStudent receive;

    public EvaluateByTeacher getSend() {
        return send;
    }

    public void setSend(EvaluateByTeacher send) {
        this.send = send;
    }

    public EvaluateByStudent getReceive() {
        return receive;
    }

    public void setReceive(EvaluateByStudent receive) {
        this.receive = receive;
    }
}
