/*
 * Holds the steps shared by the web and image tests. They sign a student in, open a
 * BaseWebViewActivity on an address, read raw bytes from a URL, and write tiny PNG files. They
 * also register a fake camera app, search view trees, and poll a condition while pumping the main
 * looper. Every helper that talks to the backend goes through the one BACKEND instance held in
 * backend, which is the same one the tests upload pages and images to.
 */
package cn.teltaren.qfd.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import backend.Accounts;
import backend.BackendServer;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.course.CourseSteps;

/** Signing in, opening a page, fetching from the backend and finding views, shared by the web and image tests. */
public final class SharedSteps {
    /**
     * Shared by every test in the package; files put here are served at the address putFile
     * returns.
     */
    static final BackendServer backend = TestBackend.BACKEND;

    /** Logs the app in as a new student on the login screen. */
    static JsonObject login(String name) {
        JsonObject user = CourseSteps.newUser(Accounts.ROLE_STUDENT, name);
        CourseSteps.loginAndOpenMain(user);
        return user;
    }

    /**
     * The activity reads the page address from the "url" extra and the header text from "title".
     * setup() takes it through create, start and resume, so the page has started loading when this
     * returns.
     */
    static BaseWebViewActivity openPage(String url, String title) {
        Intent intent = new Intent().putExtra("url", url).putExtra("title", title);
        return Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
    }

    /**
     * Reads the whole response into memory, 8 KiB at a time. The stream is closed in finally even
     * when a read throws.
     */
    static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop. A non-empty buffer never
            // yields 0 unless the stream is at its end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Writes a small real PNG picture. */
    static File png(File file, int rgb) throws Exception {
        file.getParentFile().mkdirs();
        // The image is 8×6 and black apart from the single pixel at (1,1) in the given colour. Two
        // calls with different colours therefore give PNGs whose bytes differ.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, rgb);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Installs a camera app on the device, one that answers the image-capture intent. */
    public static void installCamera(Context context) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        // After this, resolving ACTION_IMAGE_CAPTURE through the package manager finds this entry,
        // so code that checks for a camera before launching it goes ahead.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Walks the tree depth-first, testing a node before its children and children in index order.
     * It returns the first view that is of the type and passes the predicate, or null if none is
     * found.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        if (type.isInstance(view) && test.test((T) view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls up to 200 times. Each round advances the main looper by 100 ms of virtual time, checks
     * the condition, and sleeps 20 ms of real time so work on other threads can finish. That gives
     * about 20 s of looper time and at least 4 s of real time before it fails.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private SharedSteps() {
    }
}
