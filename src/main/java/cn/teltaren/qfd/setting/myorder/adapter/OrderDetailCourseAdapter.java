/*
 * Binds the courses of one order detail to list rows. Each row shows the cover, a price formatted
 * through a string resource, up to two teacher names, an optional tag label, and a title that may
 * carry a lesson-count badge. For courseType 2 with a nonzero count, measureWidth estimates the
 * badge text's width in half-width units. bindView then puts that width times two plus two spaces
 * in front of the title. The status view is always hidden here, and the divider is hidden only on
 * the last row.
 */
package cn.teltaren.qfd.setting.myorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderDetailCourseBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseTagBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseTeacherInfoBean;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.teltaren.qfd.setting.lib.adapter.AdapterViewHolder;
import cn.teltaren.qfd.setting.lib.adapter.BaseListAdapter;

import java.util.List;

public class OrderDetailCourseAdapter extends BaseListAdapter<CourseOrderDetailCourseBean> {

    /**
     * Kept to format the price string in bindView.
     */
    private Context context3;

    public OrderDetailCourseAdapter(Context context, List<CourseOrderDetailCourseBean> list) {
        super(context, list);
        context3 = context;
    }

    @Override
    public AdapterViewHolder.SizeHolder getItemSize() {
        return null;
    }

    @Override
    public void bindView(AdapterViewHolder adapterViewHolder, int position, ViewGroup parent) {
        CourseOrderDetailCourseBean bean = getItem(position);

        ImageView imageView = (ImageView) adapterViewHolder.findView(ResourceIds.ViewIds.all_course_cover_img);
        TextView tv_title = (TextView) adapterViewHolder.findView(ResourceIds.ViewIds.tv_title);
        TextView tv_course_count_tag = (TextView) adapterViewHolder.findView(ResourceIds.ViewIds.course_count_tag);

        TextView tv_my_money = (TextView) adapterViewHolder.findView(ResourceIds.ViewIds.my_money);
        TextView tv_course_techer = (TextView) adapterViewHolder.findView(ResourceIds.ViewIds.course_techer_name);
        TextView tv_course_status = (TextView) adapterViewHolder.findView(ResourceIds.ViewIds.course_status);

        TextView tv_refund_tag = (TextView) adapterViewHolder.findView(ResourceIds.ViewIds.refund_tag_text);
        View bottomline = (View) adapterViewHolder.findView(ResourceIds.ViewIds.bottom_line1);

        ImageLoaderTools.displayImage(ImageUtil.getImageUrl(bean.getCoverUrl(),
                3),imageView);
        tv_my_money.setText(context3.getString(ResourceIds.StringIds.course_price_text, bean.getPrice()));

        //教师处理
        String teacheres="";
        List<CourseTeacherInfoBean> teachers = bean.getTeachers();
        // Joins the names of the first two list entries that are not null, separated by commas,
        // and drops the trailing comma. "等" is appended when the list holds more than two
        // teachers. For example, [A, B, C] gives "A,B等", [A] gives "A", and a null or empty list
        // leaves the label empty.
        if(teachers != null && teachers.size()>0){
            for(int i=0;i<teachers.size() && i<2;i++){
                CourseTeacherInfoBean teacher = teachers.get(i);
                if(teacher!=null){
                    teacheres = teacheres+teacher.getTeaName()+",";
                }
            }
            if(teacheres!=null && teacheres.length()>0 && teacheres.endsWith(",")){
                teacheres = teacheres.substring(0, teacheres.length()-1);
            }
            if(teachers.size()>2){
                teacheres = teacheres + "等";
            }
        }


        tv_course_techer.setText(teacheres);
        //课程状态，目前先不要
        int courseStatus = bean.getStatus();
        int saleStatus = bean.getSaleStatus();
        tv_course_status.setVisibility(View.GONE);

        // Concatenating with "" guarantees a non-null String for the padding that may be added in
        // front below.
        String courseTitle = bean.getTitle()+"";
        String courseCount = bean.getCourseCount();

        // Both badges are reset to hidden before the checks below, so each bind decides their
        // visibility afresh.
        tv_refund_tag.setVisibility(View.GONE);
        tv_course_count_tag.setVisibility(View.GONE);
        //退款标签
        List<CourseTagBean> courseTagList = bean.getTags();
        if(courseTagList != null && courseTagList.size()>0){
            // Each tag overwrites the label's text, so the last tag's name is the one shown. The
            // label becomes visible whenever at least one tag exists.
            for (CourseTagBean tagBean:courseTagList){
                tv_refund_tag.setText(tagBean.getName());
                tv_refund_tag.setVisibility(View.VISIBLE);
            }
        }
        // The badge appears only for courseType 2 with a non-empty count other than "0". For count
        // "12" the badge reads "12次课". measureWidth gives 1+1+2+2 = 6, so (int)6*2+2 = 14 spaces
        // go in front of the title.
        if (bean.getCourseType()  ==  2 && !StringUtils.isEmpty(courseCount) && !"0".equals(courseCount)) {
            String course_count_text = courseCount + "次课";
            String temp = "";
            long swidth  = measureWidth(course_count_text);
            if(swidth > 0){
                // 标题前补空格，给课次标签留出位置
                int swidth2 = (int) swidth*2+2;
                for(int i=0;i<swidth2;i++){
                    temp += " ";
                }
            }
            tv_course_count_tag.setText(course_count_text);
            tv_course_count_tag.setVisibility(View.VISIBLE);
            courseTitle = temp+courseTitle;
        }
        tv_title.setText(courseTitle);


        //底部分隔线处理
        if ( position == (getCount() -  1)){
            bottomline.setVisibility(View.GONE);
        }else{
            bottomline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemLayoutId(View view, int position) {
       return ResourceIds.LayoutIds.setting_my_order_course_item;
    }

    @Override
    public int getItemWidth(int position) {
        return 0;
    }

    @Override
    public int getItemHeight(int position) {
        return 0;
    }

    /**
     * 计算文本宽度
     */
    private long measureWidth(CharSequence text) {
        double maxWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            if (charAt > 0 && charAt < 127) {//判断是否是半角
                maxWidth = maxWidth + 1;
            } else {
                maxWidth = maxWidth + 2;
            }
        }
        return Math.round(maxWidth);
    }

}
