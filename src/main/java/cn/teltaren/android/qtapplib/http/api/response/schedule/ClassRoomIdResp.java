/*
 * Carries a classroom id with two int codes; both default to 0, so a missing status reads as not
 * open and a missing type as room plan 0.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * The classroom of a course: status 0 not open, 2 or 4 in class, 3 ended; type 0 or 1 is the
 * room plan.
 */
public class ClassRoomIdResp extends BaseResp {
    private int status;
    private String classroomId;
    private int type;

    public int getStatus() {
        return status;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public int getType() {
        return type;
    }
}
