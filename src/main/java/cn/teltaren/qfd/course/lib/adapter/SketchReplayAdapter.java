package cn.teltaren.qfd.course.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.course.lib.ResourceIds;

import java.util.List;

/**
 * 录播搜索列表adapter
 */
public class SketchReplayAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is kept by reference. The search fragment refills this same list in place and then
     * calls notifyDataSetChanged, so the adapter sees new results only while both share it.
     */
    private List<Sketch1V1Bean> sketches;

    public SketchReplayAdapter(Context context, List<Sketch1V1Bean> sketches) {
        this.context = context;
        this.sketches = sketches;
    }

    @Override
    public int getCount() {
        return null == sketches ? 0 : sketches.size();
    }

    @Override
    public Object getItem(int i) {
        // A null list yields null, and getView then leaves the row's views untouched.
        return null == sketches ? null : sketches.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReplayViewHolder holder;

        // Views are looked up once per inflated row. Recycled rows take the holder back from the
        // tag.
        if (view == null) {
            holder = new ReplayViewHolder();
            View convertView;
            if(ProjectConfig.IS_PAD_PROJECT){
                convertView=LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.sketch_item_for_replay_layout_pad, null);
            }else{
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.sketch_item_for_replay_layout, null);
            }

            holder.title = (TextView) convertView.findViewById(ResourceIds.ViewIds.course_title);
            holder.subjectAndTeaName = (TextView) convertView.findViewById(ResourceIds.ViewIds.course_subject_and_tea_name);
            holder.gradeAndStuName = (TextView) convertView.findViewById(ResourceIds.ViewIds.course_grade_and_stu_name_text);

            convertView.setTag(holder);
            view = convertView;
        } else {
            holder = (ReplayViewHolder) view.getTag();
        }

        Sketch1V1Bean sketch = (Sketch1V1Bean) getItem(i);
        if (sketch != null) {

            holder.title.setText(sketch.getTitle());
            // Rows are joined as subject, slash, teacher name, and as grade, space, student name.
            holder.subjectAndTeaName.setText(sketch.getSubjectName() + "/" + sketch.getTeaName());
            holder.gradeAndStuName.setText(sketch.getGradeName() + " " + sketch.getStuName());

        }

        return view;
    }

    static class ReplayViewHolder {
        private TextView title;
        private TextView subjectAndTeaName;
        private TextView gradeAndStuName;
    }
}
