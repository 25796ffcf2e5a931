/*
 * Fetches the live status of a list of courses in one request and writes it back into the caller's
 * SketchBean objects. load builds one request entry per sketch and posts them together. On
 * success, mergeSketches copies the returned fields onto the matching sketches and then passes the
 * same list to the callback. A null or empty list sends no request and never calls back.
 */
package cn.teltaren.android.qtapplib.splash.schedule;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Description
 * <p>
 *     加载课程动态
 * </p>
 */
public class CourseDynamicLoader {
    public CourseDynamicLoader(){

    }

    /**
     * 加载课程动态
     * @param context     The Context
     * @param contextInterface The base context interface
     * @param sketches    The "sketch" list
     * @param outCallback The callback for Topic dynamic data
     *
     */
    public void load(Context context,BaseContextInterface contextInterface, final List<SketchBean> sketches, final Callback2 outCallback) {

        // Nothing happens for null or empty input: there is no request and no callback.
        if (sketches != null && !sketches.isEmpty()) {
            // construct request parameters
            List<CourseDyncReq> courseDyncReqs = new ArrayList<>();
            if (!sketches.isEmpty()) {
                for (SketchBean sketch : sketches) {
                    CourseDyncReq req = new CourseDyncReq();
                    req.setSketchId(sketch.getSketchId());
                    // Each entry carries the sketch id and the teacher id value taken from
                    // getAllTeachersId.
                    req.setTeaId(sketch.getAllTeachersId());
                    courseDyncReqs.add(req);
                }
            }


            CourseDyncListReq req = new CourseDyncListReq();
            req.setItems(courseDyncReqs);
            BaseRequestT<CourseDyncListReq> requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);

            // get "course dynamic" from remote
            Call<ResponseT<SketchListResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).getCourseDyncList(UserInfoHelper.getToken(), requestT);
            call.enqueue(new BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>>(context,contextInterface,call) {
                @Override
                public void onSucceed(ResponseT<SketchListResp> sketchListRespResponseT, Retrofit retrofit) {
                    // The base class handles the response first.
                    super.onSucceed(sketchListRespResponseT, retrofit);

                    SketchListResp infoBizData = sketchListRespResponseT.getBizData();
                    // When bizData or its items are missing, only a toast is shown and outCallback
                    // is not called.
                    if (infoBizData != null && infoBizData.getItems() != null) {
                        // 合并sketches, 这里可能改动了sketches的内容.
                        mergeSketches(sketches, infoBizData.getItems(), outCallback);
                    } else {
                        Toast.makeText(context, AppResources.StringIds.xml_parser_failed, 0).show();

                    }
                }


                @Override
                public void onCodeError(String code, String msg) {
                    // Errors go only to the base callback; outCallback.onError is not called here.
                    super.onCodeError(code, msg);
                    //网络请求出错
                }
            });
        }
    }

    /**
     * Matches by sketch id with a nested loop, so the cost grows with the product of both list
     * sizes. Every target with an equal non-null id is updated, and if the server returns the same
     * id twice, the later entry wins. Targets with no match keep their values.
     */
    private void mergeSketches(List<SketchBean> target, List<SketchBean> srcDynamic, Callback2 callback) {

        for (SketchBean dynamic : srcDynamic) {
            for (SketchBean sketch : target) {
                if (sketch.getSketchId() != null && sketch.getSketchId().equals(dynamic.getSketchId())) {
                    // Pay count, order status, status, sale status and teachers are copied, and
                    // all other fields stay as they were.
                    sketch.setPayCount(dynamic.getPayCount());
                    sketch.setOrderStatus(dynamic.getOrderStatus());
                    sketch.setStatus(dynamic.getStatus());
                    sketch.setSaleStatus(dynamic.getSaleStatus());
                    sketch.setTeachers(dynamic.getTeachers());
                }
            }
        }

        if (callback != null) {
            // The callback gets the caller's own list, now updated in place.
            callback.onSuccess(target);
        }

    }

    /**
     * This class calls only onSuccess.
     */
    public interface Callback2 {
        void onSuccess(Object response);

        void onError(Object err);
    }
}
