/*
 * Payment log request body: the inherited uid and role plus the page number and page size.
 */
package cn.teltaren.android.qtapplib.http.api.request.balance;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class PayLogsReq extends BaseReq {
    private long pageNo;
    private int pageSize;

    public void setPageNo(long pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
