/*
 * Sends fixed analytics events through ReportHelper. Each method passes an empty parameter map, a
 * numeric event code converted to a string, and the flag true. The methods share no state and can
 * be called in any order.
 */
package cn.teltaren.android.qtapplib.model;

import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.report.qfdReport.ReportEvent;

import java.util.HashMap;

public class CommonReports {

    public static void reportLaunch(){
        // String.valueOf(1100000L) yields "1100000". Because the map carries no fields, the event
        // is distinguished only by this code.
        ReportHelper.reportEvent(new HashMap<String,String>(),String.valueOf(1100000L),true);
    }

    public static void reportLogin(){
        ReportHelper.reportEvent(new HashMap<String,String>(),String.valueOf(1100001L),true);
    }

    public static void reportLogout(){
        ReportHelper.reportEvent(new HashMap<String,String>(),String.valueOf(1100003L),true);
    }

    /**
     * Heartbeat uses code 1100002 and logout uses 1100003, so the codes do not follow the order of
     * the methods here.
     */
    public static void reportHeartbeat(){
        ReportHelper.reportEvent(new HashMap<String,String>(),String.valueOf(1100002L),true);
    }

    public static void reportPageView(){
        ReportHelper.reportEvent(new HashMap<String,String>(),String.valueOf(1100004L),true);
    }

    public static void reportShare(){
        ReportHelper.reportEvent(new HashMap<String,String>(),String.valueOf(1100005L),true);
    }

    public static void reportSearch(){
        ReportHelper.reportEvent(new HashMap<String,String>(),String.valueOf(1100006L),true);
    }

    public static void reportClassTimeError(){
        // Unlike the other methods, this one takes its code from the ReportEvent constant rather
        // than a literal.
        ReportHelper.reportEvent(new HashMap<String,String>(),String.valueOf(ReportEvent.GET_CLASS_TIME_FAILED),true);
    }

    public static void reportFeedback(){
        ReportHelper.reportEvent(new HashMap<String,String>(),String.valueOf(1100007L),true);
    }
}
