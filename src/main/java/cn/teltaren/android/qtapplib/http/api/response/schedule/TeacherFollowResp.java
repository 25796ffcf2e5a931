/*
 * Adds nothing to BaseResp; it only gives this response its own type.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class TeacherFollowResp extends BaseResp {
}
