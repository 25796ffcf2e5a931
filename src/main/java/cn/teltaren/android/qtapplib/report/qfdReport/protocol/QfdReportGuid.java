/*
 * Resolves the device GUID used in reports by checking a static memory copy, then private
 * preferences, then a file under the app cache path on external storage. getGuid also asks
 * QfdReportHelper to request a GUID when nothing is found, and setGuid writes a value to both
 * stores. All public methods synchronize on the class.
 */
package cn.teltaren.android.qtapplib.report.qfdReport.protocol;

import android.content.Context;

import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.report.qfdReport.QfdReportHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.io.File;

public class QfdReportGuid {
    private static final String SP_NAME = "qfd_guid";
    private static String sGuid;

    /**
     * 只获取GUID
     */
    public static synchronized String getGuidOnly() {
        // Only a non-empty value is cached, so while none is found each call reads both stores
        // again.
        if (sGuid == null) {
            String guid = AppGlobals.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("guid", "");
            if (guid.length() > 0) {
                sGuid = guid;
            } else {
                String loadGuid = loadFromSdcard();
                if (loadGuid != null && loadGuid.length() > 0) sGuid = loadGuid;
            }
        }
        return sGuid;
    }

    public static synchronized String getGuid() {
        String guid = getGuidOnly();
        // GUID为null时请求获取GUID
        if (guid == null) QfdReportHelper.requestGuid();
        return guid;
    }

    public static synchronized void setGuid(String guid) {
        // The memory copy is not updated here; if it was still null, the next lookup reads this
        // value from preferences.
        AppGlobals.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("guid", guid).apply();
        saveToSdcard(guid);
    }

    private static void saveToSdcard(String guid) {
        if (FileUtil.hasSDCard()) {
            String p = FileUtil.getCachePath(AppGlobals.context) + "guid";
            FileUtil.save2File(p, "guid", guid, false);
        }
    }

    private static String loadFromSdcard() {
        if (FileUtil.hasSDCard()) {
            String p = FileUtil.getCachePath(AppGlobals.context) + "guid";
            return FileUtil.readFileSdcardFile(new File(p, "guid").getPath());
        }
        return null;
    }
}
