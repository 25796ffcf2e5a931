/*
 * Renders a course's step list (the lesson-preparation, class, playback and evaluation steps) as
 * rows in an Android list and turns taps on those rows into network calls or screen launches.
 * getView chooses each row's icons, colours, click listener and timeline connectors from the step
 * number, step status, position and user role. It also records the preparation and evaluation
 * statuses in fields that the class listener reads later. A playback tap notes a start time, looks
 * up a downloaded copy of the video on a pool thread and hands the result to a main-thread
 * Handler. The video is played from there, and onResume later sends a playback-duration report.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseStatusBean;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.login.LoginStatus;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClassRoomIdResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CoursewaresResp;
import cn.teltaren.android.qtapplib.presenter.LoginFacade;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.model.CommonReports;
import cn.teltaren.android.qtapplib.model.PlayerModel;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.imgbrowser.ImagePreviewActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.thinkjoy.common.protocol.ResponseT;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * One listener instance per step kind is shared by every row; each listener finds its row through
 * the ViewHolder stored as the view's tag. The adapter also registers itself with LoginFacade as a
 * login listener.
 */
public class CourseStatusAdapter extends BaseAdapter implements LoginStatus.Listener{
    private LayoutInflater inflater;
    private BaseFragment fragment;
    private List<CourseStatusBean> courseStatusList;
    private OTMScheduleDto courseBean;
    /**
     * Read once when the adapter is constructed, so a role change afterwards does not reach this
     * adapter. Role 1 selects the numbered teacher layout.
     */
    private boolean isTeacher = UserInfoHelper.getUserInfo().getRole() == 1;
    /**
     * Holds -1 until getView binds a step-40 row; it is then forwarded as the "stepStatus" extra
     * when the classroom screen opens.
     */
    private int mCommentState = -1;
    /**
     * Holds -1 until getView binds a step-10 row. Until that happens, the teacher check in
     * classViewOnClickListener treats the courseware as missing.
     */
    private int mCoursewareState = -1;
    private HomePageModel mHomePageModel;
    private PlayerModel mPlayerModel;
    /**
     * Start and stop times of a playback session; a start of 0 means no session is pending.
     * reportVideoPlayBack sets both back to 0 after it reports.
     */
    private long mTimeStartVideoPlayBack,mTimeStopVideoPlayBack;


    /**
     * The fragment supplies the inflater context, the colours, strings and progress dialog, and
     * the host that starts activities. It must already be attached, because getActivity() and
     * getContext() are used here.
     */
    public CourseStatusAdapter(BaseFragment fragment, List<CourseStatusBean> courseStatusList, OTMScheduleDto courseBean) {
        this.fragment = fragment;
        this.courseStatusList = courseStatusList;
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.courseBean = courseBean;
        this.mHomePageModel = new HomePageModel(fragment.getActivity());
        mPlayerModel = new PlayerModel();
        // Replaces whatever login listener LoginFacade held before with this adapter; the
        // callbacks below only log.
        LoginFacade.setLoginListener(this);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are never asked for a position in
        // that case.
        return courseStatusList == null ? 0 : courseStatusList.size();
    }

    @Override
    public CourseStatusBean getItem(int position) {
        return courseStatusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final CourseStatusBean statusBean = getItem(position);
        View view;
        ViewHolder viewHolder;

        // Two layouts exist, one for pads and one for phones; both must contain every id looked up
        // below, or the casts and setters will fail.
        if (convertView == null) {
            if (ProjectConfig.IS_PAD_PROJECT) {
                view = inflater.inflate(AppResources.LayoutRes.courses_status_item_layout, null);
            } else {
                view = inflater.inflate(AppResources.LayoutRes.app_courses_status_item_layout, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.status_divider = view.findViewById(AppResources.IdRes.status_divider);
            viewHolder.status_icon_top = view.findViewById(AppResources.IdRes.status_icon_top);
            viewHolder.status_icon_bottom = view.findViewById(AppResources.IdRes.status_icon_bottom);
            viewHolder.status_icon_tea = (TextView) view.findViewById(AppResources.IdRes.status_icon_tea);
            viewHolder.status_icon_stu = (ImageView) view.findViewById(AppResources.IdRes.status_icon_stu);
            viewHolder.status_title = (TextView) view.findViewById(AppResources.IdRes.status_title);
            viewHolder.status_desc = (TextView) view.findViewById(AppResources.IdRes.status_desc);
            viewHolder.course_status_bell = (ImageView) view.findViewById(AppResources.IdRes.course_status_bell);
            viewHolder.status_right_arrow = (ImageView) view.findViewById(AppResources.IdRes.status_right_arrow);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // The row's step and the current course are stored on the holder so the shared click
        // listeners can read them from v.getTag().
        viewHolder.bean = statusBean;
        viewHolder.courseBean = courseBean;
        // A recycled view keeps the state of the row it showed before, so the bell, divider, text
        // colour, arrow, selection and enabled flag are reset here before the branches below
        // change them.
        viewHolder.course_status_bell.setVisibility(View.GONE);

        viewHolder.status_divider.setVisibility(View.VISIBLE);
        viewHolder.status_desc.setTextColor(fragment.getColor(AppResources.ColorRes.courseslist_text_color2));
        viewHolder.status_right_arrow.setVisibility(View.VISIBLE);
        viewHolder.status_icon_tea.setSelected(false);
        view.setEnabled(true);


        viewHolder.status_title.setText(statusBean.getStepTitle());
        viewHolder.status_desc.setText(statusBean.getStepDesc());
        // Teachers see a numbered badge with connectors above and below; students see an image
        // icon and no connectors. On pads the divider is indented by 80 or 40 pixels to match.
        if (isTeacher) {
            viewHolder.status_icon_tea.setVisibility(View.VISIBLE);
            viewHolder.status_icon_stu.setVisibility(View.GONE);
            viewHolder.status_icon_top.setVisibility(View.VISIBLE);
            viewHolder.status_icon_bottom.setVisibility(View.VISIBLE);
            if (ProjectConfig.IS_PAD_PROJECT) {
                viewHolder.status_divider.setPadding(80, 0, 0, 0);
            }
        } else {
            viewHolder.status_icon_tea.setVisibility(View.GONE);
            viewHolder.status_icon_stu.setVisibility(View.VISIBLE);
            viewHolder.status_icon_top.setVisibility(View.GONE);
            viewHolder.status_icon_bottom.setVisibility(View.GONE);
            if (ProjectConfig.IS_PAD_PROJECT) {
                viewHolder.status_divider.setPadding(40, 0, 0, 0);
            }
        }
        // Step 10 rows are numbered by position, so the third row shows "3". Only status 101
        // selects the badge and shows the arrow; any other status hides the arrow.
        if (10 == statusBean.getStepNum()) {//备课
            viewHolder.status_icon_tea.setText(position + 1 + "");
            switch (statusBean.getStepStatus()) {
                case 101:
                    viewHolder.status_icon_tea.setSelected(true);
                    viewHolder.status_right_arrow.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHolder.status_icon_tea.setSelected(false);
                    viewHolder.status_right_arrow.setVisibility(View.GONE);
                    break;
            }
            // This assignment is what classViewOnClickListener later checks against 101, so the
            // class step can only be entered after the preparation row has been bound.
            view.setOnClickListener(preparLessonViewOnClickListener);
            mCoursewareState = statusBean.getStepStatus();
        } else if (20 == statusBean.getStepNum()) {//上课
            // Status 202 and above marks the class row as done: badge selected, no arrow, a
            // different text colour and a disabled view, so taps on it do nothing.
            if (202 <= statusBean.getStepStatus()) {
                viewHolder.status_icon_tea.setSelected(true);
                viewHolder.status_right_arrow.setVisibility(View.GONE);
                viewHolder.status_desc.setTextColor(fragment.getColor(AppResources.ColorRes.text_member_oline_count));//文本改变颜色
                view.setEnabled(false);
            } else {
                viewHolder.status_icon_tea.setSelected(false);
                viewHolder.status_right_arrow.setVisibility(View.VISIBLE);
            }
            // Status 201 is the only status that shows the bell and uses the theme colour; it is
            // also the only status for which the class listener makes a request.
            if (201 == statusBean.getStepStatus()) {
                viewHolder.course_status_bell.setVisibility(View.VISIBLE);
                viewHolder.status_desc.setTextColor(fragment.getColor(AppResources.ColorRes.app_theme_color));
            } else {
                viewHolder.course_status_bell.setVisibility(View.GONE);
            }
            if (isTeacher) {
                viewHolder.status_icon_tea.setText(position + 1 + "");
            } else {
                if (ProjectConfig.IS_PAD_PROJECT) {
                    viewHolder.status_icon_stu.setImageResource(AppResources.DrawableIds.course_entry_room);
                } else {
                    viewHolder.status_icon_stu.setImageResource(AppResources.DrawableIds.app_course_entry_room);
                }
            }
            view.setOnClickListener(classViewOnClickListener);
        } else if (30 == statusBean.getStepNum()) {//回看
            // Status 302 selects the badge and hides the arrow; it is also the only status for
            // which videoViewOnClickListener starts playback.
            switch (statusBean.getStepStatus()) {
                case 302:
                    viewHolder.status_icon_tea.setSelected(true);
                    viewHolder.status_right_arrow.setVisibility(View.GONE);
                    break;
                default:
                    viewHolder.status_icon_tea.setSelected(false);
                    viewHolder.status_right_arrow.setVisibility(View.VISIBLE);
                    break;
            }
            if (isTeacher) {
                viewHolder.status_icon_tea.setText(position + 1 + "");
            } else {
                if (ProjectConfig.IS_PAD_PROJECT) {
                    viewHolder.status_icon_stu.setImageResource(AppResources.DrawableIds.course_video_playback);
                } else {
                    viewHolder.status_icon_stu.setImageResource(AppResources.DrawableIds.app_course_video_playback);
                }
            }
            view.setOnClickListener(videoViewOnClickListener);
        } else if (40 == statusBean.getStepNum()) {//评价
            if (ProjectConfig.IS_PAD_PROJECT) {
                viewHolder.status_icon_stu.setImageResource(AppResources.DrawableIds.course_evaluate);
            } else {
                viewHolder.status_icon_stu.setImageResource(AppResources.DrawableIds.app_course_evaluate);
            }
            mCommentState = viewHolder.bean.getStepStatus();
            view.setOnClickListener(commentViewOnClickListener);
        }
        // Connector rules: a teacher's last row hides the bottom connector and also hides the top
        // one when it is the only row. In a list of 3, the row at position 2 keeps its top
        // connector and hides its bottom one. Students' connectors stay hidden in every case. Only
        // the last row drops its divider.
        if (position + 1 == courseStatusList.size()) { // last item
            if (isTeacher) {
                viewHolder.status_icon_bottom.setVisibility(View.INVISIBLE);
                if (position > 0) {
                    viewHolder.status_icon_top.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.status_icon_top.setVisibility(View.INVISIBLE);
                }
            }
            viewHolder.status_divider.setVisibility(View.GONE);
        } else if (position == 0) {
            viewHolder.status_icon_top.setVisibility(View.INVISIBLE);
            if (isTeacher) {
                viewHolder.status_icon_bottom.setVisibility(View.VISIBLE);
            } else {
                viewHolder.status_icon_bottom.setVisibility(View.INVISIBLE);
            }
        } else {
            if (isTeacher) {
                viewHolder.status_icon_top.setVisibility(View.VISIBLE);
                viewHolder.status_icon_bottom.setVisibility(View.VISIBLE);
            } else {
                viewHolder.status_icon_top.setVisibility(View.INVISIBLE);
                viewHolder.status_icon_bottom.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Login events from LoginFacade are only logged; the remaining callbacks do nothing.
     */
    @Override
    public void loginOk() {
        DebugUtils.d("agora", "success by courseAdapter");
    }

    @Override
    public void loginDidFail() {
        DebugUtils.d("agora", "fail by courseAdapter");
    }

    @Override
    public void logoutOk() {

    }

    @Override
    public void logouted() {

    }

    @Override
    public void authRequire(String host, String appId) {

    }

    /**
     * Holds the looked-up child views of one row plus the data last bound to it. It is static, so
     * it keeps no reference to the adapter.
     */
    public static class ViewHolder {
        TextView status_title;
        TextView status_desc;
        View status_divider;
        View status_icon_top,status_icon_bottom;
        TextView status_icon_tea;
        ImageView status_icon_stu;
        ImageView course_status_bell;
        ImageView status_right_arrow;
        CourseStatusBean bean;
        OTMScheduleDto courseBean;
    }

    /**
     * Only replaces the field. Rows already shown keep the old course in their holders until
     * getView runs again, for example after notifyDataSetChanged.
     */
    public void setCourseBean(OTMScheduleDto courseBean) {
        this.courseBean = courseBean;
    }

    /**
     * BtnClickUtils.isFastDoubleClick drops rapid repeat taps here and in the other listeners, so
     * a double tap sends one request.
     */
    View.OnClickListener preparLessonViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!BtnClickUtils.isFastDoubleClick()) {
                getCourseWares();
            }
        }
    };

    View.OnClickListener classViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!BtnClickUtils.isFastDoubleClick()) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                // A teacher cannot enter class until the preparation row has been bound with
                // status 101; students skip this check.
                if (isTeacher && 101 != mCoursewareState) {
                    ToastUtils.showShortToast(BaseActivity.getCurrentActivity(), fragment.getString(AppResources.StringIds.courseware_not));
                } else if (201 == viewHolder.bean.getStepStatus()) {
                    // With status 201 but no step extension, the tap does nothing and shows no
                    // dialog.
                    if (viewHolder.bean.getStepExt() != null) {
                        fragment.showProgessDialog(AppResources.StringIds.common_data_loading, AppResources.StringIds.common_data_loading, false);
                        // Asks the server for the classroom of this course and sketch. The
                        // progress dialog shown just before is hidden in both the success and the
                        // error callbacks.
                        CourseApiImpl.getInstance().getClassRoomId(courseBean.getCourseId(), courseBean.getSketchId(), new BaseCallBackContext<ClassRoomIdResp, ResponseT<ClassRoomIdResp>>(fragment) {
                            @Override
                            public void onSucceed(ResponseT<ClassRoomIdResp> t, Retrofit response) {
                                super.onSucceed(t, response);
                                fragment.hidenProgessDialog();
                                if (t != null && t.getBizData() != null) {
                                    int status = t.getBizData().getStatus();
                                    String classroomId = t.getBizData().getClassroomId();
                                    int type = t.getBizData().getType();
                                    // Writes a static value shared across the app. Type 1 sets it
                                    // to 1 and type 0 sets it to 0; any other type leaves the
                                    // previous value in place.
                                    if (type==1){
                                        TeachingConstant.PLAN_ID =  1;
                                    }else if (type==0){
                                        TeachingConstant.PLAN_ID =  0;
                                    }
                                    // Statuses 2 and 4 open the teaching activity through an
                                    // implicit action, passing the classroom id, the course and
                                    // the evaluation status. The course is cast to Serializable,
                                    // so OTMScheduleDto must implement it or this line throws.
                                    if (status == 2 || status == 4) {
                                        Intent intent = new Intent();
                                        intent.setAction("cn.teltaren.qkx.teaching.activity.TeachMainActivity");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("stepStatus",mCommentState);
                                        intent.putExtra("classroomId", classroomId);
                                        intent.putExtra("courseBean", (Serializable) courseBean);
                                        fragment.startActivity(intent);
                                    } else if (status == 3) {
                                        BroadCastUtil.sendRefreshCourseDetail();
                                        ToastUtils.toastLong(context,"课程已结束");
                                    }
                                } else {
                                    ToastUtils.toastLong(context,"获取信息异常");
                                }
                            }

                            @Override
                            public void onCodeError(String code, String msg) {
                                super.onCodeError(code, msg);
                                CommonReports.reportShare();
                                fragment.hidenProgessDialog();
                                ToastUtils.toastLong(context,"获取信息异常");
                            }
                        });
                    }

                } else {
                    ToastUtils.showShortToast(fragment.getContext(), viewHolder.bean.getStepDesc());
                }
            }
        }
    };

    /**
     * Playback runs only for status 302 with a step extension. Other statuses show the step
     * description; a 302 row with no extension does nothing.
     */
    View.OnClickListener videoViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!BtnClickUtils.isFastDoubleClick()) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                if (302 == viewHolder.bean.getStepStatus()) {
                    if (viewHolder.bean.getStepExt() != null) {
                        // Records the start time before playback begins; onResume then supplies
                        // the stop time when the fragment comes back into view.
                        getServerTime(true);
                        // The lookup runs on a pool thread; its result reaches mHandler, which
                        // starts the player on the thread that created the adapter.
                        queryDownloadFileDbData(viewHolder.bean, viewHolder.courseBean,viewHolder.bean.getStepExt().getVideoUrl());
                    }
                } else {
                    ToastUtils.showShortToast(fragment.getContext(), viewHolder.bean.getStepDesc());
                }
            }
        }
    };

    /**
     * Created with no Looper argument, so messages are handled on the thread that built the
     * adapter, where starting an activity is allowed.
     */
    private Handler mHandler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (null != data) {
                // Both values must be present and non-empty; otherwise the message is dropped and
                // no player starts.
                String videoUrl = data.containsKey("videoUrl") ? data.getString("videoUrl") : null;
                OTMScheduleDto oTMScheduleDto = data.containsKey("oTMScheduleDto") ? (OTMScheduleDto) data.getParcelable("oTMScheduleDto") : null;
                if (!TextUtils.isEmpty(videoUrl) && null != oTMScheduleDto) {
                    if (videoUrl.contains("file://")) {
                        mHomePageModel.reportCourseEntry(oTMScheduleDto.getCourseId());
                    } else {
                        mHomePageModel.reportCourseExit(oTMScheduleDto.getCourseId());
                    }
                    // Starts the player with the local or remote URL, the course title and id, and
                    // the constant 2.
                    IntentUtil.startVideoPlayer(fragment.getContext(), videoUrl, oTMScheduleDto.getTitle(), oTMScheduleDto.getCourseId(), 2);
                }
            }
        }
    };


    /**
     * On pads the evaluation opens as a sub-fragment in the split layout; on phones it opens an
     * activity through an implicit action.
     */
    View.OnClickListener commentViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!BtnClickUtils.isFastDoubleClick()) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                // The rating screens read the course as a Course1V1Bean.
                Course1V1Bean course = new Course1V1Bean();
                // Copies only these eight course fields; anything else on the evaluation side gets
                // the bean's default values.
                course.setCourseId(courseBean.getCourseId());
                course.setTitle(courseBean.getTitle());
                course.setSubjectName(courseBean.getSubjectName());
                course.setTeaId(courseBean.getTeaId());
                course.setTeaName(courseBean.getTeaName());
                course.setTeaHeadImg(courseBean.getTeaHeadImg());
                course.setStartTime(courseBean.getStartTime());
                course.setEndTime(courseBean.getEndTime());
                // Fragments are looked up by class-name string, so renaming those classes breaks
                // this at runtime, not at compile time.
                if (ProjectConfig.IS_PAD_PROJECT) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("courseBean", course);
                    BaseFragment contentFragment;
                    // Status 401 opens the detail view on pads and on phones.
                    if (401 == viewHolder.bean.getStepStatus()) {
                        contentFragment = FragmentUtil.getFragment("cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDetailFragment");
                    } else {
                        contentFragment = FragmentUtil.getFragment("cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationFragment");
                    }
                    // The parent fragment is set before ShowSubfragment so the child has its
                    // parent when it is shown inside the split layout.
                    contentFragment.setArguments(bundle);
                    contentFragment.setParentfragment(fragment);
                    contentFragment.ShowSubfragment(fragment.getSplitFragment(), false);
                } else {
                    // The two phone branches differ only in the "isDetail" flag: true for status
                    // 401 and false for any other status.
                    if (401 == viewHolder.bean.getStepStatus()) {
                        Intent intent = new Intent("cn.teltaren.qkx.evaluation.phone.activity.StudentEvaluationActivity");
                        intent.putExtra("isDetail", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The class loader is set so the receiving side can unparcel Course1V1Bean
                        // from the extras.
                        intent.setExtrasClassLoader(CourseStatusAdapter.class.getClassLoader());
                        intent.putExtra("courseBean", (Parcelable) course);
                        fragment.getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent("cn.teltaren.qkx.evaluation.phone.activity.StudentEvaluationActivity");
                        intent.putExtra("isDetail", false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setExtrasClassLoader(CourseStatusAdapter.class.getClassLoader());
                        intent.putExtra("courseBean", (Parcelable) course);
                        fragment.getContext().startActivity(intent);
                    }
                }
            }
        }
    };


    /**
     * Fetches the course's courseware images (with the arguments 0 and 100) and opens the image
     * previewer on their original URLs. The progress dialog is hidden in both callbacks.
     */
    private void getCourseWares() {
        fragment.showProgessDialog(AppResources.StringIds.common_data_loading, AppResources.StringIds.common_data_loading, false);
        CourseApiImpl.getInstance().getCoursewares(courseBean.getCourseId(), 0, 100, new BaseCallBackContext<CoursewaresResp, ResponseT<CoursewaresResp>>(fragment) {
            @Override
            public void onSucceed(ResponseT<CoursewaresResp> t, Retrofit response) {
                super.onSucceed(t, response);
                fragment.hidenProgessDialog();
                // Null business data and an empty list both lead to the "no courseware" toast
                // instead of opening the previewer.
                List<ImageBean> items = t.getBizData() != null ? t.getBizData().getItems() : null;
                if (items != null && items.size() != 0) {
                    // Keeps the server order: item i's original URL becomes url[i], so 3 items
                    // give a 3-element array.
                    String[] url = new String[items.size()];
                    for (int i = 0; i < items.size(); i++) {
                        url[i] = items.get(i).getOriginal();
                    }

                    Intent intent = new Intent(fragment.getActivity(), ImagePreviewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("image_urls", url);
                    intent.putExtra("title", courseBean.getTitle());
                    fragment.startActivity(intent);
                } else {
                    ToastUtils.showShortToast(context,"无课件数据");
                }
            }

            // On a server error code the dialog is still hidden, so it is not left on screen.
            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                fragment.hidenProgessDialog();
                ToastUtils.showShortToast(context,"获取课件失败");
            }

        });
    }

    /**
     * Takes the time from the server and stores it as the start (isStart true) or the stop
     * (isStart false). Only the stop path sends the report, so the start call must come first for
     * the duration to be meaningful.
     */
    private void getServerTime(final boolean isStart) {
        // The request has no body fields; only the request style from ProjectConfig is set.
        BaseRequestT<BaseReq> requestT = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        Call time = BaseApiService.getService().getApiImp(UserInfoApi.class).getTime(requestT);
        time.enqueue(new BaseCallBackContext<ServerTime, ResponseT<ServerTime>>(fragment, time) {
            @Override
            public void onSucceed(ResponseT<ServerTime> t, Retrofit response) {
                super.onSucceed(t, response);
                ServerTime mServerTime = t.getBizData();
                // A reply without business data falls back to the device clock, as onCodeError does.
                long currTime = mServerTime != null ? Long.valueOf(mServerTime.getSystemCurrTime()) : System.currentTimeMillis();
                if (isStart) {
                    mTimeStartVideoPlayBack = currTime;
                } else {
                    mTimeStopVideoPlayBack = currTime;
                    reportVideoPlayBack();
                }
            }

            // If the request fails, the device clock is used instead, so a stop time is always
            // recorded and a pending report is still sent.
            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                long currTime = System.currentTimeMillis();
                if (isStart) {
                    mTimeStartVideoPlayBack = currTime;
                } else {
                    mTimeStopVideoPlayBack = currTime;
                    reportVideoPlayBack();
                }
            }

        });
    }

    /**
     * Must be called by the host fragment when it resumes; this adapter does not call it itself.
     * It only acts while a playback start is pending, that is, when the start time is non-zero.
     */
    public void onResume(){
        if (0 != mTimeStartVideoPlayBack) {
            getServerTime(false);
        }
    }

    /**
     * Sends one "VideoPlayback" event with the user, course, device and role data, then clears
     * both times so the next onResume does not report again.
     */
    private void reportVideoPlayBack() {
        Map<String, String> metaMap = new HashMap<>();
        metaMap.put("userId", UserInfoHelper.getUserInfo().getUid());
        metaMap.put("courseId", courseBean.getCourseId());
        metaMap.put("beginTime", "" + mTimeStartVideoPlayBack);
        // Duration is the stop time minus the start time. For example, a start of 1000 and a stop
        // of 61000 give "60000". If the start came from the server and the stop from the device
        // clock, the two clocks can differ.
        metaMap.put("duration", (mTimeStopVideoPlayBack - mTimeStartVideoPlayBack) + "");
        metaMap.put("SYS", "android");
        metaMap.put("DeviceType", Build.MODEL);
        metaMap.put("role", "" + UserInfoHelper.getUserInfo().getRole());
        metaMap.put("schoolcode",UserInfoHelper.getUserInfo().getSchoolCode());
        if (ProjectConfig.IS_PAD_PROJECT) {
            metaMap.put("Model", "pad");
        } else {
            metaMap.put("Model", "phone");
        }
        ReportHelper.reportEvent(metaMap, "VideoPlayback", true);
        mTimeStartVideoPlayBack = 0;
        mTimeStopVideoPlayBack = 0;
    }



    /**
     * Looks up a finished download of the video in the local database, away from the main thread,
     * and posts the result to mHandler.
     */
    private void queryDownloadFileDbData(final CourseStatusBean courseStatusBean, final OTMScheduleDto oTMScheduleDto, final String url) {
        ThreadPoolTask task = new ThreadPoolTask("queryDownloadFileDbData") {
            @Override
            public void doTask(Object obj) {
                String videoUrl = null;
                // The database is searched by the remote URL passed in, while the fallback below
                // reads the URL from the step again; at the one call site both come from the same
                // step extension.
                DownloadFileInfoBean downloadFileInfoBean = new DownloadFileDbHelper().getDownloadFileInfoByFileUrl(url);
                Message message = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelable("oTMScheduleDto", oTMScheduleDto);
                videoUrl = courseStatusBean.getStepExt().getVideoUrl();
                if (null != downloadFileInfoBean && !TextUtils.isEmpty(downloadFileInfoBean.getLocal_url()) && FileUtil.checkFileExists(downloadFileInfoBean.getLocal_url())) {
                    bundle.putString("videoUrl", "file://" + downloadFileInfoBean.getLocal_url());
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } else {
                    // Otherwise the remote URL is sent. If that URL is empty, the handler drops
                    // the message and nothing plays.
                    bundle.putString("videoUrl", videoUrl);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
            }
        };
        // Queued as a short task on the shared pool; the click returns right away, and the player
        // opens when the handler receives the message.
        ThreadPoolManager.getInstance().postShortTask(task);
    }

}
