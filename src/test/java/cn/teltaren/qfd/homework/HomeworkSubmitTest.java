/*
 * Plays a phone student answering a homework with text and three photos, then checks what the
 * backend stored. The test opens the detail through TestSupport.openPhoneDetail and builds the
 * submit screen from the intent the detail recorded. It supplies two photos as a gallery-picker
 * result and a third as a camera capture. It checks that an empty submit is refused, that a
 * confirmed submit finishes the screen and sets the homework to TO_MARK, and that every answer's
 * picture URL on the backend can be read.
 */
package cn.teltaren.qfd.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import backend.Accounts;
import backend.Homeworks;
import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.qfd.homework.activity.OTODetailHWPhoneActivity;
import cn.teltaren.qfd.homework.lib.activity.HomeworkSubmitAnswersActivity;
import cn.teltaren.qfd.web.SharedSteps;
import cn.teltaren.qkx.R;

@RunWith(RobolectricTestRunner.class)
public class HomeworkSubmitTest {

    /**
     * Writes a 40×30 JPEG in one solid colour to the activity's cache directory and returns its
     * absolute path. The picker and camera results therefore name real files, and each colour
     * gives a different picture.
     */
    private static String photo(Activity activity, String name, int color) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void studentSubmitsTextAndThreePhotos() throws Exception {
        JsonObject teacher = TestSupport.backend.accounts.addUser("13700000003", "pw", Accounts.ROLE_TEACHER, "张老师");
        JsonObject student = TestSupport.login(Accounts.ROLE_STUDENT, "小刚");
        final JsonObject homework = TestSupport.backend.homeworks.addHomework(student, teacher, "数学", "练习一", "1", "7");
        String homeworkId = homework.get("homeworkId").getAsString();

        // The detail action-bar button may appear only after the detail has loaded, so the tap
        // waits until it is shown.
        final OTODetailHWPhoneActivity detail = TestSupport.openPhoneDetail(homeworkId);
        SharedSteps.waitFor(() -> detail.findViewById(R.id.actionbar_right_textButton).isShown());
        detail.findViewById(R.id.actionbar_right_textButton).performClick();
        Intent open = Shadows.shadowOf(detail).getNextStartedActivity();
        // The submit screen is reached by this action string rather than by component, so the test
        // checks the action and then builds HomeworkSubmitAnswersActivity from the same intent.
        assertEquals("cn.teltaren.qkx.homework.lib.activity.HomeworkSubmitAnswersActivity", open.getAction());

        final HomeworkSubmitAnswersActivity submit = Robolectric.buildActivity(HomeworkSubmitAnswersActivity.class, open).setup().get();
        TestSupport.pause();
        // A submit with no text and no picture must be refused with a toast, before any dialog or
        // upload.
        submit.findViewById(R.id.actionbar_right_textButton).performClick();
        assertEquals("请填写答案或添加图片", ShadowToast.getTextOfLatestToast());

        // Pick two photos from the gallery for the first answer.
        submit.findViewById(R.id.homework_add_pic_btn).performClick();
        // The add-picture button opens a popup window with pick and take options; it is found as
        // the application's latest popup.
        PopupWindow popup = Shadows.shadowOf(submit.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(AppResources.IdRes.btn_pick_photo).performClick();
        // The gallery picker is answered with RESULT_OK and a "select_result" list holding two
        // file paths, as if the user had chosen both.
        Intent picker = Shadows.shadowOf(submit).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo(submit, "a.jpg", 0xffff0000));
        picked.add(photo(submit, "b.jpg", 0xff0000ff));
        Shadows.shadowOf(submit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Each picked photo becomes its own answer row, so two photos give two rows, and the text
        // goes into row 0.
        SharedSteps.waitFor(() -> submit.findViewById(R.id.home_work_answerlist) != null
                && ((android.view.ViewGroup) submit.findViewById(R.id.home_work_answerlist)).getChildCount() == 2);
        EditText text = (EditText) ((android.view.ViewGroup) submit.findViewById(R.id.home_work_answerlist)).getChildAt(0)
                .findViewById(R.id.homework_answer_ed);
        text.setText("第一题答案");

        // Add an answer and take its photo with the camera.
        TestSupport.pause();
        // Adding an answer appends a third row at index 2, and that row's own add-picture button
        // opens the popup for it.
        submit.findViewById(R.id.home_work_add_answer_linear).performClick();
        ImageView third = (ImageView) ((ViewGroup) submit.findViewById(R.id.home_work_answerlist)).getChildAt(2)
                .findViewById(R.id.homework_add_pic_btn);
        third.performClick();
        // The looper is idled so the popup is up before SharedSteps.installCamera runs and the
        // take-photo button is tapped.
        ShadowLooper.idleMainLooper();
        SharedSteps.installCamera(submit);
        Shadows.shadowOf(submit.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(AppResources.IdRes.btn_take_photo).performClick();
        // Idling 600 ms of looper time runs work the tap posted with a delay before the
        // started-activity queue is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent camera = Shadows.shadowOf(submit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data, so the app must read the file at EXTRA_OUTPUT. The
        // test copies a real JPEG to that path before returning RESULT_OK with an empty intent.
        Files.copy(new File(photo(submit, "c.jpg", 0xff00ff00)).toPath(),
                new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        Shadows.shadowOf(submit).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The third row's image switching to CENTER scale type is the signal that the captured
        // photo was taken up.
        SharedSteps.waitFor(() -> third.getScaleType() == ImageView.ScaleType.CENTER);

        TestSupport.pause();
        // Submitting asks for confirmation, and the screen finishes only after the positive
        // button.
        submit.findViewById(R.id.actionbar_right_textButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SharedSteps.waitFor(() -> submit.isFinishing());

        assertEquals(Homeworks.TO_MARK, homework.get("homeworkType").getAsInt());
        JsonArray answers = homework.getAsJsonArray("answers");
        assertEquals(3, answers.size());
        assertEquals("第一题答案", answers.get(0).getAsJsonObject().get("picDesc").getAsString());
        for (int i = 0; i < 3; i++) {
            String url = answers.get(i).getAsJsonObject().get("picUrl").getAsString();
            // Answer i must be uploaded under Homework/<homeworkId>/<i>_ on the backend; for index
            // 0 the URL contains "Homework/" + homeworkId + "/0_".
            assertTrue(url, url.startsWith(TestSupport.backend.url()) && url.contains("Homework/" + homeworkId + "/" + i + "_"));
            // read() returns -1 on an empty stream, so a result of 0 or more shows the upload
            // stored at least one byte.
            assertTrue(new URL(url).openStream().read() >= 0);
        }
    }
}
