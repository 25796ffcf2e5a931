/*
 * Wraps homework network requests and local answer storage. Each remote method fills a request
 * object with its ids, adding the current user's role and uid in all but the list query. It wraps
 * that in BaseRequestT with the project request style and sends it with the user's token through
 * HomeworkApi. Results go back to the listener from a BaseCallBackContext subclass. The local
 * methods run HomeworkDbHelper operations as ThreadPoolManager tasks, and only the two query
 * methods report results through an AnswerCallback.
 */
package cn.teltaren.qfd.homework.lib.data;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.homework.BaseHomeworkAnswerBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkAnswerBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkBean;
import cn.teltaren.android.qtapplib.data.BaseDataCallback;
import cn.teltaren.android.qtapplib.datamanager.HomeworkDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.HomeworkApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.homework.BaseHomeworkReq;
import cn.teltaren.android.qtapplib.http.api.request.homework.CorrectHomeworkReq;
import cn.teltaren.android.qtapplib.http.api.request.homework.HomeworkListReq;
import cn.teltaren.android.qtapplib.http.api.request.homework.PostiHomeworkReq;
import cn.teltaren.android.qtapplib.http.api.request.homework.UploadAnswerReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.homework.HomeworkDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.homework.HomeworkListResp;
import cn.teltaren.android.qtapplib.thread.ThreadPoolAsyncTask;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.homework.lib.R;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 班级作业数据流管理类
 */

public class HomeworkDataManager {

    public static final int TYPE_FIRST = 100;
    public static final int TYPE_SECOND = 101;

    /**
     * 获取班级作业list
     */
    public void loadHomeworkList(Context context, BaseContextInterface baseContextInterface,
            int homeworkType,
            int pageIndex,
            int pageSize,
            final String subjectId,
            final String gradeId,
            final HomeworkDataCallbacks.HomeworkListCallback listener) {
        // The list request carries only paging and filter fields, with no role or uid; pageIndex
        // is sent as the page number.
        HomeworkListReq req = new HomeworkListReq();
        req.setPageSize(pageSize);
        req.setPageNo(pageIndex);
        req.setSubjectId(subjectId);
        req.setGradeId(gradeId);
        req.setHomeworkType(homeworkType);
        BaseRequestT<HomeworkListReq> requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        // The user token is passed as a separate argument on every remote call, next to the
        // wrapped request.
        Call<ResponseT<HomeworkListResp>> serviceCall = BaseApiService.getService().getApiImp(HomeworkApi.class).getHomeworkList(UserInfoHelper.getToken(),
                requestT);
        // enqueue makes the call asynchronous; the outcome arrives later through onSucceed or
        // onCodeError of this BaseCallBackContext.
        serviceCall.enqueue(new BaseCallBackContext<HomeworkListResp, ResponseT<HomeworkListResp>>((Context) context, baseContextInterface, serviceCall) {

            @Override
            public void onSucceed(ResponseT<HomeworkListResp> responseData, Retrofit retrofit) {
                // super.onSucceed runs first here, while the other remote methods replace
                // onSucceed without calling it.
                super.onSucceed(responseData, retrofit);
                HomeworkListResp data = responseData.getBizData();
                // Both the response body and its item list must be non-null; an empty item list
                // still counts as success and reaches onHomeworksLoaded.
                if (data != null && data.getItems() != null) {
                    // listener is used here without a null check, so callers of this method must
                    // pass one.
                    listener.onHomeworksLoaded(data.getItems());
                } else {
                    // A missing body shows a parse-failure toast, then calls onError with null
                    // code and message and id 0. For a HomeworkListCallback this ends up as
                    // onSubmitFail(null, null, 0).
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    listener.onError(null, null, 0);
                }
            }

            @Override
            public void onCodeError(String code, String message) {
                // The server's code and message are passed on unchanged, with id 0 as in the
                // success path.
                super.onCodeError(code, message);
                listener.onError(code, message, 0);
            }

        });

    }

    /**
     * 获取作业的详情
     */
    public void loadHomeworkDetail(Context context, String homeworkId,
            BaseContextInterface baseContextInterface, final HomeworkDataCallbacks.HomeworkListCallback listener) {
        // The detail request names the homework and the current user by role and uid.
        BaseHomeworkReq req = new BaseHomeworkReq();
        req.setHomeworkId(homeworkId);
        req.setRole(UserInfoHelper.getUserInfo().getRole());
        req.setUid(UserInfoHelper.getUserInfo().getUid());
        BaseRequestT<BaseHomeworkReq> requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<HomeworkDetailResp>> serviceCall = BaseApiService.getService().getApiImp(HomeworkApi.class).getHomeworkDetail(UserInfoHelper.getToken
                (), requestT);
        serviceCall.enqueue(new BaseCallBackContext<HomeworkDetailResp, ResponseT<HomeworkDetailResp>>(context,
                baseContextInterface, serviceCall) {
            @Override
            public void onSucceed(ResponseT<HomeworkDetailResp> responseData, Retrofit retrofit) {
                // A null response is reported as onError with the fixed code string "6900001" and
                // a message naming what was null. Every single-result method below uses this same
                // pattern, always with id -1.
                if (null == responseData) {
                    if (null != listener) {
                        listener.onError("6900001", "null == responseData", -1);
                    }
                } else {
                    HomeworkDetailResp result = responseData.getBizData();
                    if (null != result) {
                        List<HomeworkAnswerBean> answersList = result.getAnswers();
                        List<HomeworkBean> questionsList = result.getHomeworks();
                        // The detail's homework type is delivered as the imageTag argument.
                        int imageTag = result.getHomeworkType();
                        if (null != listener) {
                            // The answer and question lists are passed on as received; neither is
                            // checked for null here.
                            listener.onDetailLoaded( answersList, questionsList, imageTag);
                        }
                    } else {
                        if (null != listener) {
                            listener.onError("6900001", "null == responseData.getBizData", -1);
                        }
                    }
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                // super.onCodeError runs before the listener is told, so the base class's error
                // handling still happens.
                super.onCodeError(code, msg);
                if(null != listener){
                    listener.onError(code, msg, -1);
                }

            }

        });

    }

    /**
     * 提交作业答案
     * */
    public void uploadAnswer2(Context context, BaseContextInterface baseContextInterface,
            String homeworkId, List<BaseHomeworkAnswerBean> items,
            final BaseDataCallback listener) {
        // The answer items are sent exactly as given, together with the homework id and the
        // current user's role and uid.
        final UploadAnswerReq req = new UploadAnswerReq();
        req.setHomeworkId(homeworkId);
        req.setItems(items);
        req.setRole(UserInfoHelper.getUserInfo().getRole());
        req.setUid(UserInfoHelper.getUserInfo().getUid());
        BaseRequestT<UploadAnswerReq> requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> serviceCall = BaseApiService.getService().getApiImp(HomeworkApi.class).uploadAnswer(UserInfoHelper.getToken
                (), requestT);
        // The outcome is handled as in loadHomeworkDetail, except that success hands the
        // response's alert text to onSuccess.
        serviceCall.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(context,
                baseContextInterface, serviceCall) {
            @Override
            public void onSucceed(ResponseT<BaseResp> responseData, Retrofit retrofit) {
                if (null == responseData) {
                    if (null != listener) {
                        listener.onError("6900001", "null == responseData", -1);
                    }
                } else {
                    BaseResp result = responseData.getBizData();
                    if (null != result) {
                        if (null != listener) {
                            // When the listener is a HomeworkListCallback, its default onSuccess
                            // forwards this to onSubmitSuccess(alert, -1).
                            listener.onSuccess(result.getAlert(), -1 );
                        }
                    } else {
                        if (null != listener) {
                            listener.onError("6900001", "null == responseData.getBizData", -1);
                        }
                    }
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                if(null != listener){
                    listener.onError(code, msg, -1);
                }

            }

        });

    }

    /**
     * 批改作业
     */
    public void correctHomework2(Context context, BaseContextInterface baseContextInterface,
            String homeworkId, String answerId, int check, final HomeworkDataCallbacks.HomeworkListCallback listener) {
        // The check value is sent as given, without validation, along with the homework and answer
        // ids.
        CorrectHomeworkReq req = new CorrectHomeworkReq();
        req.setHomeworkId(homeworkId);
        req.setAnswerId(answerId);
        req.setCheck(check);
        req.setRole(UserInfoHelper.getUserInfo().getRole());
        req.setUid(UserInfoHelper.getUserInfo().getUid());
        BaseRequestT<CorrectHomeworkReq> requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> serviceCall = BaseApiService.getService().getApiImp(HomeworkApi.class).correctHomework(UserInfoHelper.getToken(),
                requestT);
        serviceCall.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(context,
                baseContextInterface, serviceCall) {
            // Success and failure follow the uploadAnswer2 pattern: alert text on success, the
            // fixed code string for a null body or null biz data, and the server code otherwise.
            @Override
            public void onSucceed(ResponseT<BaseResp> responseData, Retrofit retrofit) {
                if (null == responseData) {
                    if (null != listener) {
                        listener.onError("6900001", "null == responseData", -1);
                    }
                } else {
                    BaseResp result = responseData.getBizData();
                    if (null != result) {
                        if (null != listener) {
                            listener.onSuccess(result.getAlert(), -1 );
                        }
                    } else {
                        if (null != listener) {
                            listener.onError("6900001", "null == responseData.getBizData", -1);
                        }
                    }
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                if(null != listener){
                    listener.onError(code, msg, -1);
                }

            }

        });

    }

    /**
     * 批阅作业
     */
    public void submitPostil(Context context, BaseContextInterface baseContextInterface, String
            homeworkId, String answerId, String remarkUrl, final HomeworkDataCallbacks.HomeworkListCallback listener) {
        // The remark URL is sent as given for the named answer of the homework.
        PostiHomeworkReq req = new PostiHomeworkReq();
        req.setHomeworkId(homeworkId);
        req.setAnswerId(answerId);
        req.setRemarkUrl(remarkUrl);
        req.setRole(UserInfoHelper.getUserInfo().getRole());
        req.setUid(UserInfoHelper.getUserInfo().getUid());
        BaseRequestT<PostiHomeworkReq> requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> serviceCall = BaseApiService.getService().getApiImp(HomeworkApi.class).postilHomework(UserInfoHelper.getToken(),
                requestT);
        serviceCall.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(context,
                baseContextInterface, serviceCall) {
            @Override
            public void onSucceed(ResponseT<BaseResp> responseData, Retrofit retrofit) {
                if (null == responseData) {
                    if (null != listener) {
                        listener.onError("6900001", "null == responseData", -1);
                    }
                } else {
                    BaseResp result = responseData.getBizData();
                    if (null != result) {
                        if (null != listener) {
                            listener.onSuccess(result.getAlert(), -1 );
                        }
                    } else {
                        if (null != listener) {
                            listener.onError("6900001", "null == responseData.getBizData", -1);
                        }
                    }
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                if(null != listener){
                    listener.onError(code,msg, -1);
                }

            }

        });
    }

    /**
     * 完成批阅作业
     */
    public void completeCorrection(Context context, BaseContextInterface baseContextInterface,
            String homeworkId, final HomeworkDataCallbacks.HomeworkListCallback listener) {
        // Completing a correction needs only the homework id plus the current user's role and uid.
        BaseHomeworkReq req = new BaseHomeworkReq();
        req.setHomeworkId(homeworkId);
        req.setRole(UserInfoHelper.getUserInfo().getRole());
        req.setUid(UserInfoHelper.getUserInfo().getUid());
        BaseRequestT<BaseHomeworkReq> requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> serviceCall = BaseApiService.getService().getApiImp(HomeworkApi.class).correctHomeworkComplete(UserInfoHelper
                .getToken(), requestT);
        serviceCall.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(context, baseContextInterface,
                serviceCall) {
            @Override
            public void onSucceed(ResponseT<BaseResp> responseData, Retrofit retrofit) {
                if (null == responseData) {
                    if (null != listener) {
                        listener.onError("6900001", "null == responseData", -1);
                    }
                } else {
                    BaseResp result = responseData.getBizData();
                    if (null != result) {
                        if (null != listener) {
                            listener.onSuccess(result.getAlert(), -1 );
                        }
                    } else {
                        if (null != listener) {
                            listener.onError("6900001", "null == responseData.getBizData", -1);
                        }
                    }
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                if(null != listener){
                    listener.onError(code, msg, -1);
                }

            }

        });
    }

    /**
     * 更新本地数据库答案状态
     */
    public void updateAnswerStatusLocal(final String homeworkId, final String answerId,final String picKey , final int state){
        // This runs as a short pool task with no callback, so the caller cannot tell when the
        // status change has been written.
        new ThreadPoolTask("updateAnswerStatus"){
            @Override
            public void doTask(Object data) {
                // The picture key and state are written as given for the matching homework and
                // answer.
                new HomeworkDbHelper().updateAnswerStatus(homeworkId, answerId,picKey, state);
            }
        }.postShortTask();
    }

    /**
     * 按类型查询本地答案
     */
    public void loadScriptInfo(final String homeworkId, final String type, final HomeworkDataCallbacks.AnswerCallback listener){
        // doInBackground runs the database query, and its result is handed to onPostExecute, which
        // passes it to the listener.
        ThreadPoolManager.postAsyncTask(new ThreadPoolAsyncTask<Void,Void,Object>("cloesCurTaskAndCheckUploadList", new Void[0]) {
            @Override
            protected Object doInBackground(Void... params) {
                return queryScript(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                // The Object result is always what queryScript returned, so the cast to
                // HomeworkAnswerBean holds.
                deliverScript((HomeworkAnswerBean) result);
            }

            protected HomeworkAnswerBean queryScript(Void... params){
                // Looks up the stored answer that matches both the homework id and the type.
                return new HomeworkDbHelper().getScritptInfoListByType(homeworkId,type);
            }

            protected void deliverScript(HomeworkAnswerBean result){
                // onPostExecute is overridden above, so the base implementation runs only through
                // this super call, which comes before the listener is told.
                super.onPostExecute(result);
                if (null != listener) {
                    // The result is delivered even when null; with a null listener it is simply
                    // dropped.
                    listener.onAnswerLoaded(result);
                }
            }

        });
    }

    /**
     * 查询本地作业答案list
     */
    public void loadAnswerList(final String homeworkId, final HomeworkDataCallbacks.AnswerCallback listener){
        new ThreadPoolTask("getAnswerListTask"){
            @Override
            public void doTask(Object data) {

            }
        }.postShortTask();
        // This uses the same async pattern as loadScriptInfo: the background query result flows to
        // onPostExecute, which delivers it.
        ThreadPoolManager.postAsyncTask(new ThreadPoolAsyncTask<Void,Void,Object>("cloesCurTaskAndCheckUploadList", new Void[0]) {
            @Override
            protected Object doInBackground(Void... params) {
                return queryAnswers(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                // doInBackground only returns queryAnswers' list, so this cast matches the value
                // that was produced.
                deliverAnswers((List<HomeworkAnswerBean>) result);
            }

            protected List<HomeworkAnswerBean> queryAnswers(Void... params){
                // Selects every HomeworkAnswerBean row whose homeworkId column equals the given
                // id.
                return new HomeworkDbHelper().queryData(HomeworkAnswerBean.class, "homeworkId",
                        homeworkId);
            }

            protected void deliverAnswers(List<HomeworkAnswerBean> result){
                // The base onPostExecute is reached through this call before the listener receives
                // the list.
                super.onPostExecute(result);
                if (null != listener) {
                    listener.onAnswersLoaded(result);
                }
            }

        });
    }

    /**
     * 存储本地答案数据库
     */
    public void saveAnswerList(final List<HomeworkAnswerBean> answers){
        // The whole list is inserted in one helper call on a pool thread; nothing signals when the
        // rows are written.
        new ThreadPoolTask("insertAnswerList") {
            @Override
            public void doTask(Object data) {
                new HomeworkDbHelper().insertData(HomeworkAnswerBean.class, answers);
            }
        }.postShortTask();
    }
}
