/*
 * Drives a paged, filterable list of 1v1 sketches. Each request sends the current subject, grade,
 * sketch type and keyword with a page size of 20, and the response either replaces the list on a
 * reload or appends to it on a load-more. Filter changes, searches, onStart and refresh broadcasts
 * do not request directly; they call View2.refreshList. Grade and subject options are fetched
 * during a reload while the grade list is still empty, unless skipInitialLoad is set. A tap opens
 * the detail screen, either in the split fragment on pads or as an activity.
 */
package cn.teltaren.qfd.course.lib.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.BaseDataApilImpl;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseIdAllReq;
import cn.teltaren.android.qtapplib.http.api.response.baseData.CommonGradeAndSubjectResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1ListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.CourseUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.course.lib.ResourceIds;
import cn.teltaren.qfd.course.lib.contract.SketchListContract;
import cn.teltaren.qfd.course.lib.fragment.CourseDetailFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

public class SketchListPresenter implements SketchListContract.Presenter {
    /**
     * Used both as the requested page size and as the end-of-data test: a page with fewer than 20
     * items is taken as the last one.
     */
    private static final int PAGESIZE = 20;

    /**
     * 1 means a reload and 2 means a load-more; the caller sets it just before requestSketchPage,
     * and it is read again when the response arrives.
     */
    private int loadType = 1;


    /**
     * Accumulates every page received; showSketches gets this list and onItemClick indexes into
     * it.
     */
    private List<Sketch1V1Bean> sketchList = new ArrayList<>();

    private List<CourseConditionItemBean> subjectConditions = new ArrayList<>();
    private List<CourseConditionItemBean> gradeConditions = new ArrayList<>();
    /**
     * Sketch-type options come locally from CourseUtil at construction, while subject and grade
     * options arrive from the network.
     */
    private List<CourseConditionItemBean> sketchTypeConditions = CourseUtil.getSketchListFilterConditionByType();

    /**
     * The last page received successfully; it moves forward only inside the success callback.
     */
    private int pageNo = 1;
    /**
     * Set from the size of the last page; while it is true, loadMore makes no request.
     */
    boolean noMoreData = false;
    /**
     * 0 matches the "all" entry that the build methods put first.
     */
    private int subjectId = 0;
    private int gradeId = 0;
    /**
     * -1 is sent until selectSketchType sets a value.
     */
    private int sketchType = -1;
    private String keyword;

    private SketchListContract.View2 view;
    private final BaseContextInterface baseContext;
    /**
     * When true, loadInitialData never fetches the grade and subject options.
     */
    private boolean skipInitialLoad = false;
    private final Activity activity;

    public SketchListPresenter(SketchListContract.View2 view, BaseContextInterface baseContext, Activity activity, boolean skipInitialLoad) {
        this.baseContext = baseContext;
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
        this.skipInitialLoad = skipInitialLoad;
    }

    /**
     * Rebuilds and pushes the filter options only when both lists are present; on failure
     * gradeConditions stays empty, so the next loadInitialData tries again.
     */
    private void loadFilterConditions() {

        BaseDataApilImpl.getCommonGradeAndSubject(activity, baseContext, new ApiCallBackInterface() {
            @Override
            public void onSuccess(Object resp) {

                CommonGradeAndSubjectResp r = (CommonGradeAndSubjectResp) resp;
                if (r != null) {
                    List<GradeBean> gradeBeanList = r.getGrades();
                    List<SubjectBean> subjectBeanList = r.getSubjects();

                    if (gradeBeanList != null && subjectBeanList != null) {
                        buildSubjectConditions(subjectBeanList);
                        buildGradeConditions(gradeBeanList);
                        view.setFilterConditions(subjectConditions, gradeConditions,
                                sketchTypeConditions);
                    }
                }

            }

            @Override
            public void onFail() {

            }

        });

    }


    /**
     * Clears and refills the grade options with an "all" entry with id 0 first; a grade whose
     * string id does not parse is logged and gets id 0, the same as that "all" entry.
     */
    private void buildGradeConditions(List<GradeBean> gradeBeanList) {
        gradeConditions.clear();

        CourseConditionItemBean zero = new CourseConditionItemBean();
        zero.setId(0);
        zero.setName(AppGlobals.appContext.getApplicationContext().getResources().getString(
                ResourceIds.StringIds.total) +
                AppGlobals.appContext.getApplicationContext().getResources().getString(ResourceIds.StringIds.grade));
        gradeConditions.add(zero);

        for (GradeBean grade : gradeBeanList) {
            CourseConditionItemBean item = new CourseConditionItemBean();
            long id = 0;
            try {
                id = Long.parseLong(grade.getId());
            } catch (Throwable throwable) {
                DebugUtils.printLogD("gradeId parseLong err!");
            }
            item.setId(id);
            item.setName(grade.getName());
            gradeConditions.add(item);
        }
    }

    /**
     * Clears and refills the subject options with an "all" entry with id 0 first; subject ids are
     * already numeric and are only widened to long.
     */
    private void buildSubjectConditions(List<SubjectBean> subjectBeanList) {
        subjectConditions.clear();

        CourseConditionItemBean zero = new CourseConditionItemBean();
        zero.setId(0);
        zero.setName(AppGlobals.appContext.getApplicationContext().getResources().getString(
                ResourceIds.StringIds.total) +
                AppGlobals.appContext.getApplicationContext().getResources().getString(ResourceIds.StringIds.subject));
        subjectConditions.add(zero);

        for (SubjectBean subject : subjectBeanList) {
            CourseConditionItemBean item = new CourseConditionItemBean();
            item.setId((long) subject.getId());
            item.setName(subject.getName());
            subjectConditions.add(item);
        }
    }


    private void requestSketchPage() {

        // A reload always asks for page 1; a load-more asks for the page after the last one
        // received.
        final int requestPageNo = loadType == 1 ? 1 : pageNo + 1;

        CourseIdAllReq courseIdAllReq = new CourseIdAllReq();
        // Subject and grade ids are sent as strings, for example "0" for all.
        courseIdAllReq.setGradeId(gradeId + "");
        courseIdAllReq.setSketchType(sketchType);
        courseIdAllReq.setSubjectId(subjectId + "");
        courseIdAllReq.setPageNo(requestPageNo);
        courseIdAllReq.setKeyword(keyword);

        courseIdAllReq.setPageSize(PAGESIZE);
        BaseRequestT<CourseIdAllReq> t = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, courseIdAllReq);
        Call call = BaseApiService.getService().getApiImp(Course1V1Api.class).adminAll(UserInfoHelper.getToken(), t);
        call.enqueue(new BaseCallBackContext<Sketch1V1ListResp, ResponseT<Sketch1V1ListResp>>(activity, baseContext, call) {
            @Override
            public void onSucceed(ResponseT<Sketch1V1ListResp> t, Retrofit retrofitInstance) {
                super.onSucceed(t, retrofitInstance);
                // The loading indicator is stopped on success and on code errors alike.
                view.hideLoading();
                Sketch1V1ListResp sketchListResp = t.getBizData();
                if (sketchListResp != null && sketchListResp.getItems() != null) {
                    // Clearing only on a reload means a reload replaces the list and a load-more
                    // appends to it.
                    if (loadType == 1) {
                        sketchList.clear();
                    }
                    pageNo = requestPageNo;
                    List<Sketch1V1Bean> items = sketchListResp.getItems();
                    // A full page of 20 leaves more data expected; a page of 7 marks the end.
                    noMoreData = items.size() < PAGESIZE;
                    sketchList.addAll(items);
                    view.showSketches(sketchList, noMoreData);
                } else {
                    // When the body is missing, pageNo, noMoreData and the list all stay
                    // unchanged.
                    Toast.makeText(activity, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeError(String returnCode, String msg) {
                super.onCodeError(returnCode, msg);
                view.hideLoading();
            }
        });
    }

    @Override
    public void refresh() {
        loadInitialData();
    }

    @Override
    public void loadMore() {
        if (noMoreData) {
            view.hideLoading();
            return;
        }

        loadType = 2;
        requestSketchPage();
    }

    @Override
    public void reloadList() {
        view.refreshList();
    }

    /**
     * When offline it stops the indicator and requests nothing; otherwise it reloads page 1 and,
     * while grade options are missing, fetches them alongside.
     */
    private void loadInitialData() {
        if (!checkNetwork()) {
            view.hideLoading();
            return;
        }

        loadType = 1;
        requestSketchPage();

        if (gradeConditions.isEmpty() && !skipInitialLoad) {
            loadFilterConditions();
        }
    }

    @Override
    public boolean onItemClick(int position) {

        if (BtnClickUtils.isFastDoubleClick()) {
            return false;
        }
        // The position is shifted by one, so position 1 maps to sketchList[0] and position 0 is
        // rejected.
        int index = (position - 1);
        if (index < 0 || index >= sketchList.size()) {
            return false;
        }

        Sketch1V1Bean sketch = sketchList.get(index);

        if (null == sketch) {
            return false;
        }

        if (0 == sketch.getSketchType()) {
            return false;
        }

        // On pads the detail opens as a fragment in the view's split container; otherwise an
        // activity is started by action name with sketchId and publicFromWhere=1.
        if (ProjectConfig.IS_PAD_PROJECT) {
            CourseDetailFragment courseDetailFragment = new CourseDetailFragment();
            courseDetailFragment.loadCourse(sketch.getSketchId(), 1);
            courseDetailFragment.ShowSubfragment(view.getSplitFragment(), false);
        } else {
            Intent intent = new Intent("cn.teltaren.qkx.course1v1.activity.CourseDetailActivity");
            intent.putExtra("sketchId", sketch.getSketchId());
            intent.putExtra("publicFromWhere", 1);
            activity.startActivity(intent);
        }
        return true;
    }


    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        view.refreshList();
    }

    @Override
    public void selectSubject(int position) {
        subjectId = (int) subjectConditions.get(position).getId();
        view.refreshList();
    }

    @Override
    public void selectGrade(int position) {
        gradeId = (int) gradeConditions.get(position).getId();
        view.refreshList();
    }

    @Override
    public void selectSketchType(int position) {
        sketchType = (int) sketchTypeConditions.get(position).getId();
        view.refreshList();
    }

    @Override
    public void onStart() {
        view.refreshList();
        registerRefreshReceiver();
    }

    @Override
    public void onResume() {
        if (refreshPending) {
            view.refreshList();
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
     * Unlike a plain check, this also clears the error view when the network is back.
     */
    public boolean checkNetwork() {
        boolean haveNetwork = DeviceUtils.isNetworkAvailable(AppGlobals.appContext.getApplicationContext());
        if (!haveNetwork) {
            view.showNetworkError();
        } else {
            view.hideNetworkError();
        }

        return haveNetwork;
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter(BroadCastUtil.REFRESH_MY_COURSE_LIST);
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver,
                filter);
    }

    /**
     * Set by the receiver while the view is inactive, and cleared by onResume after it asks the
     * view to refresh.
     */
    boolean refreshPending = false;

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
    }

    /**
     * Refreshes through the view at once when it is active; otherwise it defers by setting
     * refreshPending.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadCastUtil.REFRESH_MY_COURSE_LIST.equals(action)) {
                if (view.isActive()) {
                    view.refreshList();
                } else {
                    refreshPending = true;
                }
            }
        }
    };
}
