/*
 * Checks how BaseWebViewActivity loads pages and applies its black list. A signed-in student opens
 * an uploaded page, and the test checks the loaded address, the title bar and that the screen
 * stays open. It then checks that a resource request to a black-listed host is answered with no
 * data, and that opening a black-listed address closes the screen.
 */
package cn.teltaren.qfd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void opensThePageWithTheUserIdAndRefusesBlackListedUrls() {
        String uid = SharedSteps.login("小明").get("uid").getAsString();
        String page = SharedSteps.backend.putFile("pages/notice.html",
                "<html><head><title>开学通知</title></head><body>九月一日开学</body></html>".getBytes(StandardCharsets.UTF_8));

        BaseWebViewActivity activity = SharedSteps.openPage(page, "开学通知");
        WebView webView = (WebView) activity.findViewById(AppResources.IdRes.webview);
        // The activity appends the signed-in user's uid as the UserId query parameter. The page
        // address has no query of its own, so "?" starts it.
        assertEquals(page + "?UserId=" + uid, shadowOf(webView).getLastLoadedUrl());
        assertEquals("开学通知", ((TextView) activity.findViewById(AppResources.IdRes.webview_title)).getText().toString());
        // A normal address must leave the screen open, which sets the baseline for the closing
        // case below.
        assertFalse(activity.isFinishing());

        // What the page pulls in from a black-listed host gets an empty answer.
        WebResourceResponse ad = shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, "https://ad.doubleclick.net/inject.js");
        // The client still returns a response object for the blocked request, but its data stream
        // is null, so the page gets nothing.
        assertNull(ad.getData());

        // A black-listed address is not opened: the screen closes.
        assertTrue(SharedSteps.openPage("https://pagead2.googlesyndication.com/ad.html", "广告").isFinishing());
    }
}
