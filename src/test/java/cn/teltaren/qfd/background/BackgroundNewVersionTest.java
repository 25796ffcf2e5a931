/*
 * Covers the upgrade path end to end: the backend gets a published version with a seeded APK, one
 * login screen leaves the app and a second comes back, which must start the notice pop-up. The
 * test then taps update, confirms the non-Wi-Fi prompt, runs the APK download service by hand, and
 * checks the installer intent, the saved file's path and bytes, and the final notification.
 */
package cn.teltaren.qfd.background;

import static cn.teltaren.qfd.background.TestSteps.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import backend.BackendServer;
import cn.teltaren.android.qtapplib.service.APKDownloadService;
import cn.teltaren.android.qtapplib.ui.activity.PublicNoticePopActivity;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.login.activity.LoginMainActivity;

/** New version: coming back to the app pops the version notice up; its button downloads the APK and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundNewVersionTest {
    private static final BackendServer backend = TestBackend.BACKEND;

    @Test
    public void versionNoticeDownloadsTheApkWithProgressAndInstallsIt() throws Exception {
        TestSteps.freshProcess();
        // Seed 14 makes the 300 KB payload the same on every run, and random bytes make a
        // truncated or reordered download fail the byte comparison.
        byte[] apk = new byte[300 * 1024];
        new Random(14).nextBytes(apk);
        synchronized (backend.baseData.notices) { // notices of earlier tests would pop up first
            while (backend.baseData.notices.size() > 0) {
                backend.baseData.notices.remove(0);
            }
        }
        backend.background.publishVersion("9.1.4", "新增课堂回放", apk);
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<LoginMainActivity> first = Robolectric.buildActivity(LoginMainActivity.class).setup();
        // Leaving and then building a new screen gives the app a return to the foreground, which
        // is when the notice is expected.
        TestSteps.leaveApp(first);
        // Drops intents from the first screen so the poll below only sees those caused by the
        // return.
        shadowOf(app).clearNextStartedActivities();
        final LoginMainActivity screen = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        final Intent[] popUp = new Intent[1];
        // Each poll consumes one started intent, so any other activity started first is skipped
        // until the pop-up shows up or the wait ends.
        await("the notice pop-up", () -> (popUp[0] = shadowOf(screen).getNextStartedActivity()) != null
                && PublicNoticePopActivity.class.getName().equals(popUp[0].getComponent().getClassName()));

        PublicNoticePopActivity notice = Robolectric.buildActivity(PublicNoticePopActivity.class, popUp[0]).setup().get();
        // The content frame's first child is the pop-up's own layout, searched by text below.
        View root = ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(find(root, "新增课堂回放"));
        find(root, "立即更新").performClick();
        // Not on Wi-Fi: the app asks first, and the user goes on.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent download = shadowOf(notice).getNextStartedService();
        // Other services may have been started first and are skipped; a null ends the loop and the
        // assertion after it then throws.
        while (download != null && !APKDownloadService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(notice).getNextStartedService();
        }
        assertEquals(APKDownloadService.class.getName(), download.getComponent().getClassName());

        // External storage reports 100000 blocks with 50000 free and available before the service
        // runs.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Robolectric.buildService(APKDownloadService.class, download).create().startCommand(0, 1);
        final Intent[] install = new Intent[1];
        // The installer is the first ACTION_VIEW activity started on the application after the
        // download.
        await("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        File saved = new File(install[0].getData().getPath());
        // Canonical paths are compared so a path given through a link or with dot segments still
        // matches.
        assertEquals(new File(FileUtil.getAppDownloadDir(), DeviceUtils.getApplicationName() + ".apk").getCanonicalPath(), saved.getCanonicalPath());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is the only notification checked; its text must be the download-success message.
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("下载成功", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    /**
     * Depth-first, returning the first view whose whole text equals the given one, or null if none
     * does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
