/*
 * Adds no fields, so the body is only what BaseReq carries.
 */
package cn.teltaren.android.qtapplib.http.api.request.focusTea;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class FocusTeaReq extends BaseReq {
}
