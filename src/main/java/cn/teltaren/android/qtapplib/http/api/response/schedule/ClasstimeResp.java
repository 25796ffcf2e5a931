/*
 * Carries three times in the same unit, so the wait before class is startTime minus sysTime,
 * independent of the device clock: 600000 minus 540000 gives 60000 ms.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * Lesson start and end and the server's current time, in milliseconds.
 */
public class ClasstimeResp extends BaseResp {
    private long startTime;
    private long endTime;
    private long sysTime;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getSysTime() {
        return sysTime;
    }
}
