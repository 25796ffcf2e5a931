package cn.teltaren.qkx.test;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qkx.test.HostSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URI;

import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qkx.R;

/**
 * Job 3: the download list fetches two of its files. The list's CDN host is reached through the
 * backend stand-in, set as the HTTP proxy, which serves the files at the same paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class DebugDownloadTest {

    @After
    public void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static View row(ListView list, int position) {
        View row = list.getChildAt(position);
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    @Test
    public void startTwoDownloads() {
        URI stand = URI.create(backend.url());
        System.setProperty("http.proxyHost", stand.getHost());
        System.setProperty("http.proxyPort", String.valueOf(stand.getPort()));
        final byte[] video = new byte[300 * 1024];
        final byte[] apk = new byte[70 * 1024];
        video[7] = 7;
        apk[9] = 9;
        backend.putFile("20160203110225.w0UGkgHbXr.mp4", video);
        backend.putFile("20160426113801.H7n6W4VWWN.apk", apk);
        final File videoFile = new File(FileUtil.getAppDownloadDir(), "20160203110225.w0UGkgHbXr.mp4");
        final File apkFile = new File(FileUtil.getAppDownloadDir(), "20160426113801.H7n6W4VWWN.apk");
        videoFile.delete();
        apkFile.delete();

        TestMainActivity host = openDebugHost();
        openPage(host, 4);
        ListView list = (ListView) shown(host, TestDownloadFragment.class).getView().findViewById(R.id.download_list_view);

        tap(row(list, 0).findViewById(R.id.download_bt));
        awaitToast("文件下载完成！");
        assertEquals(video.length, videoFile.length());

        tap(row(list, 2).findViewById(R.id.download_bt));
        await("the second file", () -> apkFile.length() == apk.length);
        awaitToast("文件下载完成！");
    }
}
