package cn.teltaren.qfd.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    @Test
    public void teacherLinkOpensTheTeacherPage() throws Exception {
        SharedSteps.login("小红");
        // The call names the action by "key" and carries "params". Its "Id" should arrive in the
        // started intent as the teacherId extra.
        String page = servePage("pages/teachers.html", "王老师",
                "{\"key\":\"goToCourseView\",\"version\":\"2\",\"params\":{\"Id\":\"t42\",\"Type\":3}}");
        BaseWebViewActivity activity = SharedSteps.openPage(page, "名师");

        tapLink(activity, page);

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The expected class name is compared with the intent's action, not its component, so the
        // page is launched by action string.
        assertEquals("cn.teltaren.qfdapp.setting.ui.teacherhomepage.TeacherHomePageActivity", started.getAction());
        assertEquals("t42", started.getStringExtra("teacherId"));
    }

    @Test
    public void uploadLinkSendsThePickedImageToTheBackend() throws Exception {
        SharedSteps.login("小刚");
        String page = servePage("pages/upload.html", "上传图片", "{\"key\":\"photoUpload\",\"callback\":\"onUploaded\"}");
        BaseWebViewActivity activity = SharedSteps.openPage(page, "作业");
        // Final so the polling lambdas below can read it.
        final WebView webView = (WebView) activity.findViewById(AppResources.IdRes.webview);

        tapLink(activity, page);

        // The photoUpload call must start the image selector for a result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The file is created before the result is delivered, so the reported path points at real
        // bytes to upload.
        File photo = SharedSteps.png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "answer.png"), 0x2EA7E0);
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(photo.getAbsolutePath());
        // The selector's paths travel as the "select_result" string list extra.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", chosen));

        // The upload finishes asynchronously, so this polls until the callback URL appears.
        SharedSteps.waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onUploaded("));
        String js = shadowOf(webView).getLastLoadedUrl();
        // Strips "javascript:onUploaded(" and the closing ")" to leave the JSON argument. For
        // example, javascript:onUploaded(["u"]) leaves ["u"].
        JSONArray urls = new JSONArray(js.substring("javascript:onUploaded(".length(), js.length() - 1));
        assertEquals(1, urls.length());
        // Downloading the returned address must yield exactly the picked file's bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), SharedSteps.fetch(urls.getString(0)));

        // A photo taken afterwards is sent alone, without the album's earlier address.
        SharedSteps.installCamera(activity);
        // The camera is installed first so that the camera call has an app to start.
        tapLink(activity, servePage("pages/camera.html", "拍照", "{\"key\":\"camera\",\"callback\":\"onUploaded\"}"));
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        // Like a camera app, the test writes the image to the EXTRA_OUTPUT path and then returns
        // an empty result intent.
        File taken = SharedSteps.png(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xE0A72E);
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        // Waits until the loaded URL differs from the first callback, since both use the same
        // prefix.
        SharedSteps.waitFor(() -> !js.equals(shadowOf(webView).getLastLoadedUrl()));
        String sent = shadowOf(webView).getLastLoadedUrl();
        urls = new JSONArray(sent.substring("javascript:onUploaded(".length(), sent.length() - 1));
        assertEquals(1, urls.length());
        assertArrayEquals(Files.readAllBytes(taken.toPath()), SharedSteps.fetch(urls.getString(0)));
    }

    @Test
    public void userInfoGoesOnlyToPagesOfTheAppsServer() throws Exception {
        SharedSteps.login("小明");
        String call = "{\"key\":\"getCurrentUserInfo\",\"callback\":\"onUser\"}";
        String page = servePage("pages/me.html", "我的", call);
        BaseWebViewActivity own = SharedSteps.openPage(page, "我的");
        tapLink(own, page);
        String js = shadowOf((WebView) own.findViewById(AppResources.IdRes.webview)).getLastLoadedUrl();
        // 18 is the length of "javascript:onUser(". The user JSON must carry a non-empty
        // access_token.
        assertTrue(js, js.startsWith("javascript:onUser(") && new JSONObject(js.substring(18, js.length() - 1)).getString("access_token").length() > 0);

        // The same page under another host name gets no answer.
        String other = page.replace("127.0.0.1", "localhost");
        BaseWebViewActivity foreign = SharedSteps.openPage(other, "我的");
        // The link is read from the original address because both pages hold the same link. Only
        // the WebView's current host differs.
        tapLink(foreign, page);
        assertFalse(shadowOf((WebView) foreign.findViewById(AppResources.IdRes.webview)).getLastLoadedUrl().startsWith("javascript:"));
    }

    /** A page with one link whose address is a qfdapp:// call. */
    private static String servePage(String path, String text, String call) {
        // NO_WRAP keeps the Base64 on one line so the href has no line breaks. putFile returns the
        // address the page is served at.
        String link = "qfdapp://" + Base64.encodeToString(call.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return SharedSteps.backend.putFile(path,
                ("<html><body><a href=\"" + link + "\">" + text + "</a></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Does what the web view does when the user taps the page's link: hands its address to the client. */
    private static void tapLink(BaseWebViewActivity activity, String page) throws Exception {
        // Takes the first href on the page, which assumes the page has exactly one link.
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(SharedSteps.fetch(page), StandardCharsets.UTF_8));
        href.find();
        WebView webView = (WebView) activity.findViewById(AppResources.IdRes.webview);
        // Calling shouldOverrideUrlLoading directly replaces a real click, since nothing is
        // rendered.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, href.group(1));
    }
}
