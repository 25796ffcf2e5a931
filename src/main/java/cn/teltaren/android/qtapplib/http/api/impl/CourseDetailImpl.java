/*
 * Requests one course's details through Course1V1Api and reports the result through a two-method
 * callback. The request carries only the courseId wrapped in BaseRequestT, and unlike the calls in
 * CourseApiImpl it sends no user token. A BaseCallBack subclass turns null bizData into a toast
 * plus onFail(null) and passes non-null bizData to onSuccess. After the base handling, it reports
 * code errors as onFail(null).
 */
package cn.teltaren.android.qtapplib.http.api.impl;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseDetailReq;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Description : 课程详情
 */
public class CourseDetailImpl {

    /**
     * Description : 课程详情接口请求 回调
     */
    public interface CourseDetailImplRequestCallBack {
        void onSuccess(Object obj);

        /**
         * getCourseDetail always calls this with null, so the argument carries no error detail.
         */
        void onFail(Object obj);
    }

    /**
     * Description : 课程详情接口
     *
     * @param courseId                         课程Id
     * @param courseDetailRequestCallBackImpl 回调
     */
    public void getCourseDetail(Context context,String courseId, final CourseDetailImplRequestCallBack courseDetailRequestCallBackImpl) {
        //request
        CourseDetailReq imLoginReq = new CourseDetailReq(courseId);
        BaseRequestT<CourseDetailReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, imLoginReq);
        Call call = BaseApiService.getService().getApiImp(Course1V1Api.class).getCourseDetail(baseRequestT);
        //enqueue
        call.enqueue(new BaseCallBack(context) {
            @Override
            public void onSucceed(ResponseT reponseT, Retrofit retrofit) {
                // Null bizData counts as a failure even though the call itself succeeded. The null
                // guard on the callback covers only this branch, because the other paths call it
                // directly, so callers should pass a non-null callback.
                if (reponseT.getBizData() == null) {
                    Toast.makeText(context, AppResources.StringIds.xml_parser_failed,Toast.LENGTH_SHORT).show();
                    if (courseDetailRequestCallBackImpl != null) {
                        courseDetailRequestCallBackImpl.onFail(null);
                    }
                } else {
                    //回调接口
                    courseDetailRequestCallBackImpl.onSuccess(reponseT.getBizData());
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                // The base class handles the error first, and only then is the caller told through
                // onFail.
                super.onCodeError(code, msg);
                courseDetailRequestCallBackImpl.onFail(null);
            }
       });
    }
}
