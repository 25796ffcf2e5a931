package cn.teltaren.qfd.homework;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Accounts;
import cn.teltaren.android.qtapplib.ui.imgbrowser.suport.HackyViewPager;
import cn.teltaren.qfd.homework.activity.OTODetailHWPhoneActivity;
import cn.teltaren.qkx.R;

@RunWith(RobolectricTestRunner.class)
public class HomeworkImagesTest {

    @Test
    public void answerImagesOpenFullScreenAndSwipe() throws Exception {
        JsonObject teacher = TestSupport.backend.accounts.addUser("13700000005", "pw", Accounts.ROLE_TEACHER, "孙老师");
        JsonObject student = TestSupport.login(Accounts.ROLE_STUDENT, "小强");
        JsonObject homework = TestSupport.backend.homeworks.addHomework(student, teacher, "生物", "细胞", "6", "7");
        String homeworkId = homework.get("homeworkId").getAsString();
        TestSupport.backend.homeworks.addAnswer(homeworkId, TestSupport.backend.putFile("files/test/p1.jpg", new byte[]{1}), "一");
        TestSupport.backend.homeworks.addAnswer(homeworkId, TestSupport.backend.putFile("files/test/p2.jpg", new byte[]{2}), "二");

        final OTODetailHWPhoneActivity detail = Robolectric.buildActivity(OTODetailHWPhoneActivity.class,
                new Intent().putExtra("homeworkId", homeworkId)).setup().get();
        TestSupport.waitFor(() -> ((ListView) detail.findViewById(R.id.homework_detail_answer_list)).getAdapter() != null);
        ListView answers = (ListView) detail.findViewById(R.id.homework_detail_answer_list);
        assertEquals(2, answers.getAdapter().getCount());
        answers.getAdapter().getView(1, null, answers).findViewById(R.id.iv_hw_detail_item).performClick();
        TestSupport.waitFor(() -> detail.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("HomeworkImageDetailDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("HomeworkImageDetailDialogFragment");
        TextView title = (TextView) dialog.getView().findViewById(R.id.actionbar_title);
        assertEquals("2/2", title.getText().toString());
        ((HackyViewPager) dialog.getView().findViewById(R.id.vp_hw_image_detail)).setCurrentItem(0);
        assertEquals("1/2", title.getText().toString());
    }
}
