/*
 * Fills course rows from SketchBean items, one inflated layout per row, reused when the list view
 * hands back a convert view. Each bind sets every field, the teachers line's visibility included,
 * so a reused row never keeps another course's content. teacherMode only decides whether that
 * teachers line shows.
 */
package cn.teltaren.qfd.setting.myfocusteachers.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseTeacherInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.qkx.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Courses of a teacher's page: cover, title, start time, price and sign-ups; outside teacher mode
 * (the list of one teacher) each row also names its teachers.
 */
public class CourseListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<SketchBean> sketches;
    private final HomePageModel homePageModel;
    private boolean teacherMode = false;

    public CourseListAdapter(Activity activity, List<SketchBean> sketches, HomePageModel homePageModel) {
        this.activity = activity;
        this.sketches = sketches;
        this.homePageModel = homePageModel;
    }

    /**
     * Takes effect on the next bind; rows already shown change only after notifyDataSetChanged.
     */
    public void setTeacherMode(boolean teacherMode) {
        this.teacherMode = teacherMode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return sketches == null ? 0 : sketches.size();
    }

    @Override
    public SketchBean getItem(int position) {
        return sketches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, only when the list view has no row to reuse.
            convertView = View.inflate(activity, R.layout.setting_teacher_course_item, null);
        }
        SketchBean sketch = getItem(position);
        // Cover, title, time, price and sign-up text are set on every bind. The start time is read
        // as epoch milliseconds and formatted with a new yyyy-MM-dd HH:mm formatter in the default
        // locale and time zone.
        ImageLoaderTools.displayImage(sketch.getCoverUrl(), (ImageView) convertView.findViewById(R.id.teacher_course_cover));
        ((TextView) convertView.findViewById(R.id.teacher_course_title)).setText(sketch.getTitle());
        ((TextView) convertView.findViewById(R.id.teacher_course_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(sketch.getStartTime())));
        ((TextView) convertView.findViewById(R.id.teacher_course_price)).setText(sketch.getPrice());
        ((TextView) convertView.findViewById(R.id.teacher_course_apply)).setText(sketch.getApplyCount() + "人报名");
        TextView teachers = (TextView) convertView.findViewById(R.id.teacher_course_teachers);
        // Hidden in teacher mode or when the teachers list is null; an empty list shows an empty
        // but visible line.
        if (teacherMode || sketch.getTeachers() == null) {
            teachers.setVisibility(View.GONE);
        } else {
            StringBuilder names = new StringBuilder();
            for (CourseTeacherInfoBean teacher : sketch.getTeachers()) {
                // Names are joined by single spaces with none in front, so teachers A and B give
                // "A B".
                names.append(names.length() == 0 ? "" : " ").append(teacher.getTeaName());
            }
            teachers.setText(names);
            teachers.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
