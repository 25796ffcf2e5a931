/*
 * Books a course through the appointment form as a logged-in student. The test opens the form from
 * the main screen's button, builds the activity from the intent that button started, and waits for
 * the grade field to be filled. It first submits with an empty student name, which must be refused
 * with a toast. It then submits with a name and a chosen subject. The booking is checked on the
 * backend's list of appointments and on the result notice the form shows.
 */
package cn.teltaren.qfd.course;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.awaitStarted;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qfd.course.CourseSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.appointment.activity.AppointmentActivity;
import cn.teltaren.qfd.appointment.fragment.AppointmentFragment;
import cn.teltaren.qkx.R;

@RunWith(RobolectricTestRunner.class)
public class CourseAppointmentTest {

    @Test
    public void emptyNameIsRefusedThenBookingIsStoredAndResultShown() {
        JsonObject student = newUser(Accounts.ROLE_STUDENT, "小丽");
        MainActivity main = loginAndOpenMain(student);
        tap(main.findViewById(R.id.my_course_more_course_bt));
        // The main screen only asks for the form by action; the test reads that intent and builds
        // the activity from it, because Robolectric does not launch it.
        Intent open = awaitStarted(main);
        assertEquals("cn.teltaren.qkx.appointmentphone.activity.AppointmentActivity", open.getAction());

        final AppointmentActivity appointment = Robolectric.buildActivity(AppointmentActivity.class, open).setup().get();
        AppointmentFragment form = (AppointmentFragment) appointment.getSupportFragmentManager().findFragmentById(android.R.id.content);
        final TextView grade = (TextView) appointment.findViewById(R.id.tv_appointment_grade);
        // The form fills in the grade asynchronously; newUser gives every user gradeCode "1", and
        // the text expected here is what the form shows for it.
        await("the user's grade picked", () -> "一年级".equals(grade.getText().toString()));

        ((TextView) appointment.findViewById(R.id.edit_student_name)).setText("");
        tap(appointment.findViewById(R.id.bt_appointment_course));
        // A refused submit leaves a toast and no booking; the later await relies on a booking only
        // appearing after the second submit.
        assertEquals("请填写学生姓名", ShadowToast.getTextOfLatestToast());

        ((TextView) appointment.findViewById(R.id.edit_student_name)).setText("小丽");
        tap(appointment.findViewById(R.id.tv_appointment_subject));
        form.getIndex(1); // the subject wheel reports its second row, 数学
        tap(appointment.findViewById(R.id.bt_appointment_course));
        // Waits for both the backend record and the result view, since the record can land before
        // the form switches to its result.
        await("the booking", () -> backend.courses.appointments.size() > 0
                && appointment.findViewById(R.id.appointment_result_notice) != null);
        // The last entry is read because the shared backend can hold appointments from other
        // tests.
        JsonObject booked = backend.courses.appointments.get(backend.courses.appointments.size() - 1);
        assertEquals("小丽", booked.get("studentName").getAsString());
        // Row 1 picked through getIndex must reach the backend as subject id "2".
        assertEquals("2", booked.get("subjectId").getAsString());
        assertEquals("预约成功", ((TextView) appointment.findViewById(R.id.appointment_result_notice)).getText().toString());
    }
}
