/*
 * Response with one int isAppointment value beside the BaseResp fields. Being an int, it reads 0
 * both when unset and when 0 is received.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class IsAppointmentResp extends BaseResp {
    private int isAppointment;

    public int getIsAppointment() {
        return isAppointment;
    }

    public void setIsAppointment(int isAppointment) {
        this.isAppointment = isAppointment;
    }
}
