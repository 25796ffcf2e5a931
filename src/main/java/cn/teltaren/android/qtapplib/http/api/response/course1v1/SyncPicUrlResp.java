/*
 * Response reporting an int picCount beside the BaseResp fields. picCount reads 0 until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class SyncPicUrlResp extends BaseResp {
    private int picCount;

    public int getPicCount() {
        return picCount;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }
}
