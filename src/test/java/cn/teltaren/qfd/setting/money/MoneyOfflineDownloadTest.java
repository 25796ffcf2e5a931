/*
 * Seeds the download table with one finished and one stopped replay whose bytes the backend
 * serves, then drives the offline download page. Resuming the stopped one must fetch all its bytes
 * and mark it finished. Deleting the finished one must remove its row, its file and its table
 * entry. Rows are read through the adapter, so list order decides which position is which entry.
 */
package cn.teltaren.qfd.setting.money;

import static cn.teltaren.qfd.setting.money.MoneySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.setting.R;
import cn.teltaren.qfd.setting.offlinedownload.ui.SettingOfflineDownloadFileMainFragment;
import cn.teltaren.qfd.setting.personalcenter.ui.SettingPersonalCenterLeftFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class MoneyOfflineDownloadTest {

    @Test
    public void finishStoppedDownloadThenDeleteAnother() throws IOException {
        login(4, "小东");
        // The finished entry claims 1024 bytes, but only an empty file is created at its path; it
        // just has to exist so its deletion can be seen.
        File done = download("d1", "函数复习.mp4", new byte[1024], 5);
        new FileOutputStream(done).close();
        // The stopped entry has no local file and zero recorded sizes, so the resumed download
        // must write all 300 × 1024 = 307200 bytes.
        File stopped = download("d2", "几何入门.mp4", new byte[300 * 1024], 3);
        MainActivity main = openPersonalCenter();
        click(main, SettingPersonalCenterLeftFragment.class, R.id.rl_download_file);
        waitFor(() -> count(list(main)) == 2);
        String rows = rows(list(main));
        assertTrue(rows, rows.contains("[函数复习.mp4|已完成|") && rows.contains("[几何入门.mp4|已暂停|"));

        // row builds a fresh view through the adapter instead of taking an on-screen child, so
        // this click relies on getView attaching the action's listener.
        row(main, 1).findViewById(R.id.offline_download_action).performClick();
        // Up to 100 rounds of advancing the looper 500 ms and sleeping 20 ms, leaving time for the
        // download thread and its progress updates.
        for (int i = 0; i < 100 && !rows(list(main)).contains("[几何入门.mp4|已完成|"); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            sleep();
        }
        assertTrue(rows(list(main)), rows(list(main)).contains("[几何入门.mp4|已完成|"));
        // The file on disk must hold exactly the served bytes.
        assertEquals(300 * 1024, stopped.length());

        // Row 0 is the finished entry; the checks below confirm it was the one removed, as only
        // the resumed replay remains.
        row(main, 0).findViewById(R.id.offline_download_delete).performClick();
        waitFor(() -> !done.exists());
        assertEquals(1, count(list(main)));
        assertTrue(rows(list(main)), rows(list(main)).startsWith("[几何入门.mp4|已完成|"));
        assertFalse(done.exists());
        // One table entry left shows the database row went along with the list item and the file.
        assertEquals(1, new DownloadFileDbHelper().queryForAll(DownloadFileInfoBean.class).size());
    }

    private static ListView list(MainActivity main) {
        return (ListView) view(main, SettingOfflineDownloadFileMainFragment.class, R.id.offline_download_list);
    }

    private static View row(MainActivity main, int position) {
        // A throwaway parent lets the adapter inflate the row with layout params without attaching
        // it.
        return list(main).getAdapter().getView(position, null, new FrameLayout(RuntimeEnvironment.application));
    }

    /** A replay in the download table whose content the backend serves; status 5 done, 3 stopped. */
    private static File download(String id, String name, byte[] content, int status) {
        // The local path is the app cache plus the id as file name, e.g. d2.mp4; the file itself
        // is not created here.
        File local = new File(RuntimeEnvironment.application.getCacheDir(), id + ".mp4");
        DownloadFileInfoBean file = new DownloadFileInfoBean();
        file.setFile_id(id);
        file.setFile_name(name);
        file.setFile_url(backend.putFile("replays/" + id + ".mp4", content));
        file.setLocal_url(local.getAbsolutePath());
        // Only a finished entry records the content length as its length and finished size; the
        // others start at 0, as if nothing was fetched.
        file.setFile_length(status == 5 ? content.length : 0);
        file.setFinished_size(status == 5 ? content.length : 0);
        file.setFile_status(status);
        new DownloadFileDbHelper().insertData(DownloadFileInfoBean.class, file);
        return local;
    }
}
