/*
 * Runs the richer one-to-one flows against a teacher client that both sends and listens. enter()
 * signs the student in and creates a lesson that began a minute ago, with a second courseware
 * page. It then opens and joins the classroom, and only after that starts the teacher. Each test
 * builds its messages with the app's own data classes and sends them on the "room-" channel. It
 * then polls the main looper until the screen or heard reflects them. leave() closes the classroom
 * and logs the teacher out.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleSelectData;
import cn.teltaren.android.qtapplib.bean.TeachingData.ImageStuData;
import cn.teltaren.android.qtapplib.bean.TeachingData.Point;
import cn.teltaren.android.qtapplib.justalk.DoodleDefaults;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.activity.TeachingOneToManyMemberPhoneActivity;
import cn.teltaren.qfd.teaching.adapter.CourseViewPagerAdapter;
import cn.teltaren.qfd.teaching.view.HackyViewPager;
import io.agora.signal.SignalClient;

/**
 * In a one-to-one lesson on the phone the student follows the teacher's page and ink and draws
 * back, sends a photo the teacher accepts, and opens the member list.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachPhoneOtoPagesTest {
    /**
     * Messages the teacher received, newest last; the teacher's callback adds to it, and scans
     * lock it.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set by enter(); stays null if a test fails before the teacher is created, hence the null
     * check in leave().
     */
    private SignalClient teacher;

    @After
    public void leave() {
        TeachPhoneOtoSteps.close();
        if (teacher != null) {
            // Ends this test's teacher session, which close() in the steps does not touch.
            teacher.logout();
        }
    }

    private TeachMainActivity enter(String courseId) {
        TeachPhoneOtoSteps.student("Xiaoming");
        // A negative startsIn schedules the lesson to have begun a minute ago, unlike the future
        // starts of the other tests.
        JsonObject course = TeachPhoneOtoSteps.lesson(courseId, -60000L);
        // a second page of the teacher's courseware
        TeachPhoneOtoSteps.backend.classrooms.addCourseware(courseId, "teacher", TeachPhoneOtoSteps.backend.url() + "coursewares/" + courseId + "/1.png");
        // By now the courseware list holds two teacher pages that both point at the file lesson()
        // stored, so page 1 loads the same white image as page 0.
        TeachMainActivity activity = TeachPhoneOtoSteps.open(course);
        TeachPhoneOtoSteps.awaitJoined(activity);
        // Created after the join, so heard holds only what is sent from here on.
        teacher = TeachPhoneOtoSteps.teacher(courseId, heard);
        return activity;
    }

    /** The last message of the kind the teacher heard, or null. */
    private String heard(String kind) {
        // Matches by substring on the raw JSON text, scanning newest first.
        synchronized (heard) {
            for (int i = heard.size() - 1; i >= 0; i--) {
                if (heard.get(i).contains(kind)) {
                    return heard.get(i);
                }
            }
        }
        return null;
    }

    /**
     * NATIVE graphics makes Robolectric really draw into bitmaps, which the pixel check on the
     * teacher layer relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void followsTheTeachersPageAndInkAndDrawsBack() {
        TeachMainActivity activity = enter("oto-pages");
        // the classroom asks for landscape once loaded; the turned screen sizes the board
        TeachPhoneOtoSteps.rotateToLandscape();
        final DoodleView board = (DoodleView) activity.findViewById(R.id.dv);
        // Waits for the teacher layer before sending anything that draws on it.
        TeachPhoneOtoSteps.await("the board", () -> board.getTeacherBitmap() != null);

        DoodleSelectData select = new DoodleSelectData(AgoraDoodleDelegate.DATA_NAME_SELECT);
        // Page index 1 is the second page enter() added, so the pager must turn to item 1.
        select.getData().setPageIdKey(1);
        teacher.messageChannelSend("room-oto-pages", select.toJson());
        final HackyViewPager pager = (HackyViewPager) activity.findViewById(R.id.dfvpCourse);
        TeachPhoneOtoSteps.await("the teacher's page", () -> pager.getCurrentItem() == 1);

        DoodleActionData stroke = new DoodleActionData();
        // The flags are OR-ed together: a scrawl stroke in the red brush.
        stroke.getData().setActionType(DoodleDefaults.SCRAWL_FLAG | DoodleDefaults.BRUSH_RED_FLAG);
        stroke.getData().setPageId(1);
        stroke.getData().setWidth(DoodleDefaults.LINE_WIDTH_LARGE);
        // Points are relative; the stroke runs diagonally through (0, 0), which the check below
        // expects at the board's centre pixel.
        stroke.getData().addPoints(new Point(-0.25f, -0.25f));
        stroke.getData().addPoints(new Point(0f, 0f));
        stroke.getData().addPoints(new Point(0.25f, 0.25f));
        teacher.messageChannelSend("room-oto-pages", stroke.toJson());
        // Reads the centre pixel of the teacher layer on every poll until its red channel is 255.
        TeachPhoneOtoSteps.await("the teacher's ink", () -> Color.red(board.getTeacherBitmap().getPixel(board.getWidth() / 2, board.getHeight() / 2)) == 255);

        // the student picks the pen and draws by finger
        activity.findViewById(R.id.ivPen).performClick();
        // All three events share the down time now; event times 20 ms apart make a short drag from
        // (40, 40) to (120, 80) in view pixels.
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 120, 80, 0));
        // The student's stroke reaches the teacher as a doodle action message; the newest one is
        // parsed below.
        TeachPhoneOtoSteps.await("the student's ink at the teacher", () -> heard(AgoraDoodleDelegate.DATA_NAME_ACTION) != null);
        DoodleActionData ink = DoodleActionData.jsonToObject(heard(AgoraDoodleDelegate.DATA_NAME_ACTION));
        assertEquals(1, ink.getData().getPageId());
        // The student's ink must land on the page the teacher selected, with the blue brush flag
        // set.
        assertTrue((ink.getData().getActionType() & DoodleDefaults.BRUSH_BLUE_FLAG) != 0);
    }

    @Test
    public void sendsAPhotoTheTeacherAccepts() throws Exception {
        TeachMainActivity activity = enter("oto-photo");
        // The photo button opens a popup whose pick button starts a picker for a result; the test
        // then answers for that picker.
        activity.findViewById(R.id.ivPhoto).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(AppResources.IdRes.btn_pick_photo).performClick();
        // The started intent is handed back with the result, so Robolectric can match it to the
        // request it was started for.
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(activity.getCacheDir(), "board.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // Writes a blank 40 x 30 bitmap as a JPEG at quality 90 into the app cache, to be returned
        // as the picked file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // Returned under "select_result", the same key the image picker in ImagePickerTest puts
        // its paths under.
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        TeachPhoneOtoSteps.await("the photo offered to the teacher", () -> heard("send_conf_image_url_stu") != null);
        // The name key the student offered is sent back unchanged as the image URI of the
        // acceptance.
        String url = ImageStuData.jsonToObject(heard("send_conf_image_url_stu")).getData().getImageNameKey();

        // the teacher accepts it as the first picture page, after two teacher pages and ten drafts
        ConfImageConfirmData accept = new ConfImageConfirmData();
        accept.getData().setResult("9");
        accept.getData().setImageUriKey(url);
        accept.getData().setPageIdKey(12);
        // Addressed to this student's own id, as StringUtils reports it.
        accept.getData().setAccount(StringUtils.getUidRoleAgoraUId());
        teacher.messageChannelSend("room-oto-photo", accept.toJson());
        // The acceptance is confirmed by the toast text before the pager is inspected.
        TeachPhoneOtoSteps.await("the teacher's answer", () -> "老师已接收图片".equals(ShadowToast.getTextOfLatestToast()));
        final HackyViewPager pager = (HackyViewPager) activity.findViewById(R.id.dfvpCourse);
        final CourseViewPagerAdapter pages = (CourseViewPagerAdapter) pager.getAdapter();
        // the pager turns to the pictures, whose one page shows the photo once loaded
        TeachPhoneOtoSteps.await("the picture page", () -> pages.getMode() == 4 && pager.getChildCount() == 1);
        assertEquals(1, pages.getCount());
        final ViewGroup page = (ViewGroup) pager.getChildAt(0);
        // The photo view is taken to be the page's last child.
        final ImageView photoView = (ImageView) page.getChildAt(page.getChildCount() - 1);
        // The page holder on the image's tag marks when loading has finished; only then is the
        // drawable checked.
        TeachPhoneOtoSteps.await("the photo", () -> ((CourseViewPagerAdapter.PageHolder) photoView.getTag()).completed);
        assertTrue(photoView.getDrawable() != null);
    }

    @Test
    public void opensTheMemberList() {
        TeachMainActivity activity = enter("oto-members");
        // The member button starts another activity; OtmSteps.started returns the member screen
        // the click started.
        activity.findViewById(R.id.llMember).performClick();
        TeachingOneToManyMemberPhoneActivity members = OtmSteps.started(activity, TeachingOneToManyMemberPhoneActivity.class);
        GridView grid = (GridView) members.findViewById(R.id.gridview);
        // The count label reads two, matching the two distinct role ids expected below.
        assertEquals("(2)", ((TextView) members.findViewById(R.id.tvMemberCount)).getText().toString());
        Set<Integer> roles = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Collects each member's role id from its conference user URI; the set drops
            // duplicates.
            roles.add(((ParticipantModel) grid.getAdapter().getItem(i)).getConfUserUri().roleid);
        }
        // Role ids 1 and 4 are the ones the chat payload and the microphone report carry in the
        // other tests.
        assertEquals(new HashSet<>(Arrays.asList(1, 4)), roles);
    }
}
