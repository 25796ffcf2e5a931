/*
 * Fetches server notices and decides which one to show. loadNotices requests the list. In normal
 * mode NoticeQueryTask compares it on a background thread with notices saved as shown, stamps and
 * saves the chosen one, and opens PublicNoticePopActivity with it on the UI thread. After
 * setNoticeListener, the next non-empty list instead goes to the NoticeListener, type 1 notices
 * only, and the mode then reverts. Static helpers start APKDownloadService for an app download,
 * asking for confirmation first when not on Wi-Fi.
 */
package cn.teltaren.android.qtapplib.chatnotice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.CheckNewVersionReq;
import cn.teltaren.android.qtapplib.http.api.response.baseData.NoticeResp;
import cn.teltaren.android.qtapplib.model.NoticeRecordModel;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.service.APKDownloadService;
import cn.teltaren.android.qtapplib.ui.activity.PublicNoticePopActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/*用于管理获取公告并管理下载任务*/
public class NoticeManager {

    private Context context;
    /**
     * Receives type 1 notices in notify-only mode.
     */
    private NoticeListener muteManager;
    private List<NoticeBean> notices;
    /**
     * Chooses between the listener path and the popup path for the next non-empty load.
     */
    private boolean notifyOnly = false;
    /**
     * Created on first use in recordNotice.
     */
    private NoticeRecordModel noticeRecord;
    private BaseContextInterface baseContext;
    /**
     * Captured at construction; type 2 notices are skipped when it names one of three login or
     * guide activities.
     */
    private String activityName;
    private ResultListener resultListener;

    public NoticeManager(Context context, BaseContextInterface baseContext, ResultListener resultListener) {
       this.context = context;
        this.baseContext = baseContext;
        this.resultListener = resultListener;
        // The context must be a BaseActivity; any other context fails this cast.
        this.activityName = ((BaseActivity)context).getActivityName();
    }

    /**
     * Registers the listener, switches to notify-only mode and starts a load at once; null does
     * nothing, not even a load.
     */
    public void setNoticeListener(NoticeListener muteListener) {
        if (muteListener != null) {
            this.muteManager = muteListener;
            notifyOnly = true;
            loadNotices();
        }
    }

    public void loadNotices() {

        // 获取并展示服务器公告
        CheckNewVersionReq checkNewVersionReq = new CheckNewVersionReq();
        BaseRequestT<CheckNewVersionReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, checkNewVersionReq);
        Call<ResponseT<NoticeResp>> getNoticeService = BaseApiService.getService().getApiImp(BaseDataApi.class).getNotice(baseRequestT);
        getNoticeService.enqueue(new BaseCallBackContext<NoticeResp,ResponseT<NoticeResp>>(context,baseContext,getNoticeService) {
            @Override
            public void onResponse(Response<ResponseT<NoticeResp>> response, Retrofit retrofit) {
                // Cleared first, so an empty or failed response leaves null, which both display
                // paths treat as nothing to show.
                notices = null;

                // A null response or body returns without any callback, and notifyOnly keeps its
                // value.
                if (response == null || response.body()==null) return;

                NoticeResp resp = response.body().getBizData();

                if (resp != null) {
                    notices = resp.getItems();
                }
                if (notices != null && notices.size() > 0) {
                    // perform query
                    if (!notifyOnly) {
                        startNoticeQuery();
                    } else {
                        showNotices();
                    }

                    // The mode is reset only after a non-empty list has been handled.
                    notifyOnly = false;
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }



        });

    }

    /**
     * Forwards type 1 notices in list order, then calls onAllShown once, even when none were of
     * type 1.
     */
    private void showNotices() {
        if (notices != null && muteManager != null) {
            final int count = notices.size();
            for (int i = 0; i < count; i++) {
                NoticeBean notice = notices.get(i);

                if (1 == notice.getType()) {
                    muteManager.onNoticeSelected(notice);
                }
            }

            muteManager.onAllShown();
        }
    }

    /**
     * doInBackground runs off the UI thread and reads the shared notices field.
     */
    private void startNoticeQuery() {
        NoticeQueryTask task = new NoticeQueryTask();
        task.execute();
    }

    /**
     * Passes the notice as the Parcelable extra "noticeBean", starts the popup from the context,
     * then records type, content and id through NoticeRecordModel.
     */
    public void showNotice(NoticeBean notice) {
        Intent intent = new Intent(context, PublicNoticePopActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("noticeBean", notice);
        intent.putExtras(bundle);
        context.startActivity(intent);
        recordNotice(notice);
    }

    private void recordNotice(NoticeBean noticeShown) {
        if (noticeRecord == null) {
            noticeRecord = new NoticeRecordModel();

        }

        noticeRecord.saveNoticeRecord(noticeShown.getType(), noticeShown.getContent(), noticeShown.getNoticeId());
    }

    private class NoticeQueryTask extends AsyncTask<String, Integer, List<NoticeBean>> {

        /**
         * Runs on the UI thread before {@link #doInBackground}.
         *
         */
        @Override
        protected void onPreExecute() {

        }

        /**
         * Override this method to perform a computation on a background thread. The
         * specified parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param args The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected List<NoticeBean> doInBackground(String... args) {
            // 与本地已显示过的公告记录比对，选出需要弹出的公告
            BundleDbHelper dbHelper = new BundleDbHelper();

            // Previously saved notices carry the ts stamped by markNoticeShown, which drives the
            // once-per-day and once-ever checks.
            List<NoticeBean> queryResults = dbHelper.queryForAll(NoticeBean.class);
            List<NoticeBean> currResults = new ArrayList<>();

            if (notices == null || notices.isEmpty()) {
                return null;
            }

            // Walks the notices in server order and returns as soon as one qualifies, so each run
            // selects at most one notice; it returns an empty list when none qualifies. Types
            // other than 1 and 2 are skipped.
            for (NoticeBean currNotice : notices) {

                if (1 == currNotice.getType()) {
                    // A type 1 notice with exactly one button is returned at once, with no record
                    // check and no timestamp saved, so it shows on every load.
                    if (currNotice.getButtons() != null && currNotice.getButtons().size() == 1) {
                        currResults.add(currNotice);
                                return currResults; // 直接弹出
                    } else {
                        // 已有记录且当天已显示过的，不弹出
                        if (queryResults != null && queryResults.size() > 0) {
                            boolean firstShow = true;
                            for (NoticeBean notice : queryResults) {
                                if (notice.getNoticeId().equals(currNotice.getNoticeId())) {
                                    firstShow = !DateUtil.isInToday(notice.getTs());
                                    break;
                                }
                            }

                            if (firstShow) {
                                return markNoticeShown(currResults, currNotice);


                            }
                        } else  {
                            // 之前显示没有记录
                            return markNoticeShown(currResults, currNotice);
                        }
                    }
                } else if (2 == currNotice.getType() &&
                        1 != UserInfoHelper.getUserInfo().getRole() &&
                        !activityName.equals("LoginMainActivity") &&
                        !activityName.equals("AppLoginMainActivity") &&
                        !activityName.equals("BeginnerGuideActivity")
                        ){
                    // Type 2 notices are considered only for users whose role is not 1. They show
                    // once ever: any saved record with the same id blocks them, whatever its date.
                    boolean firstShow = true;
                    if (queryResults != null && queryResults.size() > 0) {
                        for (NoticeBean notice : queryResults) {
                            if (notice.getNoticeId().equals(currNotice.getNoticeId())) {
                                firstShow = false;
                                break;
                            }
                        }

                        if (firstShow) {
                            return markNoticeShown(currResults, currNotice);


                        }
                    } else {
                        // 之前显示没有记录
                        return markNoticeShown(currResults, currNotice);
                    }

                }
            }


            return currResults;
        }

        /**
         * Runs on the UI thread after {@link #doInBackground}. The
         * specified result is the value returned by {@link #doInBackground}.
         * <p>
         * This method won't be invoked if the task was cancelled.
         *
         * @param noticeList The result of the operation computed by {@link #doInBackground}.
         */
        @Override
        protected void onPostExecute(List<NoticeBean> noticeList) {

            // display updates
            onNoticesLoaded(noticeList);

        }

        /**
         * Runs on the UI thread after {@link #publishProgress} is invoked.
         * The specified values are the values passed to {@link #publishProgress}.
         *
         * @param values The values indicating progress.
         * @see #publishProgress
         * @see #doInBackground
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            // onProgress
            onProgress(values);

        }

        /**
         * <p>Applications should preferably override {@link #onCancelled(Object)}.
         * This method is invoked by the default implementation of
         * {@link #onCancelled(Object)}.</p>
         * <p>
         * <p>Runs on the UI thread after {@link #cancel(boolean)} is invoked and
         * {@link #doInBackground(Object[])} has finished.</p>
         *
         * @see #onCancelled(Object)
         * @see #cancel(boolean)
         * @see #isCancelled()
         */
        @Override
        protected void onCancelled() {

        }

        /**
         * Runs on the background thread: it stamps the current time, adds the notice to the
         * results and writes it through updateData keyed on noticeId so later runs see the record.
         */
        @NonNull
        private List<NoticeBean> markNoticeShown(List<NoticeBean> currResults, NoticeBean currNotice) {
            BundleDbHelper dbHelper = new BundleDbHelper();

            // 记录显示时间并保存
            currNotice.setTs(System.currentTimeMillis());
            currResults.add(currNotice);
            dbHelper.updateData(NoticeBean.class, currNotice, "noticeId", currNotice.getNoticeId());
            return currResults;
        }

        protected void onProgress(Integer... value) {

        }

        /**
         * Runs on the UI thread; only the first notice is shown, and a null or empty list shows
         * nothing.
         */
        protected void onNoticesLoaded(List<NoticeBean> noticeList) {
            // show notice
            if (noticeList != null && noticeList.size() > 0) {
                NoticeBean noticeShown = noticeList.get(0);
                showNotice(noticeShown);
            }
        }

    }


    /**
     * onNoticeSelected is called once per type 1 notice, then onAllShown after the loop.
     */
    public interface NoticeListener {
        void onAllShown();

        void onNoticeSelected(NoticeBean notice);

    }

    /**
     * On Wi-Fi the download starts immediately; otherwise it starts only when the confirm dialog's
     * button is clicked. booleanExtra is passed as sched.
     */
    public static void checkAndDownloadApk(final Activity activity, final String downUrl, final boolean booleanExtra) {
        if (DeviceUtils.isWifiNetwork(activity)) {
            downloadApk(activity, downUrl, booleanExtra);
        } else {
            AlertDialogUtil.showNoWifiConfirmDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadApk(activity, downUrl, booleanExtra);
                }
            });
        }
    }

    /**
     * An empty URL reports an exception and shows a toast without starting the service. Otherwise
     * APKDownloadService gets the URL and an apk name made from the app name plus ".apk", and the
     * activity is finished unless sched is true.
     */
    private static void downloadApk(Activity activity, String downloadUrl, boolean sched) {
        if (StringUtils.isEmpty(downloadUrl)) {
            ReportHelper.reportCaughtException(new Exception("DownloadUrl == null"), ReportHelper.getEventIdTen());
            ToastUtils.showLongToast(activity, "APP下载地址异常!");
        } else {
            ToastUtils.showLongToast(activity, "开始下载新版应用!");
            Intent intent = new Intent(activity, APKDownloadService.class);
            intent.putExtra("downloadUrl",  downloadUrl);
            String apkName = DeviceUtils.getApplicationName() + ".apk";
            intent.putExtra("apkName", apkName);
            activity.startService(intent);

            if (!sched) {
                activity.finish();
            }

        }
    }

}
