/*
 * Adapts a list of one-to-one lessons to rows. Each bind fills title, time, the other party's name
 * and a status label, then decides from the status and the user's role which single action, if
 * any, the row shows. A tap on that action hands the lesson to the course API, either to fetch the
 * rating or to open the classroom. Subclasses switch all actions off through showsActions.
 */
package cn.teltaren.qfd.course.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.course.lib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lesson rows: title, time, the other party and the status, with the one action the status
 * allows (enter the classroom of an open lesson, rate or view the rating of a finished one).
 */
public class CourseListAdapter extends BaseAdapter {

    protected final Context context;
    protected final BaseFragment fragment;
    /**
     * May be null; getCount then reports 0, so getItem is never called.
     */
    protected List<Course1V1Bean> courses;
    /**
     * Kept as a field so the start-time pattern is not rebuilt on every bind.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public CourseListAdapter(Context context, BaseFragment fragment, List<Course1V1Bean> courses) {
        this.context = context;
        this.fragment = fragment;
        this.courses = courses;
    }

    @Override
    public int getCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Course1V1Bean getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every bind below sets each text, the action visibility and the
        // listener again; a recycled row keeps nothing from its previous lesson.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.course_lesson_item_layout, parent, false);
        }
        final Course1V1Bean course = getItem(position);
        // Role 4 takes the branch named student: the row shows the teacher's name, and finished
        // lessons can be rated. Every other role sees the student's name. The time cell shows the
        // start as month-day hour:minute and the end as hour:minute only, from epoch milliseconds.
        boolean student = UserInfoHelper.getUserInfo().getRole() == 4;
        ((TextView) convertView.findViewById(R.id.course_lesson_title)).setText(course.getTitle());
        ((TextView) convertView.findViewById(R.id.course_lesson_time)).setText(
                timeFormat.format(new Date(course.getStartTime())) + "-" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(course.getEndTime())));
        ((TextView) convertView.findViewById(R.id.course_lesson_name)).setText(student ? course.getTeaName() : course.getStuName());
        ((TextView) convertView.findViewById(R.id.course_lesson_status)).setText(statusText(course.getStatus()));
        TextView action = (TextView) convertView.findViewById(R.id.course_lesson_action);
        final int status = course.getStatus();
        // Unstarted and in-class lessons show the enter-classroom label. A finished lesson shows
        // the rate label while no rating exists, and the view-rating label once one does.
        // Cancelled lessons, and finished ones for other roles, hide the action.
        if (showsActions() && (status == Course1V1Bean.COURSE_STATUS_UNSTARTED || status == Course1V1Bean.COURSE_STATUS_IN_CLASS)) {
            action.setVisibility(View.VISIBLE);
            action.setText("进入教室");
        } else if (showsActions() && student && status == Course1V1Bean.COURSE_STATUS_FINISHED) {
            action.setVisibility(View.VISIBLE);
            action.setText(course.getEvaluateStatus() == Course1V1Bean.EVALUATE_STATUS_NOT ? "评价" : "查看评价");
        } else {
            action.setVisibility(View.GONE);
        }
        // Replaced on every bind so a recycled row never keeps the previous lesson's listener. It
        // captures this row's lesson and status.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BtnClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Finished lessons go to the rating lookup. Anything else reaching here is
                // unstarted or in class, since all other rows hide the action, and goes to the
                // classroom lookup and teaching view.
                if (status == Course1V1Bean.COURSE_STATUS_FINISHED) {
                    CourseApiImpl.getEvaluationByStudent(context, course, fragment, 0);
                } else {
                    CourseApiImpl.getClassroomIdAndJumpToTeachingView(fragment.getBaseActivity(), fragment, course);
                }
            }
        });
        return convertView;
    }

    /** Whether rows offer their actions; lists shown to a visitor only show the lessons. */
    protected boolean showsActions() {
        return true;
    }

    private static String statusText(int status) {
        switch (status) {
            case Course1V1Bean.COURSE_STATUS_UNSTARTED:
                return "未开课";
            case Course1V1Bean.COURSE_STATUS_IN_CLASS:
                return "上课中";
            case Course1V1Bean.COURSE_STATUS_CANCEL:
                return "已取消";
            // Any status other than the three named ones is labelled as finished.
            default:
                return "已结束";
        }
    }
}
