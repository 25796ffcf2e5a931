/*
 * Static settings read directly across the app: device face, debug switch, application context,
 * request encoding, HTTP timeout and service credentials. The mutable fields have one copy for the
 * whole process, so a value set at start applies to every later reader. The final fields are fixed
 * when the class is compiled.
 */
package cn.teltaren.android.qtapplib.utils.contants;

import android.content.Context;

import cn.thinkjoy.common.utils.StyleEnum;

/**
 * App-wide settings. IS_PAD_PROJECT, DEBUG_MODE and context are set by the application at start;
 * DebugUtils.openDebugMode (the login screen's name icon) turns DEBUG_MODE on.
 */
public class ProjectConfig {

    /** true on the pad face (smallest width 600dp and up), false on the phone face. */
    public static boolean IS_PAD_PROJECT = false;

    /** Debug build behaviour: verbose logs, no fast-click guard, debug recording paths. */
    public static boolean DEBUG_MODE = false;

    /** The application context. */
    public static Context context;

    /** How request data is encoded. */
    public static final StyleEnum REQUEST_STYLE = StyleEnum.PLAIN;

    /** HTTP connect and read timeout, in seconds. */
    public static int timeoutData = 30;

    /** Real-time audio/video service credentials. */
    public static final String AGORA_APP_ID = "qtapplib-agora-app";
    public static final String AGORA_APP_CERTIFICATE = "";

    /** Cloud storage used for course uploads. */
    public static final String KSYUN_ACCESS_KEY_ID = "";
    public static final String KSYUN_ACCESS_KEY_SECRET = "";
    public static final String KSYUN_ENDPOINT = "";
    public static final String KSYUN_BUCKET_NAME = "";
}
