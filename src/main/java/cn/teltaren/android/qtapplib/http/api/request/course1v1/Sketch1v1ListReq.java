/*
 * Pages through the 1v1 sketch list, optionally narrowed by a keyword; an unset keyword stays
 * null, while the page fields default to 0.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class Sketch1v1ListReq extends BaseReq {
    private int pageNo;
    private int pageSize;
    private String keyword;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
