/*
 * Runs once per process before any screen. It fills the static globals other modules read, sets
 * the pad and debug flags, then sets up crash handling, image caching and loading, crash
 * reporting, push, the shared context and the media engine. Last, it starts the push message
 * service. The globals and flags come first because the later set-up calls and every screen read
 * them.
 */
package cn.teltaren.qfd;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.chatnotice.PushMsgManager;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.exception.AppException;
import cn.teltaren.android.qtapplib.presenter.ContextInitializer;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.service.PushMessageHandleService;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import cn.robotpen.pen.RobotPenService;
import cn.teltaren.qkx.R;

/**
 * The application: sets the globals every module reads, picks the pad or phone face from the
 * smallest screen width, starts in debug mode only in a debuggable build, and runs the module set-up.
 */
public class QfdApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any module set-up below, because those calls and later screens reach the
        // application only through these statics.
        AppGlobals.application = this;
        AppGlobals.appContext = this;
        AppGlobals.context = this;
        AppGlobals.robotPenService = new RobotPenService();
        ProjectConfig.context = this;
        // Read from a boolean resource, so the value follows the resource qualifiers the device
        // matches. MainActivity, the adapters and the course lists branch on it.
        ProjectConfig.IS_PAD_PROJECT = getResources().getBoolean(R.bool.is_pad_project);
        // Masks the manifest flags with the debuggable bit; a nonzero result means a debuggable
        // build.
        ProjectConfig.DEBUG_MODE = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppException.installHandler(this);
        ImageUtil.initImageCache();
        // The check means the shared ImageLoader is configured only once, even if it was set up
        // before this point.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        ReportHelper.initBugly();
        PushMsgManager.getInstance().initPush(this);
        ContextInitializer.init(this);
        MediaController.setRtcEngine(this);
        // Started last, once the globals, push and media set-up above have run.
        startService(new Intent(this, PushMessageHandleService.class));
    }
}
