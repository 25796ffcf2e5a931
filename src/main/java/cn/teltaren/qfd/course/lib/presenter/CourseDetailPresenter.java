/*
 * Loads a 1v1 sketch's detail and its lesson list with two separate network requests, caches both,
 * and shows them through DetailContract.View2. The action button's visibility is worked out again
 * after each response, but only once both results are present. onStart loads and registers a local
 * receiver for REFRESH_MY_COURSE_DETAIL, and onDestroy unregisters it. A broadcast that arrives
 * while the view is inactive sets refreshPending, and onResume consumes it. The class also dials
 * the assistant and sends appointment reminders.
 */
package cn.teltaren.qfd.course.lib.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.chatnotice.ResultListener;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.Course1V1ApiImpl;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.Course1v1ListReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.SketchIdReq;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Course1V1ListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1DetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.course.lib.ResourceIds;
import cn.teltaren.qfd.course.lib.contract.DetailContract;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Implements ResultListener so that view.cancelCallList(this) can report back; its onSuccess
 * reloads both requests.
 */
public class CourseDetailPresenter implements ResultListener, DetailContract.Presenter {

    private String sketchId;
    private int courseType;
    private final Context context;
    /**
     * Null until the detail response arrives, and reset to null by setSketch; callAssistant and
     * updateButtons do nothing while it is null.
     */
    private Sketch1V1DetailResp sketchDetail;
    /**
     * Null until the lesson list arrives, and reset by setSketch; updateButtons waits until both
     * this and sketchDetail are set.
     */
    private List<Course1V1Bean> courseList;

    private final DetailContract.View2 view;
    private final BaseContextInterface baseContext;


    public CourseDetailPresenter(DetailContract.View2 view, BaseContextInterface baseContext, Context context, String
            sketchId, int courseType) {
        this.baseContext = baseContext;
        this.context = context;
        this.view = view;
        // Registers with the view inside the constructor, so the view has its presenter before any
        // lifecycle call reaches it.
        view.setPresenter(this);
        this.sketchId = sketchId;
        this.courseType = courseType;
    }

    /**
     * Fetches the detail for the current sketchId using the user token; the progress dialog opened
     * before enqueueing is closed in both the success and the code-error callback.
     */
    private void loadSketchDetail() {

        SketchIdReq sketchIdReq = new SketchIdReq();
        sketchIdReq.setSketchId(sketchId);

        BaseRequestT<SketchIdReq> t = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, sketchIdReq);

        Call getSketchDetailCall = BaseApiService
                .getService()
                .getApiImp(Course1V1Api.class)
                .getSketch1V1Detail(UserInfoHelper.getToken(), t);

        view.showProgessDialog(ResourceIds.StringIds.common_note,
                ResourceIds.StringIds.common_loading);

        getSketchDetailCall.enqueue(new BaseCallBackContext<Sketch1V1DetailResp, ResponseT<Sketch1V1DetailResp>>(context, baseContext,
                getSketchDetailCall) {
            @Override
            public void onSucceed(ResponseT<Sketch1V1DetailResp> connectCallback, Retrofit retrofitInstance) {
                super.onSucceed(connectCallback, retrofitInstance);

                view.hidenProgessDialog();
                // Caches the detail so that callAssistant and updateButtons can read it later.
                sketchDetail = connectCallback.getBizData();

                //状态为4或3时，课程数显示为已上课节数
                if (sketchDetail.getStatus() == 4 || sketchDetail.getStatus() == 3) {
                    // Because courseCount now equals pastCourseCount, updateButtons' count test
                    // fails as well; for example, 5 past of 8 becomes 5 > 5, which is false.
                    sketchDetail.setCourseCount(sketchDetail.getPastCourseCount());
                }
                view.showSketchDetail(sketchDetail);

                // Called from both response handlers because the two requests can finish in either
                // order; updateButtons returns early until both results exist.
                updateButtons();
            }

            @Override
            public void onCodeError(String returnCode, String msg) {
                super.onCodeError(returnCode, msg);
                view.hidenProgessDialog();
            }

        });
    }

    /**
     * Fetches the lessons of the current sketch without a progress dialog; if the body or its
     * items are missing, it shows a parse-failure toast and leaves courseList and the button
     * unchanged.
     */
    private void loadCourseList() {
        Course1v1ListReq course1v1ListReq = new Course1v1ListReq();
        course1v1ListReq.setSketchId(sketchId);

        BaseRequestT<Course1v1ListReq> t = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, course1v1ListReq);

        Call getSketchDetailListCall = BaseApiService.getService().getApiImp(Course1V1Api.class)
                .getSketchDetailList(UserInfoHelper.getToken(), t);

        getSketchDetailListCall.enqueue(new BaseCallBackContext<Course1V1ListResp, ResponseT<Course1V1ListResp>>(context, baseContext,
                getSketchDetailListCall) {

            @Override
            public void onSucceed(ResponseT<Course1V1ListResp> connectCallback, Retrofit retrofitInstance) {
                super.onSucceed(connectCallback, retrofitInstance);
                if (connectCallback.getBizData() != null && connectCallback.getBizData().getItems() != null) {

                    courseList = connectCallback.getBizData().getItems();
                    view.showCourseList(courseList);

                    updateButtons();
                } else {
                    Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast
                            .LENGTH_SHORT).show();

                }

            }

            @Override
            public void onCodeError(String returnCode, String msg) {
                super.onCodeError(returnCode, msg);

            }

        });
    }

    /**
     * Clears both caches so that updateButtons cannot mix data from the old and new sketch; it
     * does not load anything itself, and the reload comes through onSuccess once the view has
     * cancelled its pending list work.
     */
    @Override
    public void setSketch(String sketchId, int courseType) {
        this.sketchId = sketchId;
        this.courseType = courseType;

        sketchDetail = null;
        courseList = null;
        view.cancelCallList(this);
    }

    @Override
    public void refresh() {
        refreshData();
    }

    @Override
    public void callAssistant() {

        if (null != sketchDetail) {
            if (StringUtils.isEmpty(sketchDetail.getAssistantPhone())) {
                ToastUtils.showShortToast(context, "辅导员号码为空？");
            } else {
                AlertDialogUtil.showGrayCancelDialog(context,
                        context.getResources().getString(ResourceIds.StringIds.couse_call_assistant),
                        sketchDetail.getAssistantPhone(),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // Checks on confirm that the device can place calls; if not, it
                                // shows a toast with the number formatted in, and if it can, it
                                // starts the call intent.
                                boolean hasTelePhone = DeviceUtils.getTelephony(context);
                                if (!hasTelePhone) {
                                    ToastUtils.toastShort(context,
                                            String.format(context.getResources().getString(ResourceIds
                                                    .StringIds.device_not_support_call), sketchDetail.getAssistantPhone
                                                    ()));
                                    return;

                                } else {
                                    Intent intent = IntentUtil.getCallIntent(sketchDetail
                                            .getAssistantPhone());
                                    context.startActivity(intent);
                                }


                            }

                        });
            }
        }


    }

    @Override
    public void makeAppointment() {

        AlertDialogUtil.showGrayCancelDialog(context,
                context.getResources().getString(ResourceIds.StringIds.couse_appointment_confirm),
                context.getResources().getString(ResourceIds.StringIds.couse_appointment_confirm_hint),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        sendRemindRequest();
                    }

                });

    }


    /**
     * Starts both requests at once, only while a network is available; when offline, checkNetwork
     * shows the error view and nothing is requested.
     */
    private void refreshData() {
        if (checkNetwork()) {
            loadSketchDetail();
            loadCourseList();
        }
    }

    @Override
    public void onStart() {
        refreshData();
        registerRefreshReceiver();
    }

    @Override
    public void onResume() {
        // Runs a refresh that was deferred because a broadcast arrived while the view was
        // inactive.
        if (refreshPending) {
            refreshData();
            refreshPending = false;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        unregisterRefreshReceiver();
    }


    /**
     * Reloads at once if the view is active; otherwise it sets refreshPending for onResume.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadCastUtil.REFRESH_MY_COURSE_DETAIL.equals(action)) {
                if (view.isActive()) {
                    refreshData();
                } else {
                    refreshPending = true;
                }
            }
        }
    };
    /**
     * Set by the receiver and cleared by onResume after the deferred reload has run.
     */
    boolean refreshPending = false;

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastUtil.REFRESH_MY_COURSE_DETAIL);
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver,
                filter);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onFail() {
    }

    /**
     * ResultListener callback from view.cancelCallList; it reloads detail and lessons for whatever
     * sketchId is current, for example one set just before by setSketch.
     */
    @Override
    public void onSuccess() {
        refreshData();
    }

    /**
     * Sends a reminder for the current sketchId behind a progress dialog that is hidden on either
     * outcome; on success it broadcasts a change keyed by sketchId and does not reload this screen
     * itself.
     */
    private void sendRemindRequest() {

        view.showProgessDialog(ResourceIds.StringIds.common_note,
                ResourceIds.StringIds.common_loading);

        Course1V1ApiImpl.remind(context, baseContext, new ApiCallBackInterface() {

            @Override
            public void onSuccess(Object object) {
                view.hidenProgessDialog();
                BroadCastUtil.sendRereshChangeTextBroadCast(sketchId);
            }

            @Override
            public void onFail() {
                view.hidenProgessDialog();

            }

        }, sketchId);

    }

    /**
     * Shows the network error when offline; when online it returns true and leaves the view as it
     * is.
     */
    public boolean checkNetwork() {
        boolean haveNetwork = DeviceUtils.isNetworkAvailable(AppGlobals.appContext);
        if (!haveNetwork) {
            view.showNetworkError();
        }

        return haveNetwork;
    }

    /**
     * Shows the button only when the last lesson is not at status 1 and either there are no
     * lessons, or lessons remain and the status is neither 3 nor 4. For example, with 8 lessons, 5
     * past and status 2, the button is VISIBLE; the same with status 3 gives GONE; an empty list
     * gives VISIBLE.
     */
    private synchronized void updateButtons() {
        if (null == sketchDetail || null == courseList)
            return;

        //最后一节课状态为1时隐藏按钮
        if (!courseList.isEmpty() && courseList.get(courseList.size() - 1).getStatus() == 1) {
            view.setButtonVisibility(View.GONE);
            return;
        }

        if (courseList.isEmpty() || (sketchDetail.getCourseCount() > sketchDetail.getPastCourseCount() && sketchDetail.getStatus() != 3 && sketchDetail.getStatus() != 4)) {
            view.setButtonVisibility(View.VISIBLE);
        } else {
            view.setButtonVisibility(View.GONE);
        }

    }
}
