/*
 * Response carrying a changeStatusText string beside the BaseResp fields. toString prints it
 * unquoted inside ViewChangeStatusResp{...}.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class ViewChangeStatusResp extends BaseResp {
    private String changeStatusText;

    public String getChangeStatusText() {
        return changeStatusText;
    }

    /**
     * setLevel is the only setter, and it stores its argument into changeStatusText.
     */
    public void setLevel(String changeStatusText) {
        this.changeStatusText = changeStatusText;
    }

    @Override
    public String toString() {
        return "ViewChangeStatusResp{" +
                "changeStatusText=" + changeStatusText +
                '}';
    }
}
