package cn.teltaren.android.qtapplib.env;

import android.app.Application;
import android.content.Context;

import cn.robotpen.pen.RobotPenService;

/**
 * Each field stays null until assigned, so callers must check before use.
 */
public class AppGlobals {
    // global application object
    public static Application application = null;
    // global application Context
    public static Context appContext = null;
    // global Context, the same application Context
    public static Context context = null;

    // global RobotPenService
    public static RobotPenService robotPenService;

}
