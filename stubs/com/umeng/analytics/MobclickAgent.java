// Stand-in for the Umeng analytics SDK (MobclickAgent page and session calls): records them in memory, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final List<String> records = new ArrayList<String>();

    public static synchronized void onPageStart(String pageName) {
        records.add("pageStart:" + pageName);
    }

    public static synchronized void onPageEnd(String pageName) {
        records.add("pageEnd:" + pageName);
    }

    public static synchronized void onResume(Context context) {
        records.add("resume:" + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static synchronized void onPause(Context context) {
        records.add("pause:" + (context == null ? null : context.getClass().getSimpleName()));
    }

    /** What was recorded so far, oldest first, e.g. "pageStart:LoginMainFragment". */
    public static synchronized List<String> getRecords() {
        return new ArrayList<String>(records);
    }
}
