/*
 * Uploads quiz answers and quiz results to the server and reports the outcome to a ResultListener;
 * it also offers small helpers over AccountPreferences and an orientation-time report. Each sync
 * method builds its request inside a long task on the thread pool, sends it through the
 * MeettingApi service with the user's token, and maps the response to onSuccess or onFail. The
 * listener is held weakly, so the model does not keep it alive, and results are dropped silently
 * once it is collected. Both sync methods report to that one listener, so concurrent calls cannot
 * be told apart through it.
 */
package cn.teltaren.android.qtapplib.model;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.QuizResultBean;
import cn.teltaren.android.qtapplib.bean.QuizUserResultBean;
import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.chatnotice.ResultListener;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.MeettingApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendQuizReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendQuizResultReq;
import cn.teltaren.android.qtapplib.http.api.response.meetting.UploadChatMuteResp;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Retrofit;

public class QuizModel {

    /**
     * If the listener is garbage-collected before a response arrives, notifySuccess and notifyFail
     * find null and do nothing.
     */
    private WeakReference<ResultListener> callbackRef;

    public QuizModel(ResultListener callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public void saveString(String key, String value) {
        AccountPreferences.getInstance().setStringConfig(key, value);
    }

    public String getString(String key) {
        // A missing key comes back as an empty string rather than null.
        return AccountPreferences.getInstance().getStringConfig(key, "");
    }

    public void saveLong(String key, long value) {
        AccountPreferences.getInstance().setLongConfig(key, value);
    }

    public long getLong(String key) {
        // A missing key comes back as 0.
        return AccountPreferences.getInstance().getLongConfig(key, 0L);
    }

    /**
     * Serializes the bean with Java serialization, turns the bytes into a string through
     * ISO-8859-1, and then URL-encodes that string as UTF-8. ISO-8859-1 maps each byte value 0 to
     * 255 to exactly one char, which is what lets deserializeResult turn the string back into the
     * same bytes.
     */
    private String serializeResult(StatisticsResultBean resultBean) throws IOException {
        long start = System.currentTimeMillis();

        String str;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ObjectOutputStream o = new ObjectOutputStream(b);
        o.writeObject(resultBean);
        // Decoding as ISO-8859-1 is lossless for arbitrary bytes, whereas UTF-8 would replace
        // invalid byte sequences and corrupt the stream.
        str = b.toString("ISO-8859-1");
        str = URLEncoder.encode(str, "UTF-8");
        o.close();
        b.close();
        DebugUtils.d("serial", "serialize str =" + str);
        long end = System.currentTimeMillis();
        DebugUtils.d("serial", "序列化耗时为:" + (end - start));
        return str;

    }

    /**
     * Reverses serializeResult: it URL-decodes the string, recovers the original bytes through
     * ISO-8859-1, reads one object and casts it to StatisticsResultBean. A string not produced by
     * serializeResult ends in an exception from the stream or from the cast.
     */
    private StatisticsResultBean deserializeResult(String str) throws IOException, ClassNotFoundException {
        long start = System.currentTimeMillis();
        str = URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream b = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        ObjectInputStream in = new ObjectInputStream(b);
        StatisticsResultBean bean = (StatisticsResultBean) in.readObject();
        in.close();
        b.close();
        long end = System.currentTimeMillis();
        DebugUtils.d("serial", "反序列化耗时为:" + (end - start));
        return bean;
    }

    /**
     * Uses the same AccountPreferences storage as saveString, with package-private access.
     */
    void saveStringSetting(String key, String value) {
        AccountPreferences.getInstance().setStringConfig(key, value);
    }

    String getStringSetting(String key) {
        return AccountPreferences.getInstance().getStringConfig(key, "");
    }

    /**
     * All arguments are captured as finals and read only inside the pool task, so the request is
     * built off the calling thread.
     */
    public void syncQuizResult(final Context context, final String courseId, final int pageId, final int testOrder, final int testType, final String courseImage,
                               final int answerCount, final int answerTotalCount, final List<QuizResultBean> answerDetails,
                               final List<QuizUserResultBean> answerMemberRank, final int rightCount) {
        ThreadPoolManager.postLongTask(new ThreadPoolTask("syncQuizResult2Server") {
            @Override
            public void doTask(Object o) {
                SendQuizResultReq req = new SendQuizResultReq();
                req.setCourseId(courseId);
                req.setPageId(pageId);
                req.setTestOrder(testOrder);
                req.setTestType(testType);
                req.setCourseImage(courseImage);
                req.setAnswerCount(answerCount);
                req.setAnswerTotalCount(answerTotalCount);
                req.setAnswerDetails(answerDetails);
                req.setAnswerMemberRank(answerMemberRank);
                req.setRightCount(rightCount);
                BaseRequestT<SendQuizResultReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
                // The token is read from UserInfoHelper when the task runs, not when
                // syncQuizResult was called.
                BaseApiService.getService()
                        .getApiImp(MeettingApi.class)
                        .postTestResult(UserInfoHelper.getToken(), baseRequestT)
                        .enqueue(new BaseCallBack<ResponseT<UploadChatMuteResp>>(context) {

                            @Override
                            public void onSucceed(ResponseT<UploadChatMuteResp> response, Retrofit retrofit) {
                                // Success requires a non-null response whose biz data has status
                                // 1. A null response, null biz data, status 0 or any other status
                                // all count as failure.
                                if (response == null) {
                                    notifyFail();
                                } else {
                                    //网络请求成功
                                    UploadChatMuteResp msg = response.getBizData();
                                    if (msg == null || msg.getStatus() == 0) {
                                        //失败
                                        notifyFail();
                                    } else if (1 == msg.getStatus()) {
// 成功
                                        notifySuccess();
                                    } else {
                                        notifyFail();
                                    }
                                }
                            }

                            @Override
                            public void onCodeError(String errorcode, String errormsg) {
                                // The base class handling runs first, and then the listener
                                // receives onFail.
                                super.onCodeError(errorcode, errormsg);
                                notifyFail();
                            }
                        });
            }
        });
    }

    /**
     * Follows the same flow as syncQuizResult, but sends the chosen answers as a list of strings
     * through postTest.
     */
    public void syncQuiz(final Context context, final String courseId, final int pageId, final int testOrder, final int testType, final String courseImage,
                         final List<String> answer) {
        ThreadPoolManager.postLongTask(new ThreadPoolTask("syncQuiz2Server") {
            @Override
            public void doTask(Object o) {
                SendQuizReq req = new SendQuizReq();
                req.setCourseId(courseId);
                req.setPageId(pageId);
                req.setTestOrder(testOrder);
                req.setTestType(testType);
                req.setCourseImage(courseImage);
                req.setAnswer(answer);
                BaseRequestT baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
                BaseApiService.getService().getApiImp(MeettingApi.class)
                        .postTest(UserInfoHelper.getToken(), baseRequestT)
                        .enqueue(new BaseCallBack<ResponseT<UploadChatMuteResp>>(context) {

                            @Override
                            public void onSucceed(ResponseT<UploadChatMuteResp> response, Retrofit retrofit) {
                                if (response == null) {
                                    notifyFail();
                                } else {
//                                    网络请求成功
                                    UploadChatMuteResp msg = response.getBizData();
                                    if (msg == null || msg.getStatus() == 0) {
//                                        失败
                                        notifyFail();
                                    } else if (1 == msg.getStatus()) {
//                                        成功
                                        notifySuccess();
                                    } else {
                                        notifyFail();
                                    }
                                }
                            }

                            @Override
                            public void onCodeError(String errorcode, String errormsg) {
                                super.onCodeError(errorcode, errormsg);
                                notifyFail();
                            }
                        });
            }
        });
    }

    /**
     * Sends one report under the event name "reportScreenOrientationDuration" rather than a
     * numeric code. Both durations are converted to strings, and the current user's school code,
     * school name and name are added from UserInfoHelper.
     */
    public void reportOrientationDuration(String courseId, long landscapeDuration, long portraitDuration,
                                          String resolution) {
        Map<String, String> data = new HashMap<>();
        data.put("course_id", courseId);
        data.put("landscape_time", String.valueOf(landscapeDuration));
        data.put("protrait_time", String.valueOf(portraitDuration));
        data.put("resolution", resolution);
        data.put("school_code", String.valueOf(UserInfoHelper.getUserInfo().getSchoolCode()));
        data.put("school_name", UserInfoHelper.getUserInfo().getSchoolName());
        data.put("user_name", UserInfoHelper.getUserInfo().getName());
        ReportHelper.reportEvent(data, "reportScreenOrientationDuration", true);

    }

    private void notifySuccess() {
        // The constructor sets callbackRef, so the outer check only guards against null; the inner
        // check covers a listener that has been collected.
        if (callbackRef != null) {
            ResultListener callback = callbackRef.get();
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    private void notifyFail() {
        if (callbackRef != null) {
            ResultListener callback = callbackRef.get();
            if (callback != null) {
                callback.onFail();
            }
        }
    }


}
