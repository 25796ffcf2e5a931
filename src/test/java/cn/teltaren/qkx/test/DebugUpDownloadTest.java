/*
 * Creates a teacher and a small video file, opens the debug host, logs in on the API page, and
 * opens menu page 5. It types the file path and schedule id 5, taps upload, and expects a success
 * toast and the status 完成. It then types a unique course id with status 2, taps the info button,
 * and polls the backend's background videos until that course's entry shows status 2.
 */
package cn.teltaren.qkx.test;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qkx.test.HostSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Accounts;
import cn.teltaren.qkx.R;

/** Job 3: the upload page uploads a video file, then posts the video's info for a course. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class DebugUpDownloadTest {

    @Test
    public void uploadVideoThenPostItsInfo() throws IOException {
        JsonObject teacher = newUser(Accounts.ROLE_TEACHER, "调试上传");
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "debug-video.mp4");
        FileOutputStream out = new FileOutputStream(video);
        // The video is 20 × 1024 = 20,480 zero bytes; only its size and path matter to the upload.
        out.write(new byte[20 * 1024]);
        out.close();
        TestMainActivity host = openDebugHost();
        loginOnApiPage(host, teacher);
        openPage(host, 5);
        final View page = shown(host, TestUpDownloadFragment.class).getView();

        ((TextView) page.findViewById(R.id.video_path)).setText(video.getAbsolutePath());
        ((TextView) page.findViewById(R.id.schedule_id)).setText("5");
        tap(page.findViewById(R.id.upload_video_bt));
        // The toast text means the file upload succeeded.
        awaitToast("上传文件成功！");
        assertEquals("完成", ((TextView) page.findViewById(R.id.upload_status)).getText().toString());

        // System.nanoTime makes the course id unique, so an entry posted by another run or test is
        // not matched.
        final String courseId = "dbg-video-" + System.nanoTime();
        ((TextView) page.findViewById(R.id.course_id_text)).setText(courseId);
        ((TextView) page.findViewById(R.id.video_upload_status)).setText("2");
        tap(page.findViewById(R.id.upload_video_status_bt));
        // The first entry with this course id decides the result: true only if its status is 2.
        // While no entry exists, polling continues.
        await("the video info", () -> {
            for (JsonObject v : backend.background.videos()) {
                if (courseId.equals(v.get("courseId").getAsString())) {
                    return v.get("status").getAsInt() == 2;
                }
            }
            return false;
        });
    }
}
