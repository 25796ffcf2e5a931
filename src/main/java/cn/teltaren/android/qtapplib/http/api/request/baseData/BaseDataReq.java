/*
 * Base data request body: the inherited uid and role plus a sectionId.
 */
package cn.teltaren.android.qtapplib.http.api.request.baseData;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class BaseDataReq extends BaseReq {
    private long sectionId;

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }
}
