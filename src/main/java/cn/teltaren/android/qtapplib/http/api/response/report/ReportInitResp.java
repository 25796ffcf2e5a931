/*
 * Carries a single guid string from the answer, with a getter only.
 */
package cn.teltaren.android.qtapplib.http.api.response.report;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class ReportInitResp extends BaseResp {
    private String guid;

    public String getGuid() {
        return guid;
    }
}
