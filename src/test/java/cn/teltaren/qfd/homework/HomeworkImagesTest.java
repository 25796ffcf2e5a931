/*
 * Tests the full-screen homework image viewer. It is opened from an answer in the phone homework
 * detail, to page and save images, and from the answer being written, to delete a picked photo
 * before submitting. openSecondAnswerImage seeds a homework with two one-byte answer images and
 * opens the second one. The viewer is a dialog fragment found by its tag, and its title shows the
 * current page out of the total. Backend records are created before the screens load, and each
 * step waits on a visible effect before moving on.
 */
package cn.teltaren.qfd.homework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.Accounts;
import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.ui.imgbrowser.suport.HackyViewPager;
import cn.teltaren.qfd.homework.activity.OTODetailHWPhoneActivity;
import cn.teltaren.qfd.homework.lib.activity.HomeworkSubmitAnswersActivity;
import cn.teltaren.qfd.web.SharedSteps;
import cn.teltaren.qkx.R;

@RunWith(RobolectricTestRunner.class)
public class HomeworkImagesTest {

    /** Opens the second of two answer images (bytes {1}, {2}) full screen from the homework detail. */
    private static DialogFragment openSecondAnswerImage() throws Exception {
        // Each test uses its own teacher phone number, because the backend persists across tests.
        JsonObject teacher = TestSupport.backend.accounts.addUser("13700000005", "pw", Accounts.ROLE_TEACHER, "孙老师");
        JsonObject student = TestSupport.login(Accounts.ROLE_STUDENT, "小强");
        JsonObject homework = TestSupport.backend.homeworks.addHomework(student, teacher, "生物", "细胞", "6", "7");
        String homeworkId = homework.get("homeworkId").getAsString();
        // The one-byte payloads {1} and {2} let the save test tell which image was written.
        TestSupport.backend.homeworks.addAnswer(homeworkId, TestSupport.backend.putFile("files/test/p1.jpg", new byte[]{1}), "一");
        TestSupport.backend.homeworks.addAnswer(homeworkId, TestSupport.backend.putFile("files/test/p2.jpg", new byte[]{2}), "二");

        final OTODetailHWPhoneActivity detail = TestSupport.openPhoneDetail(homeworkId);
        SharedSteps.waitFor(() -> ((ListView) detail.findViewById(R.id.homework_detail_answer_list)).getAdapter() != null);
        ListView answers = (ListView) detail.findViewById(R.id.homework_detail_answer_list);
        assertEquals(2, answers.getAdapter().getCount());
        // Row 1 is the second answer, so the viewer opens on page 2.
        answers.getAdapter().getView(1, null, answers).findViewById(R.id.iv_hw_detail_item).performClick();
        // The viewer is a child of the detail's first fragment, not of the activity, so it is
        // looked up in that fragment's child manager.
        SharedSteps.waitFor(() -> detail.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("HomeworkImageDetailDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("HomeworkImageDetailDialogFragment");
        return dialog;
    }

    @Test
    public void answerImagesOpenFullScreenAndSwipe() throws Exception {
        DialogFragment dialog = openSecondAnswerImage();
        TextView title = (TextView) dialog.getView().findViewById(R.id.actionbar_title);
        assertEquals("2/2", title.getText().toString());
        ((HackyViewPager) dialog.getView().findViewById(R.id.vp_hw_image_detail)).setCurrentItem(0);
        // Moving the pager to item 0 updates the title at once, to 1/2.
        assertEquals("1/2", title.getText().toString());
    }

    @Test
    public void longPressSavesShownImageToGalleryFolder() throws Exception {
        DialogFragment dialog = openSecondAnswerImage();
        // Only the pager's current page carries the user-visible hint, so the first fragment with
        // it holds the image being shown.
        SharedSteps.waitFor(() -> dialog.getChildFragmentManager().getFragments().stream().anyMatch(Fragment::getUserVisibleHint));
        dialog.getChildFragmentManager().getFragments().stream().filter(Fragment::getUserVisibleHint).findFirst().get()
                .getView().findViewById(R.id.image).performLongClick();
        TestSupport.pause();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_save_pic).performClick();
        SharedSteps.waitFor(() -> "已保存到系统相册".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file is expected in the user_picture folder of the cache path, and its bytes
        // must be {2}, the second answer.
        File[] saved = new File(FileUtil.getCachePath(dialog.getActivity()), "user_picture").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(saved[0].toPath()));
        // The save must also broadcast a media scan for the saved file's URI.
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(saved[0]).equals(i.getData())));
    }

    @Test
    public void deletingAPhotoFromTheAnswerBeingWrittenDropsIt() throws Exception {
        JsonObject teacher = TestSupport.backend.accounts.addUser("13700000006", "pw", Accounts.ROLE_TEACHER, "周老师");
        JsonObject student = TestSupport.login(Accounts.ROLE_STUDENT, "小丽");
        JsonObject homework = TestSupport.backend.homeworks.addHomework(student, teacher, "化学", "元素", "8", "9");
        String homeworkId = homework.get("homeworkId").getAsString();
        final OTODetailHWPhoneActivity detail = TestSupport.openPhoneDetail(homeworkId);
        SharedSteps.waitFor(() -> detail.findViewById(R.id.actionbar_right_textButton).isShown());
        detail.findViewById(R.id.actionbar_right_textButton).performClick();
        final HomeworkSubmitAnswersActivity submit = Robolectric.buildActivity(HomeworkSubmitAnswersActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        submit.findViewById(R.id.homework_add_pic_btn).performClick();
        Shadows.shadowOf(submit.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(AppResources.IdRes.btn_pick_photo).performClick();
        // The picker is never run; the test answers its request directly with a result.
        Intent picker = Shadows.shadowOf(submit).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<String>();
        // Writes two real 40x30 JPEGs into the cache directory so the answer rows have images to
        // decode.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File file = new File(submit.getCacheDir(), name);
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            picked.add(file.getAbsolutePath());
        }
        // The paths go back under the select_result extra, and one row per picked photo is
        // expected.
        Shadows.shadowOf(submit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        final ViewGroup rows = (ViewGroup) submit.findViewById(R.id.home_work_answerlist);
        SharedSteps.waitFor(() -> rows.getChildCount() == 2);

        // Open the second photo full screen and delete it.
        rows.getChildAt(1).findViewById(R.id.homework_add_pic_btn).performClick();
        // Here the viewer is attached to the submit activity's own fragment manager.
        SharedSteps.waitFor(() -> submit.getSupportFragmentManager().findFragmentByTag("HomeworkImageDetailDialogFragment") != null);
        View dialog = submit.getSupportFragmentManager().findFragmentByTag("HomeworkImageDetailDialogFragment").getView();
        TextView title = (TextView) dialog.findViewById(R.id.actionbar_title);
        assertEquals("2/2", title.getText().toString());
        dialog.findViewById(R.id.actionbar_right_button).performClick();
        TestSupport.pause();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete is confirmed, the viewer drops to one page, 1/1.
        SharedSteps.waitFor(() -> "1/1".equals(title.getText().toString()));

        TestSupport.pause();
        submit.findViewById(R.id.actionbar_right_textButton).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation must count only the remaining photo.
        assertEquals("共1张图片，确定提交？", Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SharedSteps.waitFor(() -> submit.isFinishing());
        // Reads the answers from the object addHomework returned. One answer is expected, with a
        // picture URL under Homework/<id>/ whose name starts with 0_.
        JsonArray answers = homework.getAsJsonArray("answers");
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).getAsJsonObject().get("picUrl").getAsString().contains("Homework/" + homeworkId + "/0_"));
    }
}
