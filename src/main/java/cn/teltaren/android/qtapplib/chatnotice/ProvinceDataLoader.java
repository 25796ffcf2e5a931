/*
 * Fills a caller-supplied province list, each province carrying its cities, from the local
 * database or, when that is empty, from the area API, then reports to a ResultListener.
 * loadWhenReady starts a database query on a short-task thread, and an empty result falls through
 * to the server request. Provinces from the server are appended to the list and written back to
 * the database on a long-task thread. A static state shared by every instance marks that write as
 * in progress. While it is, loadWhenReady re-posts itself on a Handler every 200 ms instead of
 * querying.
 */
package cn.teltaren.android.qtapplib.chatnotice;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.AreaReq;
import cn.teltaren.android.qtapplib.http.api.response.baseData.ProvinceResp;
import cn.teltaren.android.qtapplib.model.StatisticsLogger;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 加载省市信息
 *
 */
public class ProvinceDataLoader {

    /**
     * Load states held in the static field state; only saveProvinces moves it to LOADING and then
     * DONE.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_DONE = 2;
    /**
     * Static, so one loader's database write makes every other loader in the process wait in
     * loadWhenReady.
     */
    private static int state = STATE_NONE;

    /**
     * Upper bound on delayed retries: with the check retryCount > 20, a loader retries 21 times,
     * about 4.2 s at 200 ms each, and then gives up.
     */
    private static final int MAX_RETRY_COUNT = 5 * 4;
    /**
     * Per instance and never reset, so once the retries are used up, every later call reports
     * again at once while state stays LOADING.
     */
    private int retryCount = 0;

    private Context context;
    private BaseContextInterface contextInterface;
    private List<ProvinceBean> provinces;
    private ResultListener callback;

    /**
     * Created in the constructor, so it uses the constructing thread's Looper and the retry
     * Runnable runs on that thread; constructing on a thread without a Looper throws.
     */
    private Handler handler;

    public ProvinceDataLoader(Context context, BaseContextInterface contextInterface, List<ProvinceBean> provinces, ResultListener callback) {
        this.context = context;
        this.contextInterface = contextInterface;
        this.provinces = provinces;
        this.callback = callback;
        this.handler = new Handler();
    }

    /**
     * NONE or DONE goes straight to the database query; LOADING schedules another try. Past the
     * retry limit it logs and reports an exception, and the listener gets neither onSuccess nor
     * onFail.
     */
    public void loadWhenReady() {
        if (state == STATE_NONE || state == STATE_DONE) {
			/*async task*/
            queryProvincesFromDb();
        } else {
            if (retryCount > MAX_RETRY_COUNT) {
                DebugUtils.printLogE("repeatCount > 5! unbelievable!!!");
                ReportHelper.reportCaughtException(new Throwable("repeatCount > 5! unbelievable!!!"), ReportHelper.getEventIdNine());
            } else {
                retryCount++;
                DebugUtils.printLogE("wlj", "re:" + retryCount);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWhenReady();
                    }
                }, 200);
            }
        }
    }

    /**
     * Called from the query task's worker thread when the database has no provinces; saveProvinces
     * treats each returned item as a province whose area list holds its cities.
     */
    private void fetchAreasFromServer() {
        AreaReq req = new AreaReq();
        req.setAreaCode("0");
        req.setIsAll(1);
        BaseRequestT<AreaReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<ProvinceResp>> call = BaseApiService.getService().getApiImp(BaseDataApi.class).getAreaByCode(baseRequestT);
        call.enqueue(new BaseCallBackContext<ProvinceResp, ResponseT<ProvinceResp>>(context, contextInterface, call) {
            @Override
            public void onSucceed(ResponseT<ProvinceResp> result, Retrofit retrofit) {
                super.onSucceed(result, retrofit);
                // A null response, bizData or item list counts as failure: a toast plus onFail,
                // and nothing is stored.
                if (result == null || result.getBizData() == null || result.getBizData().items == null) {
                    Toast.makeText(context, AppResources.StringIds.xml_parser_failed,
                            Toast.LENGTH_SHORT).show();
                    notifyFail();
                } else {
                    // Success is logged under id ZERO + 1, that is 1, with an empty message.
                    StatisticsLogger.getInstance().logError(Constants.ZERO + 1, "");
                    StatisticsLogger.getInstance().logDebug(Constants.ZERO + 1, "");
                    ProvinceResp provinceResp = result.getBizData();
                    // An empty item list adds and saves nothing, but still reports onSuccess and
                    // leaves state unchanged.
                    if (provinceResp.items.size() > 0) {
                        // Items are appended before the save task is posted, and onSuccess follows
                        // right after posting, so the listener does not wait for the database
                        // write.
                        provinces.addAll(provinceResp.items);
                        saveProvinces(provinceResp.items);
                    }
                    notifySuccess();
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                notifyFail();
                // The server's error code goes to both statistics calls under id ZERO + 99, that
                // is 99.
                StatisticsLogger.getInstance().logError(Constants.ZERO + 99, code);
                StatisticsLogger.getInstance().logDebug(Constants.ZERO + 99, code);
            }
        });
    }

    /*async*/
    private void saveProvinces(final List<ProvinceBean> provinces) {
        // Set on the calling thread before the task is posted, so a loadWhenReady that arrives
        // during the write already sees LOADING and waits.
        state = STATE_LOADING;
        ThreadPoolTask insertTask = new ThreadPoolTask("insertProvinceData") {
            @Override
            public void doTask(Object paramObj) {
                BundleDbHelper dbHelper = new BundleDbHelper();
                // Both tables are emptied first, so the stored data is replaced rather than merged
                // with an earlier load.
                dbHelper.deleteAllNoRole(CityBean.class);
                dbHelper.deleteAllNoRole(ProvinceBean.class);
                dbHelper.insertDataNoRole(ProvinceBean.class, provinces);
                for (ProvinceBean provinceBean : provinces) {
                    // A province without an area list is stored without cities.
                    if (provinceBean.getAreaList() != null) {
                        for (CityBean cityBean : provinceBean.getAreaList()) {
                            // Each city is given its parent province before that province's city
                            // list is inserted.
                            cityBean.setProvinceBean(provinceBean);
                        }
                        dbHelper.insertDataNoRole(CityBean.class, provinceBean.getAreaList());
                    }
                }
                // Reached only after every insert has run; until then other loaders keep waiting
                // in loadWhenReady.
                state = STATE_DONE;
            }
        };
        ThreadPoolManager.postLongTask(insertTask);
    }

    /**
     * A null or empty result triggers the server fetch; otherwise rows are appended and onSuccess
     * is called inside this task, so the listener runs on the pool thread rather than the
     * caller's.
     */
    private void queryProvincesFromDb() {
        ThreadPoolTask queryProvinceDataTask = new ThreadPoolTask("queryProvinceDataTask") {
            @Override
            public void doTask(Object paramObj) {
                List<ProvinceBean> list = new BundleDbHelper().queryForAllNoRole(ProvinceBean.class);
                if (list == null || list.isEmpty()) {
                    fetchAreasFromServer();
                } else {
                    // Appends without clearing, so calling loadWhenReady again with the same list
                    // adds the provinces a second time.
                    provinces.addAll(list);
                    notifySuccess();
                }
            }
        };
        ThreadPoolManager.getInstance().postShortTask(queryProvinceDataTask);
    }

    /**
     * The listener is optional; both notify methods do nothing when it is null.
     */
    private void notifySuccess() {
        if (callback != null)
            callback.onSuccess();
    }

    private void notifyFail() {
        if (callback != null)
            callback.onFail();
    }

}
