/*
 * Opens the debug host's download page, page 4, and starts two downloads from its list, rows 0 and
 * 3, after uploading files to the test backend under those rows' paths. Each download lands in the
 * app download directory under its file name. The test checks the completion toast and that each
 * local file has the uploaded length.
 */
package cn.teltaren.qkx.test;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qkx.test.HostSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qkx.R;

/**
 * Job 3: the download list fetches two of its files (two hosts) from the backend stand-in, which the setting
 * qkx.downloadHost names and which serves the files at the addresses' paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class DebugDownloadTest {

    /**
     * An item that is not laid out has no child view. In that case the adapter builds one, whose
     * button still carries that position's click handling.
     */
    private static View row(ListView list, int position) {
        View row = list.getChildAt(position);
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    @Test
    public void startTwoDownloads() {
        // Sizes of 300 KiB and 70 KiB; one non-zero byte in each keeps the files from being all
        // zeros.
        final byte[] video = new byte[300 * 1024];
        final byte[] apk = new byte[70 * 1024];
        video[7] = 7;
        apk[9] = 9;
        backend.putFile("20160203110225.w0UGkgHbXr.mp4", video);
        backend.putFile("release/app/bin/sample_app.apk", apk);
        final File videoFile = new File(FileUtil.getAppDownloadDir(), "20160203110225.w0UGkgHbXr.mp4");
        final File apkFile = new File(FileUtil.getAppDownloadDir(), "sample_app.apk");
        // Removes copies left by earlier runs, so the lengths checked below come from this run.
        videoFile.delete();
        apkFile.delete();

        TestMainActivity host = openDebugHost();
        openPage(host, 4);
        ListView list = (ListView) shown(host, TestDownloadFragment.class).getView().findViewById(R.id.download_list_view);

        tap(row(list, 0).findViewById(R.id.download_bt));
        awaitToast("文件下载完成！");
        assertEquals(video.length, videoFile.length());

        // The second file is awaited by its length before its toast. The toast text is the same
        // for both files, so it alone cannot show which download finished.
        tap(row(list, 3).findViewById(R.id.download_bt));
        await("the second file", () -> apkFile.length() == apk.length);
        awaitToast("文件下载完成！");
    }
}
