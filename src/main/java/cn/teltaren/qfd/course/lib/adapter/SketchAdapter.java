package cn.teltaren.qfd.course.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.course.lib.ResourceIds;
import cn.teltaren.qfd.course.lib.contract.CourseHomeContract;

import java.util.List;

/**
 * Sketch1V1Bean列表adapter
 */
public class SketchAdapter extends BaseAdapter {

    private Context context;
    private List<Sketch1V1Bean> sketches;
    private CourseHomeContract.Presenter presenter;

    public SketchAdapter(Context context, List<Sketch1V1Bean> sketches) {
        this.context = context;
        this.sketches = sketches;
    }
    public void setPresenter(CourseHomeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return null == sketches ? 0 : sketches.size();
    }

    @Override
    public Object getItem(int i) {
        return null == sketches ? null : sketches.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Child views are looked up only when a row is first inflated. Recycled rows reuse the
        // holder stored in the view's tag, so every bind below must set each field it touches.
        SketchViewHolder holder;

        if (view == null) {
            holder = new SketchViewHolder();
            View convertView;
            if (ProjectConfig.IS_PAD_PROJECT) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.sketch_item_layout_pad, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.sketch_item_layout, null);
            }
            holder.contentLayout = convertView.findViewById(ResourceIds.ViewIds.course_sketch_item_content_layout);
            holder.headImg = (CircleImageView) convertView.findViewById(ResourceIds.ViewIds.course_tea_head_img);
            holder.title = (TextView) convertView.findViewById(ResourceIds.ViewIds.course_title);
            holder.teaName = (TextView) convertView.findViewById(ResourceIds.ViewIds.course_tea_name);
            holder.progressText = (TextView) convertView.findViewById(ResourceIds.ViewIds.course_progress_text);
            holder.progressBar = (ProgressBar) convertView.findViewById(ResourceIds.ViewIds.course_progress_bar);
            holder.subTitle = (TextView) convertView.findViewById(ResourceIds.ViewIds.course_sub_title);
            holder.rightText = (TextView) convertView.findViewById(ResourceIds.ViewIds.course_sketch_item_right_text);
            holder.appointmentButton = (TextView) convertView.findViewById(ResourceIds.ViewIds.course_item_appointment_bt);

            convertView.setTag(holder);
            view = convertView;
        } else {
            holder = (SketchViewHolder) view.getTag();
        }

        Sketch1V1Bean sketch = (Sketch1V1Bean) getItem(i);
        if (sketch != null) {
            // Selection lives on the bean rather than the row, so a recycled row shows the right
            // highlight for whichever item it is bound to.
            holder.contentLayout.setSelected(sketch.isSelected());
            holder.title.setText(sketch.getTitle());
            // An empty subtitle clears whatever text the view already holds.
            if (!StringUtils.isEmpty(sketch.getSubTitle())) {
                holder.subTitle.setText(sketch.getSubTitle());
            } else {
                holder.subTitle.setText("");
            }
            // Roles 1 and 3 see the student's avatar and name in the teaName view. Every other
            // role sees the teacher's.
            if (UserInfoHelper.getUserInfo().getRole() == 1 || UserInfoHelper.getUserInfo().getRole() == 3) {
                //显示学生信息
                ImageLoaderTools.displayUserHeadImage(sketch.getStuHeadImg(), holder.headImg);
                holder.teaName.setText(sketch.getStuName());
            } else {
                //显示老师信息
                ImageLoaderTools.displayUserHeadImage(sketch.getTeaHeadImg(), holder.headImg);
                holder.teaName.setText(sketch.getTeaName());
            }
            int currentProgress = sketch.getPastCourseCount();
            int maxProgress = sketch.getCourseCount();
            holder.progressText.setText(currentProgress + "/" + maxProgress);
            // This guards the division when the course count is 0. Integer division truncates: 3
            // of 12 gives 25, and 5 of 12 gives 41.
            if (maxProgress > 0) {
                holder.progressBar.setProgress(currentProgress * 100 / maxProgress);
            } else {
                holder.progressBar.setProgress(0);
            }

            // A type-0 item that is not yet appointed shows the subtitle and appointment button
            // and hides the progress, right text and name. Both branches set all six views so a
            // recycled row keeps nothing from its previous item.
            if (sketch.getSketchType() == 0 && sketch.getAppointmentStatus() != 1){
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.appointmentButton.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.GONE);
                holder.teaName.setVisibility(View.GONE);
            } else {
                holder.subTitle.setVisibility(View.GONE);
                holder.appointmentButton.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.rightText.setVisibility(View.VISIBLE);
                holder.teaName.setVisibility(View.VISIBLE);
            }

            // A type-0 item that is appointed shows the fixed appointed string in black.
            // Everything else shows the bean's status text in the theme color.
            if (sketch.getSketchType() == 0 && sketch.getAppointmentStatus() == 1) {
                holder.rightText.setText(ResourceIds.StringIds.couse_item_appointment_yes);
                holder.rightText.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.color_black1_text));
            } else {
                holder.rightText.setText(sketch.getChangeStatusText());
                holder.rightText.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.app_theme_color));
            }

            // Every row shares one listener, and it ignores which item was pressed; it only asks
            // the presenter to reload home data.
            holder.appointmentButton.setOnClickListener(clickListener);
        }
        return view;
    }

    /**
     * 选择item
     */
    public boolean selectItem(int index) {
        // This keeps a single selection. An out-of-range index or an already selected item returns
        // false without a refresh. Otherwise all flags are cleared, the index is marked, the list
        // is redrawn, and the method returns true.
        if (null != sketches && index >= 0 && index < sketches.size()) {
            if(sketches.get(index).isSelected()){
                return false;
            }

            for(Sketch1V1Bean sketch:sketches){
                sketch.setIsSelected(false);
            }
            sketches.get(index).setIsSelected(true);
            notifyDataSetChanged();

            return true;
        }

        return false;
    }

    /**
     * 得到选择的item
     */
    public Sketch1V1Bean getSelectedItem(){
        // This returns the first selected bean, or null when the list is null, empty, or has
        // nothing selected.
        if(null != sketches && !sketches.isEmpty()){
            for(Sketch1V1Bean sketch:sketches){
                if(sketch.isSelected()){
                    return sketch;
                }
            }
        }

        return null;
    }

    /**
     * 清除所有被选择状态
     */
    public void clearSelection(){
        // A null list is a no-op. Otherwise the list is redrawn even if nothing was selected
        // before.
        if(null != sketches){
            for(Sketch1V1Bean sketch:sketches){
                sketch.setIsSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    static class SketchViewHolder {
        private View contentLayout;
        private CircleImageView headImg;
        private TextView title;
        private TextView subTitle;
        private TextView teaName;
        private TextView progressText;
        private TextView rightText;
        private TextView appointmentButton;
        private ProgressBar progressBar;
    }
    /**
     * setPresenter must have been called before any appointment button can be pressed, because
     * this dereferences presenter.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.openAppointment();
        }
    };
}
