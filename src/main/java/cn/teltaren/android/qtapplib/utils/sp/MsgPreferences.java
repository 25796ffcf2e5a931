/*
 * Holds one app-wide switch for receiving messages in its own preferences file, through static
 * methods only, and reads it as true until it is set to false.
 */
package cn.teltaren.android.qtapplib.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * 保存消息总开关
 */
public class MsgPreferences {

    private static final String MSGFILENAME = "msgconfig.xml";

    private static final String key = "receivemsg";

    public static SharedPreferences getPreferences() {
        return ProjectConfig.context.getSharedPreferences(MSGFILENAME,
                Context.MODE_PRIVATE);
    }


    /**
     * apply saves in the background, so getBooleanConfig sees the new value at once, before it
     * reaches disk.
     */
    public static void setBooleanConfig(boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static Boolean getBooleanConfig() {
        return getPreferences().getBoolean(key, true);
    }
}
