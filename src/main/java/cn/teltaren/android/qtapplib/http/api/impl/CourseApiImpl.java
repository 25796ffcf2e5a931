/*
 * Wraps the course and classroom server calls. Each instance method builds a request bean, usually
 * filled with the current user's uid and role from UserInfoHelper. It wraps the bean in a
 * BaseRequestT with ProjectConfig.REQUEST_STYLE, gets a Call from the ScheduleApi or Course1V1Api
 * proxy along with the user token, and enqueues it on the caller's callback. Most methods pass the
 * Call to their BaseCallBackContext through setCall before enqueueing, but getDynamickey and
 * syncPicUrl take a plain BaseCallBack and skip that step. The static helpers check the course
 * bean's status fields against the user's role, show a progress dialog and go through
 * Course1V1ApiImpl, then open an activity or fragment based on the result.
 */
package cn.teltaren.android.qtapplib.http.api.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.agora.bean.AgoraUserInfo;
import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.Course1V1ApiImpl;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.SyncPicUrlReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassRoomIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassStatisticsReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassStatusReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CommentListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseCommentAddReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CoursewaresReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.DynamicKeyReq;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares1V1Resp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClassRoomIdResp;
import cn.teltaren.android.qtapplib.model.CommonReports;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.report.qfdReport.ReportEvent;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.imgbrowser.ImagePreviewActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

import java.util.List;

import retrofit.Call;

/**
 * Description : 课程相关接口
 */
public class CourseApiImpl {
    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static CourseApiImpl api = null;

    //请求课堂信息接口
    public static String UPDATECLASSSTATUS_FAILED = "请求课堂状态接口失败";
    public static String UPDATECLASSSTATUS_SUCCESSED = "请求课堂状态接口成功";

    //请求授课时长接口
    public static String GET_CLASS_TIME_FAILED = "请求授课时长接口失败";
    public static String GET_CLASS_TIME_SUCCESSED = "请求授课时长接口成功";

    //请求获取动态密钥结果
    public static String GET_DYNAMICKEY_FAILED = "请求获取动态密钥接口失败";
    /**
     * GET_DYNAMICKEY_FAILED is the prefix of the reason that getDynamickey logs and reports when
     * it stops on a zero Agora uid.
     */
    public static String GET_DYNAMICKEY_SUCCESSED = "请求获取动态密钥接口成功";


    /**
     * Returns the one shared instance. The first call creates it, and every later call returns
     * that same object.
     */
    public static CourseApiImpl getInstance() {
        if (api == null) {
            api = new CourseApiImpl();
        }
        return api;
    }

    //获取课堂中间服务器保存id
    public void getClassRoomId(String courseId, String sketchId, BaseCallBackContext baseCallBackContext) {
        //remap
        ClassRoomIdReq classRoomIdReq = new ClassRoomIdReq();
        // This request carries both courseId and sketchId. saveClassRoomId below sets both as
        // well.
        classRoomIdReq.setCourseId(courseId);

        classRoomIdReq.setSketchId(sketchId);
        // Every request in this class is the bean wrapped with the project-wide request style.
        BaseRequestT<ClassRoomIdReq> baseRequestT = new BaseRequestT<ClassRoomIdReq>(ProjectConfig.REQUEST_STYLE, classRoomIdReq);
        //call
        Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).getClassRoomId(UserInfoHelper.getToken(), baseRequestT);
        // The Call is stored on the callback context before enqueue, so the context already holds
        // the request it is waiting on when a response can arrive.
        baseCallBackContext.setCall(call);
        //enqueue
        call.enqueue(baseCallBackContext);
    }

    /***
     * 去往老师授课界面
     * 1V1互动课
     *
     * @param activity
     */
    public static void getClassroomIdAndJumpToTeachingView(final BaseActivity activity, BaseContextInterface baseContextInterface, final Course1V1Bean course1V1Bean) {
        //判断未开始状态和已结束状态
        if (course1V1Bean.getClassroomStatus() == 0) {
            // A classroom status of 0 ends the flow here with a toast, before any dialog or
            // network call.
            ToastUtils.showShortToast(activity, activity.getResources().getString(AppResources.StringIds.course_no_open));
            return;
        } else {
            //上课没有课件只限制老师
            if (UserInfoHelper.getUserInfo().getRole() == 1) {
                // Only role 1 is checked here. Its coursewareStatus must be 1 or 3, otherwise a
                // long toast is shown and the classroom is not entered. Every other role skips
                // this check.
                int status = course1V1Bean.getCoursewareStatus();
                if (status != 1 && status != 3) {
                    ToastUtils.toastLong(activity, AppResources.StringIds.course_no_coursewares_tea);
                    return;
                }
            }
        }
        // The dialog opens before the request and is closed in both onSuccess and onFail, so every
        // outcome of the call dismisses it.
        activity.showProgessDialog(AppResources.StringIds.common_data_loading, AppResources.StringIds.common_data_loading);
        // The request is keyed by the bean's courseId, which is passed as the last argument after
        // the callback.
        Course1V1ApiImpl.getClassRoomId(activity, baseContextInterface, new ApiCallBackInterface() {
            @Override
            public void onSuccess(Object obj) {
                activity.hidenProgessDialog();
                ClassRoomIdResp data = (ClassRoomIdResp) obj;
                // The server status is checked as well. A response status of 0 gives the same
                // toast as the local check, even when the bean itself showed an open class.
                if (data.getStatus() == 0) {
                    ToastUtils.showShortToast(activity, activity.getResources().getString(AppResources.StringIds.course_no_open));
                } else {
                    String classRoomId = data.getClassroomId();
                    int type = data.getType();
                    // TeachingConstant.PLAN_ID is shared static state and is set from the response
                    // type before the activity starts. A type other than 0 or 1 leaves the
                    // previous value in place.
                    if (type == 1) {
                        TeachingConstant.PLAN_ID = 1;
                    } else if (type == 0) {
                        TeachingConstant.PLAN_ID = 0;
                    }
                    final Intent intent = new Intent();
                    // The target is resolved by action string rather than by class, so Android
                    // looks it up when startActivity runs.
                    intent.setAction("cn.teltaren.qkx.teaching.activity.TeachMainActivity");
                    // FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an
                    // existing instance of the target instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("classroomId", classRoomId);
                    intent.putExtra("courseBean", course1V1Bean);
                    intent.putExtra("courseType", 4);

                    // Role 3 first sees a dialog and the activity starts from its click handler.
                    // Every other role starts it at once, with no status extra.
                    if (UserInfoHelper.getUserInfo().getRole() == 3) {
                        AlertDialogUtil.showAssistantDialog(activity, "请选择是否隐身进入课室", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The clicked view's tag must be a non-null Integer for this cast
                                // and unboxing. Its value becomes the status extra.
                                intent.putExtra("status", (int) v.getTag());
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        activity.startActivity(intent);
                    }

                }
            }

            @Override
            public void onFail() {
                activity.hidenProgessDialog();
                // On failure the dialog is closed and CommonReports.reportShare is called. No
                // activity starts.
                CommonReports.reportShare();
            }
        }, course1V1Bean.getCourseId());
    }

    //保存老师接口
    public void saveClassRoomId(String courseId, String sketchId, BaseCallBackContext baseCallBackContext) {
        //remap
        ClassRoomIdReq classRoomIdReq = new ClassRoomIdReq();
        // Same request shape as getClassRoomId; only the ScheduleApi method that builds the Call
        // differs.
        classRoomIdReq.setCourseId(courseId);
        classRoomIdReq.setSketchId(sketchId);
        BaseRequestT<ClassRoomIdReq> baseRequestT = new BaseRequestT<ClassRoomIdReq>(ProjectConfig.REQUEST_STYLE, classRoomIdReq);
        //call
        Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).saveClassRoomId(UserInfoHelper.getToken(), baseRequestT);
        baseCallBackContext.setCall(call);
        //enqueue
        call.enqueue(baseCallBackContext);
    }

    //更新授课时长
    public void updateClassStatistics(String courseId, long startTime, long endTime, int classTime, BaseCallBackContext baseCallBackContext) {
        //remap
        ClassStatisticsReq classStatisticsReq = new ClassStatisticsReq();
        // The uid and role are read from the logged-in user when the call is made, so
        // UserInfoHelper.getUserInfo must return a user here, as in the other methods that fill
        // these fields.
        classStatisticsReq.setUid(UserInfoHelper.getUserInfo().getUid());
        classStatisticsReq.setRole(UserInfoHelper.getUserInfo().getRole());
        classStatisticsReq.setCourseId(courseId);
        // startTime, endTime and classTime are sent exactly as given. Nothing here checks
        // classTime against the span between the two timestamps.
        classStatisticsReq.setStartTime(startTime);
        classStatisticsReq.setEndTime(endTime);
        classStatisticsReq.setClassTime(classTime);
        BaseRequestT<ClassStatisticsReq> baseRequestT = new BaseRequestT<ClassStatisticsReq>(ProjectConfig.REQUEST_STYLE, classStatisticsReq);
        //call
        Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).updateClassStatistics(UserInfoHelper.getToken(), baseRequestT);
        baseCallBackContext.setCall(call);
        //enqueu
        call.enqueue(baseCallBackContext);
    }

    //更新课堂状态
    public void updateClassStatus(String courseId, int status, BaseCallBackContext baseCallBackContext) {
        // Status 1 and status 2 each log their own debug event before the request. Any other
        // status is still sent, but without a log entry.
        if (status == 1) {
            ReportHelper.logDebug(ReportEvent.CLASS_STATUS_BEGIN, "请求课堂状态接口 上课");
        } else if (status == 2) {
            ReportHelper.logDebug(ReportEvent.CLASS_STATUS_END, "请求课堂状态接口 下课");
        }
        ClassStatusReq classStatusReq = new ClassStatusReq();
        classStatusReq.setUid(UserInfoHelper.getUserInfo().getUid());
        classStatusReq.setRole(UserInfoHelper.getUserInfo().getRole());
        classStatusReq.setCourseId(courseId);
        classStatusReq.setStatus(status);
        BaseRequestT<ClassStatusReq> baseRequestT = new BaseRequestT<ClassStatusReq>(ProjectConfig.REQUEST_STYLE, classStatusReq);
        //call
        Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).updateClassStatus(UserInfoHelper.getToken(), baseRequestT);
        baseCallBackContext.setCall(call);
        //enqueue
        call.enqueue(baseCallBackContext);
    }

    //获取课件信息
    public void getCoursewares(String courseId, int pageNo, int pageSize, BaseCallBackContext baseCallBackContext) {
        //remap
        CoursewaresReq coursewaresReq = new CoursewaresReq();
        coursewaresReq.setUid(UserInfoHelper.getUserInfo().getUid());
        coursewaresReq.setRole(UserInfoHelper.getUserInfo().getRole());
        coursewaresReq.setCourseId(courseId);
        // pageNo and pageSize are passed through unchanged, so the caller chooses the paging
        // scheme.
        coursewaresReq.setPageNo(pageNo);
        coursewaresReq.setPageSize(pageSize);
        BaseRequestT<CoursewaresReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, coursewaresReq);
        //call
        Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).getCoursewares(UserInfoHelper.getToken(), baseRequestT);
        baseCallBackContext.setCall(call);
        //enqueue
        call.enqueue(baseCallBackContext);
    }

    /**
     * 获取课件信息并跳转到预览界面
     *
     * @param baseActivity         基类activity
     * @param baseContextInterface 作为破网时做弹框的基类
     * @param course1V1Bean        课程信息
     */
    public static void getCoursewaresAndJumpToPreview(final BaseActivity baseActivity, BaseContextInterface baseContextInterface, final Course1V1Bean course1V1Bean) {
        // Roles are gated before any request. Roles 1 and 4 need coursewareStatus 1 or 3. Role 3
        // is refused only when the status is 0, so for example status 2 passes for role 3 but not
        // for role 1. Any other role passes. Each refusal shows its own toast and returns.
        if (UserInfoHelper.getUserInfo().getRole() == 1 && !(course1V1Bean.getCoursewareStatus() == 3 || course1V1Bean.getCoursewareStatus() == 1)) {
            ToastUtils.showShortToast(baseActivity, baseActivity.getResources().getString(AppResources.StringIds.course_no_coursewares_tea));
            return;
        } else if (UserInfoHelper.getUserInfo().getRole() == 4 && !(course1V1Bean.getCoursewareStatus() == 3 || course1V1Bean.getCoursewareStatus() == 1)) {
            ToastUtils.showShortToast(baseActivity, baseActivity.getResources().getString(AppResources.StringIds.course_no_coursewares_stu));
            return;
        } else if (UserInfoHelper.getUserInfo().getRole() == 3 && course1V1Bean.getCoursewareStatus() == 0) {
            ToastUtils.showShortToast(baseActivity, baseActivity.getResources().getString(AppResources.StringIds.course_no_coursewares_assistant));
            return;
        }

        // Dismissed in both callbacks below, as in getClassroomIdAndJumpToTeachingView.
        baseActivity.showProgessDialog(AppResources.StringIds.common_note, AppResources.StringIds.common_loading);
        Course1V1ApiImpl.getCoursewares(baseActivity, baseContextInterface, new ApiCallBackInterface() {
            @Override
            public void onSuccess(Object obj) {
                baseActivity.hidenProgessDialog();
                Coursewares1V1Resp data = (Coursewares1V1Resp) obj;
                Coursewares teacher = data.getTeacher();
                Coursewares assistant = data.getAssistant();
                // Role 3 opens the preview when either the teacher list or the assistant list is
                // non-empty. Both arrays go to the activity, and a missing side reaches it as a
                // null extra because getUrls returns null for null.
                if (UserInfoHelper.getUserInfo().getRole() == 3) {
                    if ((teacher != null && teacher.getCoursewares() != null && !teacher.getCoursewares().isEmpty()) || (assistant != null && assistant.getCoursewares() != null && !assistant.getCoursewares().isEmpty())) {
                        String[] teacherPicUrls = getUrls(teacher != null ? teacher.getCoursewares() : null);
                        String[] assistantPicUrls = getUrls(assistant != null ? assistant.getCoursewares() : null);
                        Intent intent = new Intent(baseActivity, ImagePreviewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("image_urls", teacherPicUrls);
                        intent.putExtra("assistant_image_urls", assistantPicUrls);
                        intent.putExtra("title", course1V1Bean.getTitle());
                        baseActivity.startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(baseActivity, baseActivity.getResources().getString(AppResources.StringIds.course_no_coursewares_assistant));
                    }
                } else {
                    // Other roles look only at the teacher list and ignore the assistant list
                    // completely.
                    if (teacher != null && teacher.getCoursewares() != null && !teacher.getCoursewares().isEmpty()) {
                        String[] urls = getUrls(teacher.getCoursewares());
                        Intent intent = new Intent(baseActivity, ImagePreviewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("image_urls", urls);
                        intent.putExtra("title", course1V1Bean.getTitle());
                        baseActivity.startActivity(intent);
                    } else {
                        // The empty-result toast depends on the role: role 1 gets one text and
                        // every other role gets the other.
                        if (UserInfoHelper.getUserInfo().getRole() == 1) {
                            ToastUtils.showShortToast(baseActivity, baseActivity.getResources().getString(AppResources.StringIds.course_no_coursewares_tea));
                        } else {
                            ToastUtils.showShortToast(baseActivity, baseActivity.getResources().getString(AppResources.StringIds.course_no_coursewares_stu));
                        }
                    }
                }
            }

            @Override
            public void onFail() {
                baseActivity.hidenProgessDialog();
            }
        }, course1V1Bean.getCourseId());
    }


    //获取图片urls
    public static String[] getUrls(List<ImageBean> coursewareBeanList) {
        // A null list gives null, not an empty array. An empty list gives a zero-length array.
        if (coursewareBeanList == null) {
            return null;
        } else {
            String[] picUrls = new String[coursewareBeanList.size()];
            for (int i = 0; i < picUrls.length; i++) {
                // Each slot holds getOriginal of the item at the same index, so a list of two
                // beans gives a two-element array in list order.
                picUrls[i] = coursewareBeanList.get(i).getOriginal();
            }
            return picUrls;
        }
    }


    //评论
    public void addComment(String courseId, String commentUid, String appraise, int exp, BaseCallBackContext baseCallBackContext) {
        //remap
        CourseCommentAddReq courseCommentAddReq = new CourseCommentAddReq();
        // The sender's uid and role come from the logged-in user, while commentUid, appraise and
        // exp are sent as passed in.
        courseCommentAddReq.setUid(UserInfoHelper.getUserInfo().getUid());
        courseCommentAddReq.setRole(UserInfoHelper.getUserInfo().getRole());
        courseCommentAddReq.setCourseId(courseId);
        courseCommentAddReq.setCommentUid(commentUid);
        courseCommentAddReq.setAppraise(appraise);
        courseCommentAddReq.setExp(exp);
        BaseRequestT<CourseCommentAddReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, courseCommentAddReq);
        Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).addComment(UserInfoHelper.getToken(), baseRequestT);
        baseCallBackContext.setCall(call);
        //enqueue
        call.enqueue(baseCallBackContext);
    }

    //获取评论列表
    public void getCommentList(String courseId, BaseCallBackContext baseCallBackContext) {
        CommentListReq commentListReq = new CommentListReq();
        commentListReq.setUid(UserInfoHelper.getUserInfo().getUid());
        commentListReq.setRole(UserInfoHelper.getUserInfo().getRole());
        commentListReq.setCourseId(courseId);
        // The query fields are fixed (dt 0, pullType 1, size 10, commentType 0), so only the
        // course and user fields change between calls.
        commentListReq.setDt(0L);
        commentListReq.setPullType(1);
        commentListReq.setSize(10);
        commentListReq.setCommentType(0);
        BaseRequestT<CommentListReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, commentListReq);
        Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).getCommentList(UserInfoHelper.getToken(), baseRequestT);
        baseCallBackContext.setCall(call);
        //enqueue
        call.enqueue(baseCallBackContext);
    }


    /**
     * Description : 请求授课时长
     *
     * @param courseId            课程ID
     * @param baseCallBackContext 回调
     */
    public void getClasstime(String courseId, BaseCallBackContext baseCallBackContext) {
        // The debug event is logged before the request is built, so it appears even if a later
        // step throws.
        ReportHelper.logDebug(ReportEvent.REQUEST_CLASS_TIME, "请求授课时长接口");
        //req
        CourseIdReq classtimeReq = new CourseIdReq();
        classtimeReq.setUid(UserInfoHelper.getUserInfo().getUid());
        classtimeReq.setRole(UserInfoHelper.getUserInfo().getRole());
        classtimeReq.setCourseId(courseId);
        // The request bean is also attached to the callback context through setReqData. Only this
        // method does that in this class, so its callback can read what was sent.
        baseCallBackContext.setReqData(classtimeReq);
        //request
        BaseRequestT<CourseIdReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, classtimeReq);
        Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).getClasstime(UserInfoHelper.getToken(), baseRequestT);
        baseCallBackContext.setCall(call);
        call.enqueue(baseCallBackContext);
    }

    /**
     * Description : 请求获取动态密钥
     *
     * @param courseId     课程Id
     * @param baseCallBack 回调
     */
    public void getDynamickey(String courseId, BaseCallBack baseCallBack) {
        long agoraUId = UserInfoHelper.getUserInfo().getAgoraUId();
        // A zero Agora uid stops the method before any request. The reason is logged and then
        // reported as a caught exception. baseCallBack is never invoked on this path, so the
        // caller gets neither success nor failure.
        if (agoraUId == 0L){
            String desc=GET_DYNAMICKEY_FAILED + " reason: agoraUid==0 " ;
            ReportHelper.logDebug(ReportEvent.DYNAMIC_KEY_FAILED,desc);
            Throwable throwable=new Throwable(desc);
            ReportHelper.reportCaughtExceptionWithAgora(throwable,ReportHelper.getEventIdTwelve());
            return;
        }
        ReportHelper.logDebug(ReportEvent.REQUEST_DYNAMIC_KEY, "请求获取动态密钥接口");
        //remap
        AgoraUserInfo agoraUserInfo = new AgoraUserInfo();
        DynamicKeyReq dynamicKeyReq = new DynamicKeyReq();
        // The account string comes from StringUtils.getUidRoleAgoraUId, and the numeric Agora uid
        // checked above is sent separately.
        dynamicKeyReq.setAccount(StringUtils.getUidRoleAgoraUId());
        dynamicKeyReq.setCourseId(courseId);
        // The Agora uid is read again here only for the log line; the value sent is the one
        // captured at the start.
        DebugUtils.printLogI("agoralt", "agoraId是" + UserInfoHelper.getUserInfo().getAgoraUId());
        DebugUtils.printLogI("agoralt", "courseId是" + courseId);
        dynamicKeyReq.setAgoraUId(agoraUId);
        // Unlike most methods in this class, the Call is not stored on the callback before
        // enqueue, because a plain BaseCallBack is taken here.
        BaseRequestT<DynamicKeyReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, dynamicKeyReq);
        //call
        Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).getdynamickey(UserInfoHelper.getToken(), baseRequestT);
        //enqueue
        call.enqueue(baseCallBack);
    }

    /**
     * Description : 点击评价节点，进入学生评价界面
     * @param context 上下文
     * @param course1V1Bean 传递的参数
     * @param fragment 切换的Fragment
     * @param state 判断是否是暂停上课
     */
    public static void getEvaluationByStudent(Context context, Course1V1Bean course1V1Bean, BaseFragment fragment, int state) {
        // The bundle is filled before the null check. A null bean means nothing is shown and no
        // toast appears.
        Bundle bundle = new Bundle();
        bundle.putParcelable("courseBean", course1V1Bean);
        if (course1V1Bean != null) {
            // An evaluateStatus of 0 opens the entry form. Any other value opens the detail view.
            // A state of 1 blocks only the entry form.
            if (course1V1Bean.getEvaluateStatus() == 0) {
                if (state == 1) {
                    ToastUtils.toastShort(context, AppResources.StringIds.forbid_to_evaluate);
                    return;
                }
                // Pad builds load the fragment by class name and show it inside the caller's split
                // fragment. Phone builds start an activity by action, with isDetail set to false.
                if (ProjectConfig.IS_PAD_PROJECT) {
                    BaseFragment studentEvaluationFragment = FragmentUtil.getFragment("cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationFragment");
                    studentEvaluationFragment.setArguments(bundle);
                    studentEvaluationFragment.ShowSubfragment(fragment.getSplitFragment(), false);

                } else {
                    Intent intent = new Intent("cn.teltaren.qkx.evaluation.phone.activity.StudentEvaluationActivity");
                    bundle.putBoolean("isDetail", false);
                    intent.putExtras(bundle);
                    fragment.startActivity(intent);
                }
            } else if (course1V1Bean.getEvaluateStatus() != 0) {
                if (ProjectConfig.IS_PAD_PROJECT) {
                    BaseFragment studentEvaluationDetailFragment = FragmentUtil.getFragment("cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDetailFragment");
                    studentEvaluationDetailFragment.setArguments(bundle);
                    studentEvaluationDetailFragment.ShowSubfragment(fragment.getSplitFragment(), false);
                } else {
                    Intent intent = new Intent("cn.teltaren.qkx.evaluation.phone.activity.StudentEvaluationActivity");
                    // Phone builds use the same activity action for both cases, and isDetail set
                    // to true picks the detail mode.
                    bundle.putBoolean("isDetail", true);
                    intent.putExtras(bundle);
                    fragment.startActivity(intent);
                }

            }
        }
    }


    /**
     * 写入图片http链接
     * Params:courseId课程id,picUrl图片链接
     */
    public void syncPicUrl(String courseId,String picUrl, BaseCallBack baseCallBack){
        // Only courseId and picUrl are sent, with no uid or role. The request goes through
        // Course1V1Api instead of ScheduleApi.
        SyncPicUrlReq syncPicUrlReq=new SyncPicUrlReq();
        syncPicUrlReq.setCourseId(courseId);
        syncPicUrlReq.setPicUrl(picUrl);

        BaseRequestT<SyncPicUrlReq> baseRequestT=new BaseRequestT<>(ProjectConfig.REQUEST_STYLE,syncPicUrlReq);

        // The Call is built and enqueued in one chain, so the callback is never given the Call
        // beforehand.
        BaseApiService.getService().getApiImp(Course1V1Api.class).syncPicUrl(UserInfoHelper.getToken(),baseRequestT).enqueue(baseCallBack);

    }


}
