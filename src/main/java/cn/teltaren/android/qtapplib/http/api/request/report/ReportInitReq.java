/*
 * An empty subtype of BaseReq, so the body is only the inherited fields.
 */
package cn.teltaren.android.qtapplib.http.api.request.report;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class ReportInitReq extends BaseReq {
}
