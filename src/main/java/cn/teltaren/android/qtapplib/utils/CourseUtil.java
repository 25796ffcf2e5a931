/*
 * Builds the option lists for the course, quiz and homework filter and sort menus, and fills
 * course list item views from bean fields: order buttons, status badges, title tags, teacher
 * avatars, time text, course type, courseware and evaluation buttons. All members are static. The
 * array-backed builders pair the id and name arrays declared here index by index into new
 * CourseConditionItemBean lists. Many view helpers reset or overwrite the view state they touch,
 * so a reused view does not keep earlier state. Several helpers read global state instead of
 * parameters: the application context in AppGlobals for strings, the current user's role from
 * UserInfoHelper, and ProjectConfig.IS_PAD_PROJECT to choose pad or phone drawables and layouts.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseTeacherInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.bean.schedule.TopicCourseTagBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class CourseUtil {
    /**
     * Sort codes 0 to 3 carry the same values as the first four COURSE_ORDER_BY_CONDITION_*_INT
     * ids below.
     */
    public static final int COURSE_SORT_BY_TIME = 0;
    public static final int COURSE_SORT_BY_COUNT = 1;
    public static final int COURSE_SORT_BY_PRICE_LOW = 2;
    public static final int COURSE_SORT_BY_PRICE_HIGH = 3;

    /**
     * 最大显示教师照片数目
     */
    public static final int MAXITEM = 3;

    /**
     * 最大截断教师照片显示数目
     */
    public static final int EXCEPTMAXITEM = 2;


    /*排序方式的id*/
    public static final int COURSE_ORDER_BY_CONDITION_UPCOMING_CLASSES_INT = 0;
    public static final int COURSE_ORDER_BY_CONDITION_PURCHASE_NUMBER_INT = 1;
    public static final int COURSE_ORDER_BY_CONDITION_PRICE_LOW_TO_HIGH_INT = 2;
    public static final int COURSE_ORDER_BY_CONDITION_PRICE_HIGH_TO_LOW_INT = 3;
    /**
     * Favorable rate takes id 4, so the five ids 0 to 4 equal their positions in
     * COURSE_ORDER_BY_CONDITION_ID_ARRAY.
     */
    public static final int COURSE_ORDER_BY_CONDITION_FAVORABLE_RATE_INT = 4;

    /*选课列表排序方式的名字*/
    public static final String COURSE_ORDER_BY_CONDITION_UPCOMING_CLASSES_STRING = "即将上课";
    public static final String COURSE_ORDER_BY_CONDITION_PURCHASE_NUMBER_STRING = "报名人数";
    public static final String COURSE_ORDER_BY_CONDITION_PRICE_LOW_TO_HIGH_STRING = "价格从低到高";
    public static final String COURSE_ORDER_BY_CONDITION_PRICE_HIGH_TO_LOW_STRING = "价格从高到低";
    public static final String COURSE_ORDER_BY_CONDITION_FAVORABLE_RATE_STRING = "好评率";

    /*系列课排序方式的id*/
    public static final int COURSE_ORDER_BY_CONDITION_DEFAULT_SERIES_INT = -1;
    /**
     * The series purchase-number id reuses 1 from the general list, while the default series order
     * is -1 rather than 0.
     */
    public static final int COURSE_ORDER_BY_CONDITION_PURCHASE_NUMBER_SERIES_INT = 1;

    /*系列课排序方式的名字*/
    public static final String COURSE_ORDER_BY_CONDITION_DEFAULT_SERIES_STRING = "默认排序";
    public static final String COURSE_ORDER_BY_CONDITION_PURCHASE_NUMBER_SERIES_STRING = "报名人数";


    /*到校时间筛选条件的id*/
    public static final int COURSE_SCHOOL_TIME_CONDITION_ALL_INT = 0;
    public static final int COURSE_SCHOOL_TIME_CONDITION_TODAY_INT = 1;
    public static final int COURSE_SCHOOL_TIME_CONDITION_TOMORROW_INT = 2;
    public static final int COURSE_SCHOOL_TIME_CONDITION_THIS_WEEKEN_INT = 3;
    /**
     * The five school-time ids 0 to 4 equal their positions in
     * COURSE_SCHOOL_TIME_CONDITION_ID_ARRAY and its name array.
     */
    public static final int COURSE_SCHOOL_TIME_CONDITION_NEXT_WEEKEN_INT = 4;

    /*到校时间筛选条件的名字*/
    public static final String COURSE_SCHOOL_TIME_CONDITION_ALL_STRING = "全部";
    public static final String COURSE_SCHOOL_TIME_CONDITION_TODAY_STRING = "今天";
    public static final String COURSE_SCHOOL_TIME_CONDITION_TOMORROW_STRING = "明天";
    public static final String COURSE_SCHOOL_TIME_CONDITION_THIS_WEEKEN_STRING = "本周末";
    public static final String COURSE_SCHOOL_TIME_CONDITION_NEXT_WEEKEN_STRING = "下周末";

    /*选课首页课程类型筛选条件的id*/
    public static final int COURSELIST_ORDER_BY_CONDITION_TYPE_ALL_COURSE = 0;
    public static final int COURSELIST_ORDER_BY_CONDITION_TYPE_MISSING_COURSE = 1;
    public static final int COURSELIST_ORDER_BY_CONDITION_TYPE_LISTENED_COURSE = 2;


    public static final int COURSELIST_ORDER_BY_CONDITION_TYPE_COURSE_TYPE_ALL = 0;
    public static final int COURSELIST_ORDER_BY_CONDITION_TYPE_TYPE_SPECIAL = 1;
    public static final int COURSELIST_ORDER_BY_CONDITION_TYPE_TYPE_SERIES = 2;
    /**
     * Type ids skip 3, so one-to-one is 4; setCourseType2 maps 3 to a separate group type string,
     * while setCourseType maps only 1, 2 and 4.
     */
    public static final int COURSELIST_ORDER_BY_CONDITION_TYPE_TYPE_O2O = 4;

    /*选课首页课程类型筛选条件的名字*/
    public static final String COURSELIST_ORDER_BY_CONDITION_ALL_COURSE = "全部课程";
    public static final String COURSELIST_ORDER_BY_CONDITION_MISSING_COURSE = "错过的课";
    public static final String COURSELIST_ORDER_BY_CONDITION_LISTENED_COURSE = "听过的课";

    public static final String COURSELIST_ORDER_BY_CONDITION_COURSE_TYPE_ALL = "全部类型";
    public static final String COURSELIST_ORDER_BY_CONDITION_COURSE_TYPE_SPECIAL = "专题课";
    public static final String COURSELIST_ORDER_BY_CONDITION_COURSE_TYPE_SERIES = "系列课";
    public static final String COURSELIST_ORDER_BY_CONDITION_COURSE_TYPE_O2O = "1对1";

    public static final String COURSELIST_ORDER_BY_CONDITION_SUBJECT_ALL_NAME = "全部科目";

    /*课程筛选条件之课程的id和名字*/
    public static final int[] COURSELIST_CONDITION_COURSE_ID_ARRAY = {0, 1, 2};
    /**
     * getCourseListFilterConditionByCourse reads these names at the same index as
     * COURSELIST_CONDITION_COURSE_ID_ARRAY. Both arrays must keep the same length and order, or
     * building the list throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] COURSELIST_CONDITION_COURSE__NAME_ARRAY = {
            COURSELIST_ORDER_BY_CONDITION_ALL_COURSE,
            COURSELIST_ORDER_BY_CONDITION_MISSING_COURSE,
            COURSELIST_ORDER_BY_CONDITION_LISTENED_COURSE
    };

    /*课程筛选条件之类型的id和名字*/
    public static final int[] COURSELIST_CONDITION_TYPE_ID_ARRAY = {0, 1, 2, 4};
    /**
     * Pairs index by index with {0, 1, 2, 4}: position 3 holds the one-to-one name with id 4, so
     * an option's list position is not its id.
     */
    public static final String[] COURSELIST_CONDITION_TYPE__NAME_ARRAY = {
            COURSELIST_ORDER_BY_CONDITION_COURSE_TYPE_ALL,
            COURSELIST_ORDER_BY_CONDITION_COURSE_TYPE_SPECIAL,
            COURSELIST_ORDER_BY_CONDITION_COURSE_TYPE_SERIES,
            COURSELIST_ORDER_BY_CONDITION_COURSE_TYPE_O2O
    };

    /*到校时间筛选条件的id和名字*/
    public static final int[] COURSE_SCHOOL_TIME_CONDITION_ID_ARRAY = {0, 1, 2, 3, 4};
    /**
     * getCourseTimeCondition reads this array together with COURSE_SCHOOL_TIME_CONDITION_ID_ARRAY,
     * so the two need equal length and matching order.
     */
    public static final String[] COURSE_SCHOOL_TIME_CONDITION_NAME_ARRAY = {
            COURSE_SCHOOL_TIME_CONDITION_ALL_STRING,
            COURSE_SCHOOL_TIME_CONDITION_TODAY_STRING,
            COURSE_SCHOOL_TIME_CONDITION_TOMORROW_STRING,
            COURSE_SCHOOL_TIME_CONDITION_THIS_WEEKEN_STRING,
            COURSE_SCHOOL_TIME_CONDITION_NEXT_WEEKEN_STRING
    };

    /*课程排序方式的id和名字*/
    public static final int[] COURSE_ORDER_BY_CONDITION_ID_ARRAY = {
            COURSE_ORDER_BY_CONDITION_UPCOMING_CLASSES_INT,
            COURSE_ORDER_BY_CONDITION_PURCHASE_NUMBER_INT,
            COURSE_ORDER_BY_CONDITION_PRICE_LOW_TO_HIGH_INT,
            COURSE_ORDER_BY_CONDITION_PRICE_HIGH_TO_LOW_INT,
            COURSE_ORDER_BY_CONDITION_FAVORABLE_RATE_INT};
    /**
     * Parallel to COURSE_ORDER_BY_CONDITION_ID_ARRAY for getCourseOrderCondition; a new sort
     * option has to be added to both arrays at the same position.
     */
    public static final String[] COURSE_ORDER_BY_CONDITION_NAME_ARRAY = {
            COURSE_ORDER_BY_CONDITION_UPCOMING_CLASSES_STRING,
            COURSE_ORDER_BY_CONDITION_PURCHASE_NUMBER_STRING,
            COURSE_ORDER_BY_CONDITION_PRICE_LOW_TO_HIGH_STRING,
            COURSE_ORDER_BY_CONDITION_PRICE_HIGH_TO_LOW_STRING,
            COURSE_ORDER_BY_CONDITION_FAVORABLE_RATE_STRING};

    /*系列课排序方式的id和名字*/
    public static final int[] COURSE_ORDER_BY_CONDITION_ID_ARRAY2 = {
            COURSE_ORDER_BY_CONDITION_DEFAULT_SERIES_INT,
            COURSE_ORDER_BY_CONDITION_PURCHASE_NUMBER_SERIES_INT};

    /**
     * Parallel to COURSE_ORDER_BY_CONDITION_ID_ARRAY2, giving getCourseOrderCondition2 two items:
     * (-1, default order) and (1, purchase number).
     */
    public static final String[] COURSE_ORDER_BY_CONDITION_NAME_ARRAY2 = {
            COURSE_ORDER_BY_CONDITION_DEFAULT_SERIES_STRING,
            COURSE_ORDER_BY_CONDITION_PURCHASE_NUMBER_SERIES_STRING};

    /**
     * 右上角我的课程列表筛选条件
     * @return
     */
    public static List<CourseConditionItemBean> getCourseListFilterConditionByType(){
        // A new list and new beans are built on each call, so a caller may modify the result
        // without affecting later calls or the constant arrays.
        List<CourseConditionItemBean> list = new ArrayList<CourseConditionItemBean>();
        CourseConditionItemBean bean;
        // The loop bound comes from the id array, and the same i indexes the name array; this menu
        // yields four items with ids 0, 1, 2 and 4.
        for (int i = 0; i<COURSELIST_CONDITION_TYPE_ID_ARRAY.length; i++){
            bean = new CourseConditionItemBean();
            bean.setId(COURSELIST_CONDITION_TYPE_ID_ARRAY[i]);
            bean.setName(COURSELIST_CONDITION_TYPE__NAME_ARRAY[i]);
            list.add(bean);
        }
        return list;
    }

    /**
     * 右上角小测列表筛选条件
     * -1:全部类型;1:试听;2:正式;
     * @return
     */
    public static List<CourseConditionItemBean> getSketchListFilterConditionByType() {
        // Names here come from string resources through AppGlobals.appContext rather than from the
        // constant arrays, so the application context must be set before this runs.
        List<CourseConditionItemBean> list = new ArrayList<CourseConditionItemBean>();
        CourseConditionItemBean bean;

        bean = new CourseConditionItemBean();
        // Id -1 is the all-types option; its label is the total string followed directly by the
        // type string, with no separator.
        bean.setId(-1L);
        bean.setName(AppGlobals.appContext.getResources().getString(AppResources.StringIds.total) +
                AppGlobals.appContext.getResources().getString(AppResources.StringIds.type));
        list.add(bean);

        bean = new CourseConditionItemBean();
        bean.setId(1L);
        bean.setName(AppGlobals.appContext.getResources().getString(AppResources.StringIds.sketch_type_audition));
        list.add(bean);

        bean = new CourseConditionItemBean();
        bean.setId(2L);
        bean.setName(AppGlobals.appContext.getResources().getString(AppResources.StringIds.sketch_type_formal));
        list.add(bean);

        return list;
    }

    /**
     * 右上角作业列表筛选条件，id为类型名在数组中的下标
     * @return
     */
    public static List<CourseConditionItemBean> getHomeworkListFilterConditionByType(){
        List<CourseConditionItemBean> list = new ArrayList<CourseConditionItemBean>();
        CourseConditionItemBean bean;

        String[] aprays ;
        // Only role code 4 selects the student array; every other role, parents and teachers
        // included, gets the teacher array.
        if (UserInfoHelper.getUserInfo().getRole() == 4) {// 学生
            aprays = AppGlobals.appContext.getApplicationContext().getResources()
                    .getStringArray(AppResources.ArrayRes.HomeworkTypeStringStu);
        } else {
            aprays = AppGlobals.appContext.getApplicationContext().getResources()
                    .getStringArray(AppResources.ArrayRes.HomeworkTypeStringTea);
        }

        // Ids are array positions 0 to n-1, so an option's id depends on the order of the resource
        // array chosen for the current role. An empty array yields an empty list.
        for (int i = 0; i<aprays.length; i++){
            bean = new CourseConditionItemBean();
            bean.setId(i);
            bean.setName(aprays[i]);
            list.add(bean);
        }
        return list;
    }

    /**
     * 课程列表右上角按课程筛选的条件
     *
     * @return List<CourseConditionItemBean>
     */
    public static List<CourseConditionItemBean> getCourseListFilterConditionByCourse() {
        List<CourseConditionItemBean> list = new ArrayList<CourseConditionItemBean>();
        CourseConditionItemBean bean;
        // Yields three items with ids 0 to 2, in the order of
        // COURSELIST_CONDITION_COURSE__NAME_ARRAY.
        for (int i = 0; i < COURSELIST_CONDITION_COURSE_ID_ARRAY.length; i++) {
            bean = new CourseConditionItemBean();
            bean.setId(COURSELIST_CONDITION_COURSE_ID_ARRAY[i]);
            bean.setName(COURSELIST_CONDITION_COURSE__NAME_ARRAY[i]);
            list.add(bean);
        }
        return list;
    }

    /**
     * 获取到校时间的筛选条件
     * @return List<CourseConditionItemBean>
     */
    public static List<CourseConditionItemBean> getCourseTimeCondition(){
        List<CourseConditionItemBean> list = new ArrayList<CourseConditionItemBean>();
        CourseConditionItemBean bean;
        // Produces five items with ids 0 to 4, each id equal to its position.
        for (int i = 0; i<COURSE_SCHOOL_TIME_CONDITION_ID_ARRAY.length; i++){
            bean = new CourseConditionItemBean();
            bean.setId(COURSE_SCHOOL_TIME_CONDITION_ID_ARRAY[i]);
            bean.setName(COURSE_SCHOOL_TIME_CONDITION_NAME_ARRAY[i]);
            list.add(bean);
        }
        return list;
    }

    /**
     * 课程列表排序方式的条件
     * @return List<CourseConditionItemBean>
     */
    public static List<CourseConditionItemBean> getCourseOrderCondition(){
        List<CourseConditionItemBean> list = new ArrayList<CourseConditionItemBean>();
        CourseConditionItemBean bean;
        // Five items with ids 0 to 4, in the same order as the sort name array.
        for (int i = 0; i<COURSE_ORDER_BY_CONDITION_ID_ARRAY.length; i++){
            bean = new CourseConditionItemBean();
            bean.setId(COURSE_ORDER_BY_CONDITION_ID_ARRAY[i]);
            bean.setName(COURSE_ORDER_BY_CONDITION_NAME_ARRAY[i]);
            list.add(bean);
        }
        return list;
    }

    /**
     * 系列课列表排序方式的条件
     * @return List<CourseConditionItemBean>
     */
    public static List<CourseConditionItemBean> getCourseOrderCondition2(){
        List<CourseConditionItemBean> list = new ArrayList<CourseConditionItemBean>();
        CourseConditionItemBean bean;
        // Only two items, and the first carries id -1, so in this list an id is not a list
        // position.
        for (int i = 0; i<COURSE_ORDER_BY_CONDITION_ID_ARRAY2.length; i++){
            bean = new CourseConditionItemBean();
            bean.setId(COURSE_ORDER_BY_CONDITION_ID_ARRAY2[i]);
            bean.setName(COURSE_ORDER_BY_CONDITION_NAME_ARRAY2[i]);
            list.add(bean);
        }
        return list;
    }


    /**
     * 为选课中的课程列表按钮设置状态
     *
     * @param textView
     * @param type
     */
    public static void updateOrderButtonStatus(TextView textView, int type, int status, int payStatus, int orderStatus) {
        // Selected and enabled are cleared and the view made visible first, so a reused view never
        // keeps a previous row's state; only the status 0 branch turns them back on.
        textView.setSelected(false);
        textView.setEnabled(false);
        textView.setVisibility(View.VISIBLE);
        // The order of checks decides the label: payStatus 1 wins over any status, then status 3,
        // 2 and 0, then status 5 combined with orderStatus 2. Example: payStatus 1 with status 3
        // shows the paid text, not sold out.
        if (1 == payStatus) {// 已报名
            textView.setText(AppResources.StringIds.course_status_paid);
        } else if (3 == status) {
            textView.setText(AppResources.StringIds.course_status_sold_out);
        } else if (2 == status) {// 已取消
            textView.setText(AppResources.StringIds.course_status_cancel);
        } else if (status == 0) {// 报名
            textView.setText(AppResources.StringIds.course_status_pay);
            textView.setSelected(true);
            textView.setEnabled(true);
        } else if (5 == status && 2 == orderStatus) {// 已下单的暂停
            textView.setText(AppResources.StringIds.course_status_suspend);
            textView.setSelected(false);
            textView.setEnabled(false);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the row for unmatched states,
            // such as status 4, or status 5 with orderStatus 1.
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks a badge by subjectId first, then by type; the pad and phone branches apply the same
     * rules with different drawable sets. subjectId 1 shows the reported badge, and -1 hides the
     * badge whatever the type. Then type 3 shows ended, type 5 paused, and anything else is
     * hidden. Example: subjectId 0 with type 5 shows the paused badge.
     */
    public static void updateCourseStatus(ImageView contentImageView, int type, int subjectId) {
        if (ProjectConfig.IS_PAD_PROJECT) {
            if (subjectId == 1) {// 已报名
                contentImageView
                        .setImageResource(AppResources.DrawableIds.course_reported);
                contentImageView.setVisibility(View.VISIBLE);
            } else if (subjectId == -1) {
                contentImageView.setVisibility(View.GONE);
            }
            else if (type == 3) {// 已结束
                contentImageView
                        .setImageResource(AppResources.DrawableIds.course_overed);
                contentImageView.setVisibility(View.VISIBLE);
            } else if (type == 5) {// 已暂停
                contentImageView
                        .setImageResource(AppResources.DrawableIds.scaled_overed);
                contentImageView.setVisibility(View.VISIBLE);
            } else {
                contentImageView.setVisibility(View.GONE);
            }
        } else {
            if (subjectId == 1) {// 已报名
                contentImageView
                        .setImageResource(AppResources.DrawableIds.phone_course_reported);
                contentImageView.setVisibility(View.VISIBLE);
            } else if (subjectId == -1) {
                contentImageView.setVisibility(View.GONE);
            } else if (type == 3) {// 已结束
                contentImageView
                        .setImageResource(AppResources.DrawableIds.phone_course_overed);
                contentImageView.setVisibility(View.VISIBLE);
            } else if (type == 5) {// 已暂停
                contentImageView
                        .setImageResource(AppResources.DrawableIds.phone_scaled_overed);
                contentImageView.setVisibility(View.VISIBLE);
            } else {
                contentImageView.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Same precedence as the three-argument overload, but the ended (3) and paused (5) checks read
     * status instead of type.
     */
    public static void updateCourseStatus(ImageView contentImageView, int type, int subjectId, int status) {
        if (ProjectConfig.IS_PAD_PROJECT) {
            if (subjectId == 1) {// 已报名
                contentImageView
                        .setImageResource(AppResources.DrawableIds.course_reported);
                contentImageView.setVisibility(View.VISIBLE);
            } else if (subjectId == -1) {
                contentImageView.setVisibility(View.GONE);
            }
            else if (status == 3) {// 已结束
                contentImageView
                        .setImageResource(AppResources.DrawableIds.course_overed);
                contentImageView.setVisibility(View.VISIBLE);
            } else if (status == 5) {// 已暂停
                contentImageView
                        .setImageResource(AppResources.DrawableIds.scaled_overed);
                contentImageView.setVisibility(View.VISIBLE);
            } else {
                contentImageView.setVisibility(View.GONE);
            }
        } else {
            if (subjectId == 1) {// 已报名
                contentImageView
                        .setImageResource(AppResources.DrawableIds.phone_course_reported);
                contentImageView.setVisibility(View.VISIBLE);
            } else if (subjectId == -1) {
                contentImageView.setVisibility(View.GONE);
            } else if (status == 3) {// 已结束
                contentImageView
                        .setImageResource(AppResources.DrawableIds.phone_course_overed);
                contentImageView.setVisibility(View.VISIBLE);
            } else if (status == 5) {// 已暂停
                contentImageView
                        .setImageResource(AppResources.DrawableIds.phone_scaled_overed);
                contentImageView.setVisibility(View.VISIBLE);
            } else {
                contentImageView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 添加课程标题标签View
     *
     * @param tagsView
     * @param tagString 以逗号分隔的标签
     */
    public static int addTileTagsView(Context context, LinearLayout tagsView, String tagString) {
        // A null string returns 0 before anything is touched, so the layout keeps its old children
        // and visibility.
        if (tagString == null) return 0;
        String[] tagNames;
        TextView tagView;
        LinearLayout.LayoutParams itemLayoutParams;
        // 清除以前的子控件
        tagsView.removeAllViews();

        // split drops trailing empty strings. "," gives an empty array and hides the layout, while
        // "" gives one empty element: the layout stays visible with no children, and the method
        // returns 0.
        tagNames = tagString.split(",");

        if (tagNames == null || tagNames.length == 0) {
            tagsView.setVisibility(View.GONE);
            return 0;
        }
        tagsView.setVisibility(View.VISIBLE);


        int totalCount = 0;
        // Empty pieces are skipped, so "荐,,x" gives at most two views; the return value counts
        // only the views actually added.
        for (String tag : tagNames) {
            if (StringUtils.isEmpty(tag)) {
                continue;
            }
            // 手机版只显示"荐"标签
            if (!ProjectConfig.IS_PAD_PROJECT) {
                if (!"荐".equals(tag)) {
                    continue;
                }
            }

            tagView = new TextView(context);
            // Each tag is a fixed 17dp square converted with DimensionUtil.dip2px, so longer text
            // stays confined to that box; a 4dp right margin spaces the tags.
            itemLayoutParams = new LinearLayout.LayoutParams(DimensionUtil.dip2px(context,17),DimensionUtil.dip2px(context,17));

            tagView.setGravity(Gravity.CENTER);
            tagView.setTextSize(12);
            tagView.setText(tag);
            itemLayoutParams.setMargins(0, 0, DimensionUtil.dip2px(context, 4), 0);
            tagView.setLayoutParams(itemLayoutParams);
            // "荐" gets the recommend colour and background. Any other tag, which only reaches this
            // point on pad, uses the pad theme colour with the subject background.
            if ("荐".equals(tag)) {
                tagView.setTextColor(context.getResources().getColor(AppResources.ColorRes.course_title_tag_color_recommend));
                tagView.setBackgroundResource(AppResources.DrawableIds.course_recommend_tag_bg);
            } else {
                tagView.setTextColor(context.getResources().getColor(AppResources.ColorRes.app_theme_color_pad));
                tagView.setBackgroundResource(AppResources.DrawableIds.course_subject_tag_bg);
            }
            tagsView.addView(tagView);
            totalCount += 1;
        }

        return totalCount;
    }


    /**
     * 添加教师View
     *
     * @param teachers 教师列表
     */
    public static void addTeachersView(Context context,LinearLayout teacherView, List<CourseTeacherInfoBean> teachers) {
        // Null or empty clears the layout and returns, so no earlier teachers stay shown.
        if (teachers == null || teachers.isEmpty()) {
            teacherView.removeAllViews();
            return;
        }

        // 超过三个时只显示前两个，再加一个"更多"
        List<CourseTeacherInfoBean> teacherList = new ArrayList<CourseTeacherInfoBean>();
        // The literals 3 and 2 equal MAXITEM and EXCEPTMAXITEM but are written directly, so
        // changing those constants does not change this cut. Example: four or five teachers give
        // two avatars plus the placeholder; exactly three show all three.
        if (teachers.size() > 3) {
            for (int i = 0; i < 2; i++) {
                teacherList.add(teachers.get(i));
            }
            CourseTeacherInfoBean moreItem = new CourseTeacherInfoBean();
            // The placeholder is recognised later only by its head image value "more"; its empty
            // name leaves the label blank under the icon.
            moreItem.setTeaHeadImg("more");
            moreItem.setTeaName("");
            teacherList.add(moreItem);
        } else {
            teacherList.addAll(teachers);
        }


        // Clearing comes right before inflation, so each call replaces the previous avatars
        // instead of adding to them.
        teacherView.removeAllViews();
        View view;
        CircleImageView teacherHead;
        TextView teacherName;
        for (CourseTeacherInfoBean teacher : teacherList) {
            if (ProjectConfig.IS_PAD_PROJECT) {
                // Both layouts must contain course_teacher_image_view as a CircleImageView and
                // course_teacher_name as a TextView, since the lookups below cast and use them
                // directly.
                view = View.inflate(context, AppResources.LayoutRes.course_teacher_item_layout_pad, null);
            } else {
                view = View.inflate(context, AppResources.LayoutRes.course_teacher_item_layout, null);
            }
            teacherHead = (CircleImageView) view.findViewById(AppResources.IdRes.course_teacher_image_view);
            teacherName = (TextView) view.findViewById(AppResources.IdRes.course_teacher_name);
            teacherName.setText(teacher.getTeaName());
            // A null head image skips loading, leaving whatever the inflated layout shows. For
            // "more", the drawable id is wrapped as a Universal Image Loader drawable URI, so the
            // same loader shows the local icon. Real images go through ImageUtil.getImageUrl, with
            // default_head also passed.
            if (teacher.getTeaHeadImg() != null) {
                if(teacher.getTeaHeadImg().equals("more")){
                    ImageLoaderTools.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap("" + AppResources.DrawableIds.phone_course_teachers_more),teacherHead);
                } else {
                    ImageLoaderTools.displayImage(ImageUtil.getImageUrl(teacher.getTeaHeadImg(), 1), teacherHead, AppResources.DrawableIds.default_head);
                }
            }
            teacherView.addView(view);
        }
    }

    /**
     * Same parsing, skipping and counting as addTileTagsView, but with no phone-only filter. Every
     * non-empty piece becomes a 17dp tag in the recommend colour and background, on both pad and
     * phone.
     */
    public static int addTopicTileTagsView(Context context, LinearLayout tagsView, String tagString) {
        if (tagString == null) return 0;
        String[] tagNames;
        TextView tagView;
        LinearLayout.LayoutParams itemLayoutParams;
        // 清除以前的子控件
        tagsView.removeAllViews();

        tagNames = tagString.split(",");

        if (tagNames == null || tagNames.length == 0) {
            tagsView.setVisibility(View.GONE);
            return 0;
        }
        tagsView.setVisibility(View.VISIBLE);


        int totalCount = 0;
        for (String tag : tagNames) {
            if (StringUtils.isEmpty(tag)) {
                continue;
            }
            tagView = new TextView(context);
            itemLayoutParams = new LinearLayout.LayoutParams(DimensionUtil.dip2px(context,17),DimensionUtil.dip2px(context,17));

            tagView.setGravity(Gravity.CENTER);
            tagView.setTextSize(12);
            tagView.setText(tag);
            itemLayoutParams.setMargins(0, 0, DimensionUtil.dip2px(context, 4), 0);
            tagView.setLayoutParams(itemLayoutParams);
            tagView.setTextColor(context.getResources().getColor(AppResources.ColorRes.course_title_tag_color_recommend));
            tagView.setBackgroundResource(AppResources.DrawableIds.course_recommend_tag_bg);
            tagsView.addView(tagView);
            totalCount += 1;
        }

        return totalCount;
    }


    public static void addTagsView(Context context,LinearLayout tagsView, List<TopicCourseTagBean> tagBeans){
        // A null or empty list hides the layout but returns before removeAllViews, so any existing
        // children stay attached while hidden.
        if (tagBeans == null || tagBeans.isEmpty()) {
            tagsView.setVisibility(View.GONE);
            return;
        }
        TextView tagView;
        LinearLayout.LayoutParams itemLayoutParams;
        //清除以前的子控件
        tagsView.removeAllViews();
        int totalCount = 0;
        for (TopicCourseTagBean bean : tagBeans) {
            if (StringUtils.isEmpty(bean.getName())) {
                continue;
            }
            tagView = new TextView(context);
            // Unlike the title tags, these wrap their content, with 2dp padding and a 6dp right
            // margin, so longer names are not confined to a fixed box.
            itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            tagView.setGravity(Gravity.CENTER);
            tagView.setTextSize(10);
            tagView.setText(bean.getName());
            tagView.setPadding(DimensionUtil.dip2px(context, 2),
                    DimensionUtil.dip2px(context, 2),
                    DimensionUtil.dip2px(context, 2),
                    DimensionUtil.dip2px(context, 2));
            itemLayoutParams.setMargins(0, 0, DimensionUtil.dip2px(context, 6), 0);
            tagView.setLayoutParams(itemLayoutParams);
            // Both branches set white text on the highlight background, so the tag type does not
            // change the look.
            if (bean.getType() == 2) {
                tagView.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
                tagView.setBackgroundResource(AppResources.DrawableIds.course_highlight_tag_bg);
            } else {
                tagView.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
                tagView.setBackgroundResource(AppResources.DrawableIds.course_highlight_tag_bg);
            }
            tagsView.addView(tagView);
            totalCount += 1;
        }
        // Visibility follows the number of views added, so a list whose names are all empty ends
        // both hidden and empty.
        if (totalCount > 0) {
            tagsView.setVisibility(View.VISIBLE);
        } else {
            tagsView.setVisibility(View.GONE);
        }
    }

    /**
     * Status 4 is checked before type, so a status-4 series course uses the degree view with the
     * started-series format. Otherwise series courses (type 2) and all others show the time view,
     * each with its own DateUtil format. Exactly one of the two views is visible afterwards.
     */
    public static void updateCourseTimeView(SketchBean item, TextView timeTextView, TextView degreeTextView) {
        if (item.getStatus() == 4) {
            timeTextView.setVisibility(View.GONE);
            degreeTextView.setVisibility(View.VISIBLE);
            degreeTextView.setText(DateUtil.ConvertTimeForSeriesCourseStarted(item.getStartTime(), item.getEndTime()));
        } else if (item.getType() == 2) { // 系列课程
            timeTextView.setVisibility(View.VISIBLE);
            degreeTextView.setVisibility(View.GONE);
            timeTextView.setText(DateUtil.ConvertTimeForSeriesCourse(item.getStartTime(), item.getEndTime()));
        } else {
            timeTextView.setVisibility(View.VISIBLE);
            degreeTextView.setVisibility(View.GONE);
            timeTextView.setText(DateUtil.ConvertTimeForCourse4(item.getStartTime(), item.getEndTime()));
        }
    }

    /**
     * 去掉名字里面的"全部"
     * @param name
     * @return
     */
    public static String getRealName(String name){
        // The check finds the total string anywhere in the name, then removes as many leading
        // characters as that string has. A name that starts with the total string followed by a
        // subject name returns just the subject name. Null is returned unchanged.
        if (name!=null && name.indexOf(AppGlobals.appContext.getResources().getString(AppResources.StringIds.total))>=0){
            name = name.substring(AppGlobals.appContext.getResources().getString(AppResources.StringIds.total).length(),name.length());
        }
        return name;
    }

    /**
     * 清空教师信息并将状态置为-1
     * @param sketch_list
     * @return
     */
    public static List<SketchBean> discardFirstRequest(List<SketchBean> sketch_list){
        // Mutates each bean in place and returns the same list object. A null list throws
        // NullPointerException when the loop starts.
        for (SketchBean bean : sketch_list){
            bean.setTeachers(null);
            bean.setStatus(-1);
        }
        return sketch_list;
    }

    /**
     * 设置课程类型
     * @param type
     * @param view
     */
    public static void setCourseType(int type,TextView view){
        // With no default case, types other than 1, 2 and 4 leave the view's previous text in
        // place.
        switch (type){
            case 1:
                view.setText(AppResources.StringIds.course_type_special_subject);
                break;
            case 2:
                view.setText(AppResources.StringIds.course_type_series);
                break;
            case 4:
                view.setText(AppResources.StringIds.course_type_o2o);
                break;
        }
    }

    /**
     * 设置课程类型
     * @param type
     * @param view
     */
    public static void setCourseType2(int type,TextView view){
        // Adds type 3 and clears the text for any unknown type, so a reused view never keeps an
        // old label.
        switch (type){
            case 1:
                view.setText(AppResources.StringIds.course_type_special_subject);
                break;
            case 2:
                view.setText(AppResources.StringIds.course_type_series);
                break;
            case 3:
                view.setText(AppResources.StringIds.course_type_special_group);
                break;
            case 4:
                view.setText(AppResources.StringIds.course_type_o2o);
                break;
            default:
                view.setText("");
                break;
        }
    }

    /**
     * 设置课件按钮
     * @param courseware_bt
     * @param item
     * @param context
     * @param isWhiteBg
     */
    public static void updateCoursewareBtView(TextView courseware_bt, Course1V1Bean item, Context context, boolean isWhiteBg) {
        // Enabled is restored first because the grey branches below disable the button when
        // isWhiteBg is false; without this a reused view would stay disabled.
        courseware_bt.setEnabled(true);
        // Roles 1 and 4 share one rule, and role 3 has another. Any other role only gets the
        // enabled reset and keeps its old colours and background.
        switch (UserInfoHelper.getUserInfo().getRole()) {
            case 1:// 家长
            case 4:// 学生
                // For parents and students, courseware status 1 or 3 shows the theme colour and
                // anything else is greyed. On a non-white background the background drawable is
                // never changed; the grey case disables the button instead.
                if (item.getCoursewareStatus() == 1 || item.getCoursewareStatus() == 3) {
                    if (isWhiteBg) {
                        courseware_bt.setBackgroundResource(AppResources.DrawableIds.border_bg_for_course_item_orange);
                    }
                    courseware_bt.setTextColor(context.getResources().getColor(AppResources.ColorRes.app_theme_color));
                } else {
                    if (isWhiteBg) {
                        courseware_bt.setBackgroundResource(AppResources.DrawableIds.border_bg_for_course_item_gray);
                    } else {
                        courseware_bt.setEnabled(false);
                    }
                    courseware_bt.setTextColor(context.getResources().getColor(AppResources.ColorRes.border_color));
                }
                break;
            case 3:// 老师
                // For teachers, 0 is grey, 3 is orange with the theme colour, and any other value,
                // such as 1 or 2, is green.
                if (item.getCoursewareStatus() == 0) {
                    if (isWhiteBg) {
                        courseware_bt.setBackgroundResource(AppResources.DrawableIds.border_bg_for_course_item_gray);
                    } else {
                        courseware_bt.setEnabled(false);
                    }
                    courseware_bt.setTextColor(context.getResources().getColor(AppResources.ColorRes.border_color));
                } else if (item.getCoursewareStatus() == 3) {
                    if (isWhiteBg) {
                        courseware_bt.setBackgroundResource(AppResources.DrawableIds.border_bg_for_course_item_orange);
                    }
                    courseware_bt.setTextColor(context.getResources().getColor(AppResources.ColorRes.app_theme_color));
                } else {
                    if (isWhiteBg) {
                        courseware_bt.setBackgroundResource(AppResources.DrawableIds.border_bg_for_course_item_green);
                    }
                    courseware_bt.setTextColor(context.getResources().getColor(AppResources.ColorRes.course_item_courseware_green));
                }
                break;
            default:
                break;
        }
    }
    /**
     * 设置评价按钮状态
     * @param textView
     * @param item
     * @param context
     */
    public static void updateCourseEvaluateBtView(TextView textView, Course1V1Bean item, Context context) {
        // The role is read again for each branch. Roles other than 4, 1 and 3 leave the view
        // unchanged.
        if (UserInfoHelper.getUserInfo().getRole() == 4) {// 学生
            if (item.getEvaluateStatus() != 0) {
                textView.setEnabled(true);
                // A non-zero evaluate status takes its label from the resource array at index
                // status minus one: status 2 gives entry 1. Out-of-range values keep the old text
                // while still enabling the button.
                String evaluateString[] = context.getResources().getStringArray(AppResources.ArrayRes.CourseEvaluateStringArray);
                if (item.getEvaluateStatus() - 1 >= 0 && item.getEvaluateStatus() - 1 < evaluateString.length) {
                    textView.setText(evaluateString[item.getEvaluateStatus() - 1]);
                }
            } else {
                // With no evaluation yet, only course status 4 enables the evaluate button; other
                // statuses show the same label disabled.
                if (item.getStatus() == 4) { // 待评价状态
                    textView.setEnabled(true);
                    textView.setText(AppResources.StringIds.couse_evaluate_bt);
                } else {
                    textView.setEnabled(false);
                    textView.setText(AppResources.StringIds.couse_evaluate_bt);
                }
            }
        } else if (UserInfoHelper.getUserInfo().getRole() == 1) {// 家长
            // Parents see one fixed evaluated label for any non-zero evaluate status, rather than
            // an entry from the student array.
            if (item.getEvaluateStatus() != 0) {
                textView.setEnabled(true);
                textView.setText(AppResources.StringIds.couse_evaluate_yes);
            } else {
                if (item.getStatus() == 4) { // 待评价状态
                    textView.setEnabled(true);
                    textView.setText(AppResources.StringIds.couse_evaluate_bt);
                } else {
                    textView.setEnabled(false);
                    textView.setText(AppResources.StringIds.couse_evaluate_bt);
                }
            }
        } else if (UserInfoHelper.getUserInfo().getRole() == 3) {// 老师
            // Teachers never start an evaluation here: with none recorded, the button is disabled
            // with the no-evaluation text, whatever the course status.
            if (item.getEvaluateStatus() != 0) {
                textView.setEnabled(true);
                textView.setText(AppResources.StringIds.couse_evaluate_yes);
            } else {
                textView.setEnabled(false);
                textView.setText(AppResources.StringIds.couse_evaluate_no);
            }
        }
    }


}
