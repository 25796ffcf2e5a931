/*
 * Lets a student rate a course's teacher and add a comment. onCreate reads the course from the
 * intent and wires up the teacher name, rating bar, text box and submit button. A click checks the
 * text, then sends the course id, teacher id, text and star count through
 * CourseApiImpl.addComment. The screen closes only when the reply succeeds.
 */
package cn.teltaren.qfd.evaluation.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.qfd.evaluation.EvaluationResources;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Retrofit;

/**
 * A student's comment on the teacher of a group course, opened after class (extra "bean", the
 * course): stars and text go to the course comment service.
 */
public class CourseStudentCommentActivity extends BaseActivity implements View.OnClickListener {

    private OTMScheduleDto course;
    private RatingBar ratingBar;
    private EditText commentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EvaluationResources.layout.activity_course_student_comment);
        // The "bean" extra must be present. Its course id and teacher id are read again on every
        // submit.
        course = getIntent().getParcelableExtra("bean");
        ((TextView) findViewById(EvaluationResources.id.comment_teacher)).setText(course.getTeaName());
        ratingBar = (RatingBar) findViewById(EvaluationResources.id.comment_rating);
        commentEdit = (EditText) findViewById(EvaluationResources.id.comment_edit);
        findViewById(EvaluationResources.id.comment_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Because the text is trimmed, a comment of only spaces counts as empty and is refused
        // with a toast, without sending a request.
        String appraise = commentEdit.getText().toString().trim();
        if (appraise.isEmpty()) {
            ToastUtils.toastShort(this, EvaluationResources.string.comment_need_content);
            return;
        }
        // The star count is truncated to a whole number, so 3.5 stars are sent as 3. The callback
        // is given no Call object.
        CourseApiImpl.getInstance().addComment(course.getCourseId(), course.getTeaId(), appraise,
                (int) ratingBar.getRating(), new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, null) {
                    @Override
                    public void onSucceed(ResponseT<BaseResp> result, Retrofit retrofit) {
                        super.onSucceed(result, retrofit);
                        ToastUtils.toastShort(CourseStudentCommentActivity.this, EvaluationResources.string.submit_success);
                        // finish runs only on success. On any other outcome the screen stays open
                        // and the typed text is kept.
                        finish();
                    }
                });
    }
}
