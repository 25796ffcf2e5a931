/*
 * Turns one shown notice into a string map and hands it to ReportHelper under one fixed event
 * name.
 */
package cn.teltaren.android.qtapplib.model;

import cn.teltaren.android.qtapplib.report.ReportHelper;

import java.util.HashMap;

/**
 * Records that a server notice was shown, as a statistics event.
 */
public class NoticeRecordModel {

    /**
     * Every notice record is reported under this event name.
     */
    public static final String NOTICE_SHOW_EVENT = "NoticeShow";

    public void saveNoticeRecord(int type, String content, String noticeId) {
        HashMap<String, String> data = new HashMap<String, String>();
        // A type of 3 is stored as the string "3".
        data.put("type", String.valueOf(type));
        // A null content or id becomes an empty string, so the reported map never holds a null
        // value.
        data.put("content", content == null ? "" : content);
        data.put("noticeId", noticeId == null ? "" : noticeId);
        ReportHelper.reportEvent(data, NOTICE_SHOW_EVENT, false);
    }
}
