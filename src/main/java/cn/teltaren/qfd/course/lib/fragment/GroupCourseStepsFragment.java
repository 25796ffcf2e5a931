/*
 * Shows the steps of one group course and keeps them current. onCreateView reads the course from
 * the arguments, builds a CourseStatusAdapter over the shared steps list, registers
 * refreshReceiver and starts the first load. loadSteps asks ScheduleApi for the course status with
 * the user's token and refills that list in place. Every refresh broadcast repeats the load, and
 * onDestroyView unregisters the receiver, so registration and unregistration pair up once per
 * created view.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.adapter.CourseStatusAdapter;
import cn.teltaren.android.qtapplib.bean.schedule.CourseStatusBean;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseStatusResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.course.lib.R;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * The steps of one group course (argument "courseBean"): prepare, class, replay and comment, as the
 * backend gives them for the user's role. They are loaded again when the course detail is refreshed.
 */
public class GroupCourseStepsFragment extends BaseFragment {

    /**
     * The adapter holds this same instance, so the list is only ever cleared and refilled, never
     * replaced; that way the adapter always sees current data.
     */
    private final List<CourseStatusBean> steps = new ArrayList<>();
    private OTMScheduleDto course;
    private CourseStatusAdapter adapter;

    /**
     * Reloads the steps on each refresh-course-detail broadcast. It is registered from
     * onCreateView until onDestroyView.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadSteps();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_course_steps_fragment, container, false);
        // Must be set before the adapter is built and before loadSteps runs, because both read it.
        course = getArguments().getParcelable("courseBean");
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(course.getTitle());
        view.findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.onBackPressed();
            }
        });
        adapter = new CourseStatusAdapter(this, steps, course);
        ((ListView) view.findViewById(R.id.group_course_steps)).setAdapter(adapter);
        BroadCastUtil.registerRefreshCourseDetail(context, refreshReceiver);
        loadSteps();
        return view;
    }

    private void loadSteps() {
        CourseIdReq req = new CourseIdReq();
        req.setCourseId(course.getCourseId());
        Call<ResponseT<CourseStatusResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class)
                .getMyCourseStatus(UserInfoHelper.getToken(), new BaseRequestT<CourseIdReq>(ProjectConfig.REQUEST_STYLE, req));
        call.enqueue(new BaseCallBackContext<CourseStatusResp, ResponseT<CourseStatusResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<CourseStatusResp> t, Retrofit retrofit) {
                super.onSucceed(t, retrofit);
                // Clearing before adding keeps one copy of each step per reply. A reply with no
                // bizData or no items leaves the list empty rather than showing the previous
                // steps.
                steps.clear();
                if (t.getBizData() != null && t.getBizData().getItems() != null) {
                    steps.addAll(t.getBizData().getItems());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle call to the adapter, which exists by now because onCreateView
        // runs before onResume.
        adapter.onResume();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onCreateView, so a broadcast that arrives after
        // the view is gone does not start a load.
        BroadCastUtil.unRegisterRefreshCourseDetail(context, refreshReceiver);
        super.onDestroyView();
    }
}
