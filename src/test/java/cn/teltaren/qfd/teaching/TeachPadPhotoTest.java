/*
 * Each test signs in through TeachPadSteps, enters a lesson it builds there, and plays the other
 * device with an OtherSide listening on the lesson's room. The @After step leaves the lesson after
 * every test. pickAPhoto drives the toolbar's camera menu to the album entry and returns a
 * generated JPEG as the picker's result. showsThePhoto waits for the board's pager to hold one
 * picture page whose image has loaded, and pictures() fetches the board adapter while asserting
 * its mode. The camera test instead runs the image selector as its own activity and recreates it
 * while the capture is pending.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import backend.Accounts;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ImageData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ImageStuData;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.adapter.CourseViewPagerAdapter;
import cn.teltaren.qfd.teaching.view.HackyViewPager;

/**
 * A photo picked from the album in class on the pad: the teacher's is uploaded, added to the
 * lesson's pictures and sent to the student's device as a page; a student's waits for the
 * teacher, whose device accepts it, and then shows as a page. A photo taken with the camera comes
 * back even when the screen turns while the camera is open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TeachPadPhotoTest {

    /**
     * JUnit runs this after every test, pass or fail, so a failed test still leaves its lesson.
     */
    @After
    public void leave() {
        TeachPadSteps.leave();
    }

    @Test
    public void teacherSharesAPhotoAsAPage() throws Exception {
        TeachPadSteps.signIn(Accounts.ROLE_TEACHER, "Ms Photo");
        TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-ph1", 10 * 60000L, 2));
        // Listens on room-pad-ph1 as the student's device, so the test can read what the teacher's
        // device sends.
        final TeachPadSteps.OtherSide student = new TeachPadSteps.OtherSide("s9_4_4901", "room-pad-ph1");
        pickAPhoto(activity);
        // Polls until the student side has received a message of the SEND_CONF_IMAGE_URL type.
        TeachPadSteps.await("the photo to reach the student", () -> student.received(AgoraDoodleDelegate.SEND_CONF_IMAGE_URL) != null);
        ImageData.Data page = ImageData.jsonToObject(student.received(AgoraDoodleDelegate.SEND_CONF_IMAGE_URL)).getData();
        // The page's image key must be a URL on the test backend, showing the photo was uploaded
        // before it was sent.
        assertTrue(page.getImageNameKey(), page.getImageNameKey().startsWith(TeachPadSteps.backend.url()));
        // the lesson's first picture, after the two teacher pages and ten drafts
        assertEquals(12, page.getPageIdKey());
        // the teacher's board is on the pictures too, showing the photo
        assertEquals(1, pictures(activity).getCount());
        showsThePhoto(activity);
    }

    @Test
    public void studentsPhotoWaitsForTheTeacher() throws Exception {
        TeachPadSteps.signIn(Accounts.ROLE_STUDENT, "Xiaopian");
        TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-ph2", 10 * 60000L, 2));
        final TeachPadSteps.OtherSide teacher = new TeachPadSteps.OtherSide("t4_1_3902", "room-pad-ph2");
        pickAPhoto(activity);
        // A student's photo goes out as send_conf_image_url_stu, a different message type from the
        // teacher's SEND_CONF_IMAGE_URL.
        TeachPadSteps.await("the photo offered to the teacher", () -> teacher.received("send_conf_image_url_stu") != null);
        final TextView hint = (TextView) activity.findViewById(R.id.tvHinter);
        // The hint reads that the upload succeeded and is waiting for the teacher to confirm.
        assertEquals("图片上传成功，等待老师确认", hint.getText().toString());

        // Builds the teacher's acceptance by hand: result "9", the image key echoed from the
        // student's offer, page id 12, and the account from the utils helper. It is then sent on
        // the room's message channel.
        ConfImageConfirmData accept = new ConfImageConfirmData();
        accept.getData().setResult("9");
        accept.getData().setImageUriKey(ImageStuData.jsonToObject(teacher.received("send_conf_image_url_stu")).getData().getImageNameKey());
        accept.getData().setPageIdKey(12);
        accept.getData().setAccount(StringUtils.getUidRoleAgoraUId());
        teacher.client.messageChannelSend("room-pad-ph2", accept.toJson());
        // The hint must change to say the teacher has received the picture.
        TeachPadSteps.await("the teacher's answer", () -> "老师已接收图片".equals(hint.getText().toString()));
        showsThePhoto(activity);
    }

    @Test
    public void cameraPhotoOutlastsTheTurnOfTheScreen() throws Exception {
        TeachPadSteps.signIn(Accounts.ROLE_TEACHER, "Ms Camera");
        TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-ph3", 10 * 60000L, 2));
        activity.findViewById(R.id.flCamera).performClick();
        ArrayList<View> camera = new ArrayList<View>();
        activity.findViewById(R.id.rlMain).findViewsWithText(camera, "拍照", View.FIND_VIEWS_WITH_TEXT);
        // Taps the 拍照 (take photo) entry instead of the album entry that pickAPhoto uses.
        camera.get(0).performClick();
        // Unlike pickAPhoto, the camera path gives the main looper 600 ms before the started
        // picker is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker intent is run as a real selector activity, and the selector's own next
        // started-for-result intent is the camera shot whose EXTRA_OUTPUT is used below.
        ActivityController<MultiImageSelectorActivity> selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, picker).setup();
        Intent shot = Shadows.shadowOf(selector.get()).getNextStartedActivityForResult().intent;

        // a camera app held sideways turns the screen, and the selector is made anew
        selector.recreate();
        // Drains every intent the recreated selector has started for result, and none of them may
        // be a new image capture.
        for (ShadowActivity.IntentForResult next; (next = Shadows.shadowOf(selector.get()).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.intent.getAction());
        }
        // Querying the output URI's DATA column gives the file path the selector expects the photo
        // at.
        Cursor entry = activity.getContentResolver().query((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        entry.moveToFirst();
        File photo = new File(entry.getString(0));
        entry.close();
        // The parent folder may not exist yet, so it is created before the JPEG is written there.
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The result is delivered to the recreated selector with an empty intent, since the photo
        // already sits at the output URI.
        Shadows.shadowOf(selector.get()).receiveResult(shot, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(selector.get()).getResultCode());
        // The selector must finish OK with that same file path first in select_result.
        assertEquals(photo.getPath(), Shadows.shadowOf(selector.get()).getResultIntent().getStringArrayListExtra("select_result").get(0));
    }

    /** Picks a photo from the album through the toolbar's camera menu. */
    private static void pickAPhoto(TeachMainActivity activity) throws Exception {
        activity.findViewById(R.id.flCamera).performClick();
        ArrayList<View> album = new ArrayList<View>();
        activity.findViewById(R.id.rlMain).findViewsWithText(album, "从相册选择", View.FIND_VIEWS_WITH_TEXT);
        album.get(0).performClick();
        // The picker's own intent is passed back to receiveResult, so Robolectric can match the
        // result to the request that started it.
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // A 40 by 30 JPEG at quality 90 is written to the cache dir so the upload has a real file
        // to read.
        File photo = new File(activity.getCacheDir(), "board.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getAbsolutePath());
        // The path list goes under select_result, the same key the selector returns in the camera
        // test.
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }

    /** The board turns to the pictures, whose one page shows the photo once loaded. */
    private static void showsThePhoto(TeachMainActivity activity) throws Exception {
        final HackyViewPager pager = (HackyViewPager) activity.findViewById(R.id.dfvpCourse);
        // Both must hold: the adapter holds one picture, and the pager has built one child view
        // for it.
        TeachPadSteps.await("the picture page", () -> pictures(activity).getCount() == 1 && pager.getChildCount() == 1);
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        // The photo view is the page's last child, and its tag is the adapter's PageHolder, whose
        // completed flag is awaited.
        final View photo = page.getChildAt(page.getChildCount() - 1);
        TeachPadSteps.await("the photo", () -> ((CourseViewPagerAdapter.PageHolder) photo.getTag()).completed);
    }

    /** The board's pages, once it shows the lesson's pictures. */
    private static CourseViewPagerAdapter pictures(TeachMainActivity activity) {
        CourseViewPagerAdapter pages = (CourseViewPagerAdapter) ((HackyViewPager) activity.findViewById(R.id.dfvpCourse)).getAdapter();
        // Every caller goes through this check, so counts are only read while the adapter's mode
        // is 4.
        assertEquals(4, pages.getMode());
        return pages;
    }
}
