/*
 * Loads a topic's details, hands them to the caller, and then starts CourseDynamicLoader on the
 * topic's courses. Before the first callback, every course has its teachers cleared and its status
 * set to -1, so those fields end up filled only for courses that the dynamic merge matches. The
 * merge updates the same SketchBean objects in place, so objects already given to callback change
 * afterwards. courseDynamicCallback reports that second step.
 */
package cn.teltaren.android.qtapplib.splash.schedule;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TopicdetailReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TopicdetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Description
 * <p/>
 *     加载专题详情
 */
public class TopicDetailLoader {

    public TopicDetailLoader(){

    }

    /**
     * With a null callback the success path does nothing, including the dynamic load. A null
     * courseDynamicCallback only skips the final notification, because the merge still runs.
     */
    public void loadTopicDetail(Context context,BaseContextInterface contextInterface, String topicId, final Callback2 callback, final CourseDynamicLoader.Callback2 courseDynamicCallback) {
        TopicdetailReq req = new TopicdetailReq(topicId);
        BaseRequestT<TopicdetailReq> requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<TopicdetailResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).getTopicdetail(UserInfoHelper.getToken(), requestT);
        call.enqueue(new BaseCallBackContext<TopicdetailResp, ResponseT<TopicdetailResp>>(context,contextInterface,call) {
            @Override
            public void onSucceed(ResponseT<TopicdetailResp> topicdetailRespResponseT, Retrofit retrofit) {
                super.onSucceed(topicdetailRespResponseT, retrofit);

                if (callback != null) {
                    // A null response and null bizData both give onSuccess(null) and start no
                    // dynamic load.
                    if(topicdetailRespResponseT==null){
                        callback.onSuccess(null);
                    }else if(topicdetailRespResponseT.getBizData()==null){
                        callback.onSuccess(null);

                    }else {

                        // A null or empty course list skips the reset, and the dynamic load that
                        // follows then sends no request.
                        if (topicdetailRespResponseT.getBizData().getCourses() != null && topicdetailRespResponseT.getBizData().getCourses().size() > 0) {
                            for (SketchBean sketch : topicdetailRespResponseT.getBizData().getCourses()) {
                                sketch.setTeachers(null);
                                sketch.setStatus(-1);
                            }
                        }
                        // The caller sees the reset values first, because the dynamic load starts
                        // only after this call returns.
                        callback.onSuccess(topicdetailRespResponseT.getBizData());

                        TopicdetailResp topicItem = topicdetailRespResponseT.getBizData();

                        // 更新课程的"动态"信息
                        CourseDynamicLoader courseDynamicLoader = new CourseDynamicLoader();
                        courseDynamicLoader.load(context,contextInterface, topicItem.getCourses(), courseDynamicCallback);
                    }
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                //网络请求出错
                if (callback != null) {
                    // Errors are reported with a null argument, and the dynamic load never runs.
                    callback.onError(null);
                }
            }
        });
    }

    public interface Callback2 {
        void onSuccess(Object response);

        void onError(Object err);
    }
}
