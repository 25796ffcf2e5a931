/*
 * Checks the upload manager on a tablet-sized screen. Two finished recordings are stored as local
 * files with database rows. The test opens the personal centre and the upload list, then taps
 * upload on the first row. It expects that row to leave the list and only that video's stored
 * status to change.
 */
package cn.teltaren.qfd.setting.money;

import static cn.teltaren.qfd.setting.money.MoneySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.teltaren.android.qtapplib.bean.UpLoadVideoBean;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.setting.R;
import cn.teltaren.qfd.setting.personalcenter.ui.SettingPersonalCenterLeftFragment;
import cn.teltaren.qfd.setting.uploadmanage.ui.SettingUploadManagerRightFragment;

/**
 * The sw600dp qualifier runs the test with a tablet-width configuration, so the layouts the upload
 * manager uses on a pad are inflated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class MoneyUploadTest {

    @Test
    public void teacherUploadsOneOfTwoUnfinishedVideos() throws IOException {
        login(1, "李老师");
        recordVideo("c101", "第一课.mp4");
        recordVideo("c102", "第二课.mp4");
        MainActivity main = openPersonalCenter();

        click(main, SettingPersonalCenterLeftFragment.class, R.id.ll_upload_manager);
        // The list is filled after the upload manager opens, so the count is polled before it is
        // asserted rather than read once.
        waitFor(() -> count(list(main)) == 2);
        assertEquals(2, count(list(main)));

        // The row is built straight from the adapter with a throwaway parent, so the test does not
        // depend on the ListView having laid out its children.
        View row = list(main).getAdapter().getView(0, null, new FrameLayout(RuntimeEnvironment.application));
        row.findViewById(R.id.upload_course_btn).performClick();
        // The tapped row is expected to leave the list, so the count drops from 2 to 1. The
        // assertions below rely on row 0 being the c101 video.
        waitFor(() -> count(list(main)) == 1);
        assertEquals(1, count(list(main)));
        // After the upload the c101 row must reach status 3, while c102 must still be at some
        // other value.
        waitFor(() -> new UploadVideoDbHelper().getUploadVideoByCourseId("c101").getStatus() == 3);
        assertEquals(3, new UploadVideoDbHelper().getUploadVideoByCourseId("c101").getStatus());
        assertTrue(new UploadVideoDbHelper().getUploadVideoByCourseId("c102").getStatus() != 3);
    }

    private static ListView list(MainActivity main) {
        return (ListView) view(main, SettingUploadManagerRightFragment.class, R.id.upload_manager_list);
    }

    /** A class video recorded on this device and waiting for its upload. */
    private static void recordVideo(String courseId, String name) throws IOException {
        // The file is named after the course, for example c101.mp4 in the cache directory, and
        // holds 200 × 1024 = 204800 zero bytes, so the recorded size is not zero.
        File file = new File(RuntimeEnvironment.application.getCacheDir(), courseId + ".mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[200 * 1024]);
        out.close();
        UpLoadVideoBean video = new UpLoadVideoBean();
        video.setCourseid(courseId);
        video.setVideoname(name);
        video.setFilepath(file.getAbsolutePath());
        video.setFilesize(file.length());
        // Every recording starts at status 2, and the test later expects only the uploaded one to
        // move to 3.
        video.setStatus(2);
        new UploadVideoDbHelper().InsertUpLoadVideoBean(video);
    }
}
