/*
 * Follows a class video from the device to the backend: it writes two recorded parts into the
 * course's cache folder and registers them with the media extractor shadow, opens the debug dialog
 * from the about row in settings to name the course, then runs the merge and upload services the
 * app starts, in that order, checking the merged file and finally the video record the backend
 * received.
 */
package cn.teltaren.qfd.background;

import static cn.teltaren.qfd.background.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.Accounts;
import backend.BackendServer;
import cn.teltaren.android.qtapplib.service.MergeFilesService;
import cn.teltaren.android.qtapplib.service.VideoUploadService;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.login.UiSteps;
import cn.teltaren.qfd.login.activity.LoginMainActivity;

/** Class video: the recorded parts of a course are merged, uploaded to storage and reported to the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class BackgroundClassVideoTest {
    private static final BackendServer backend = TestBackend.BACKEND;

    @Test
    public void recordedPartsAreMergedUploadedAndReported() throws Exception {
        // Resets foreground state so this test starts as a new process would.
        TestSteps.freshProcess();
        // The about screen's long press needs debug mode, which the login screen's name icon opens.
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        UiSteps.tap(login.findViewById(cn.teltaren.qkx.R.id.login_iv_name));
        backend.accounts.addUser("13900001402", "video123", Accounts.ROLE_TEACHER, "孙老师");
        TestSteps.logIn("13900001402", "video123");
        // The folder is the account media dir plus "debug" and the course id; the dialog below
        // enters the same 7714 and the merged 7714.mp4 is expected here, so both ids must agree.
        File dir = new File(FileUtil.getAccountCacheMediaDir() + "debug" + "7714" + "/");
        // mkdirs returns false when the folder already exists from an earlier run, which is
        // accepted too.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // Parts of 14 and 8 bytes differ in length, so a merged size of 22 shows both were copied
        // whole.
        byte[][] samples = {"part-one-video".getBytes("UTF-8"), "part-two".getBytes("UTF-8")};
        for (int i = 0; i < 2; i++) {
            File part = new File(dir, "rec_" + i + ".mp4");
            FileOutputStream out = new FileOutputStream(part);
            out.write(samples[i]);
            out.close();
            // Registered per path, so an extractor opened on each part sees one 640x480 AVC track
            // whose data is that part's sample.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(part.getPath()),
                    MediaFormat.createVideoFormat("video/avc", 640, 480), samples[i]);
        }

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the push service the app starts with
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(cn.teltaren.qkx.R.id.main_tab_personal_center).performClick();
        // The next screen's views are awaited rather than assumed, since each tap may show them
        // only after the looper runs.
        TestSteps.await("the personal center", () -> main.findViewById(cn.teltaren.qfd.setting.R.id.ll_setting) != null);
        main.findViewById(cn.teltaren.qfd.setting.R.id.ll_setting).performClick();
        TestSteps.await("the settings", () -> main.findViewById(cn.teltaren.qfd.setting.R.id.rl_about) != null);
        // Long press on the about row opens the debug dialog, which needs the debug mode switched
        // on at the top of the test.
        main.findViewById(cn.teltaren.qfd.setting.R.id.rl_about).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(cn.teltaren.qfd.setting.R.id.etCourseid)).setText("7714");
        ((EditText) dialog.findViewById(cn.teltaren.qfd.setting.R.id.etCourseTitle)).setText("几何初步");
        dialog.findViewById(cn.teltaren.qfd.setting.R.id.btnOk).performClick();

        final Intent[] merge = new Intent[1];
        // The one-element array carries the intent out of the lambda; the first service started
        // after the clear above is expected to be the merge.
        await("the merge service", () -> (merge[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(MergeFilesService.class.getName(), merge[0].getComponent().getClassName());
        // Robolectric records started services without running them, so each is built and given
        // one start command by hand, merge before upload.
        Robolectric.buildService(MergeFilesService.class, merge[0]).create().startCommand(0, 1);
        final Intent[] upload = new Intent[1];
        await("the upload service", () -> (upload[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(VideoUploadService.class.getName(), upload[0].getComponent().getClassName());
        File merged = new File(dir, "7714.mp4");
        // 14 + 8 = 22 bytes.
        assertEquals(samples[0].length + samples[1].length, merged.length());
        // The recorded parts are gone once merged, checked on the first part.
        assertFalse(new File(dir, "rec_0.mp4").exists());

        Robolectric.buildService(VideoUploadService.class, upload[0]).create().startCommand(0, 1);
        // The report reaches the backend some time after the start command, so the test polls
        // until one arrives.
        await("the video report", () -> !backend.background.videos().isEmpty());
        List<JsonObject> videos = backend.background.videos();
        // The backend keeps reports from earlier tests, so the newest one is taken as this test's.
        JsonObject video = videos.get(videos.size() - 1);
        assertEquals("7714", video.get("courseId").getAsString());
        assertEquals(2, video.get("status").getAsInt());
        assertEquals("几何初步", video.get("videoName").getAsString());
        assertTrue(video.get("videoUrl").getAsString().contains("7714.mp4"));
    }
}
