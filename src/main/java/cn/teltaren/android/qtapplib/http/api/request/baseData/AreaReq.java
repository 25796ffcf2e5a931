/*
 * Area request body. With areaCode "0" the provinces come back, and with isAll set to 1 each area
 * also brings its cities.
 */
package cn.teltaren.android.qtapplib.http.api.request.baseData;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

/**
 * Areas under areaCode ("0" for the provinces); isAll 1 also brings each one's cities.
 */
public class AreaReq extends BaseReq {
    private String areaCode;
    private int isAll;

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setIsAll(int isAll) {
        this.isAll = isAll;
    }
}
