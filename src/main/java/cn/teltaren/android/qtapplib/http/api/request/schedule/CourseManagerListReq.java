/*
 * No fields of its own, so only the inherited BaseReq content is sent.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class CourseManagerListReq extends BaseReq {
}
