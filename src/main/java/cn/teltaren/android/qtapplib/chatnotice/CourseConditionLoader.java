/*
 * Fetches the grade list for one of four section ids from the base-data API and fills a
 * caller-owned list of CourseConditionItemBean. Each public load method only builds a BaseDataReq
 * with its section id and hands it to requestGrades, with or without a GradeCallback.
 * requestGrades shows the activity's progress dialog and enqueues the call. Its response handler
 * hides the dialog, rebuilds the list, refreshes the adapter and reports to the callback. The list
 * and adapter are touched only inside that handler, so they must stay usable until the call
 * returns.
 */
package cn.teltaren.android.qtapplib.chatnotice;

import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.BaseDataReq;
import cn.teltaren.android.qtapplib.http.api.response.baseData.GradeList;
import cn.teltaren.android.qtapplib.http.api.response.baseData.GradeResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 加载年级信息
 *
 */
public class CourseConditionLoader {

    /**
     * Section ids sent in the request; the eight load methods differ only in which of these they
     * pass and whether a callback is given.
     */
    private static final int SECTION_ID_0 = 0;
    private static final int SECTION_ID_1 = 1;
    private static final int SECTION_ID_2 = 2;
    private static final int SECTION_ID_3 = 3;

    /**
     * Variant without a callback: the list and adapter are still updated, but nothing is told of
     * success or failure.
     */
    public void loadSection0(BaseActivity activity, List<CourseConditionItemBean> source, BaseAdapter adapter) {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(SECTION_ID_0);
        requestGrades(activity, source, adapter, req, null);
    }

    /**
     * Same as the three-argument form, but the callback hears onSuccess after the list is rebuilt,
     * or onFail when the server returns an error code.
     */
    public void loadSection0(BaseActivity activity, List<CourseConditionItemBean> source, BaseAdapter adapter, GradeCallback callback) {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(SECTION_ID_0);
        requestGrades(activity, source, adapter, req, callback);
    }

    public void loadSection1(BaseActivity activity, List<CourseConditionItemBean> source, BaseAdapter adapter) {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(SECTION_ID_1);
        requestGrades(activity, source, adapter, req, null);
    }

    public void loadSection1(BaseActivity activity, List<CourseConditionItemBean> source, BaseAdapter adapter, GradeCallback callback) {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(SECTION_ID_1);
        requestGrades(activity, source, adapter, req, callback);
    }

    public void loadSection2(BaseActivity activity, List<CourseConditionItemBean> source, BaseAdapter adapter) {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(SECTION_ID_2);
        requestGrades(activity, source, adapter, req, null);
    }

    public void loadSection2(BaseActivity activity, List<CourseConditionItemBean> source, BaseAdapter adapter, GradeCallback callback) {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(SECTION_ID_2);
        requestGrades(activity, source, adapter, req, callback);
    }

    public void loadSection3(BaseActivity activity, List<CourseConditionItemBean> source, BaseAdapter adapter) {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(SECTION_ID_3);
        requestGrades(activity, source, adapter, req, null);
    }

    public void loadSection3(BaseActivity activity, List<CourseConditionItemBean> source, BaseAdapter adapter, GradeCallback callback) {
        BaseDataReq req = new BaseDataReq();
        req.setSectionId(SECTION_ID_3);
        requestGrades(activity, source, adapter, req, callback);
    }

    /**
     * source is cleared and refilled in place rather than replaced, so an adapter built on this
     * same list object sees the new rows after notifyDataSetChanged; adapter and callback may both
     * be null.
     */
    private void requestGrades(final BaseActivity activity, final List<CourseConditionItemBean> source, final BaseAdapter adapter, BaseDataReq baseDataReq, final GradeCallback callback) {
        BaseRequestT<BaseDataReq> request = new BaseRequestT<BaseDataReq>(ProjectConfig.REQUEST_STYLE, baseDataReq);
        Call<ResponseT<GradeResp>> call = BaseApiService.getService().getApiImp(BaseDataApi.class).getGrade(request);
        // The dialog opens before enqueueing and is hidden first thing in both onSucceed and
        // onCodeError, so either handler path closes it.
        activity.showProgessDialog(AppResources.StringIds.common_note, AppResources.StringIds.common_loading);
        call.enqueue(new BaseCallBackContext<GradeResp, ResponseT<GradeResp>>(activity, call) {
            @Override
            public void onSucceed(ResponseT<GradeResp> result, Retrofit retrofit) {
                super.onSucceed(result, retrofit);
                activity.hidenProgessDialog();
                // A null response, or missing bizData or items, only shows a parse-failure toast:
                // source is left as it was and neither callback method runs.
                if (result == null) {
                    Toast.makeText(context, AppResources.StringIds.xml_parser_failed,
                            Toast.LENGTH_SHORT).show();
                } else {
                    GradeResp gradeResp = result.getBizData();
                    if (gradeResp == null || gradeResp.items == null) {
                        Toast.makeText(context, AppResources.StringIds.xml_parser_failed,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // From here the old contents are discarded; if every GradeList is null or
                        // empty, source ends up empty.
                        source.clear();
                        // This placeholder holds index 0 while the loop appends after it, and is
                        // removed again below, so it never stays in the list.
                        source.add(createDefaultItem());
                        // Grades from all GradeLists are flattened in response order, skipping
                        // null GradeList entries and null inner lists. Example: two lists of 3 and
                        // 2 grades give 1 + 5 items before the removal and 5 after.
                        for (GradeList gradeList : gradeResp.items) {
                            if (gradeList != null) {
                                List<GradeBean> grades = gradeList.getGradeList();
                                if (grades != null) {
                                    for (GradeBean grade : grades) {
                                        CourseConditionItemBean bean = new CourseConditionItemBean();
                                        // A grade whose id is not all digits still gets a bean,
                                        // only with id and name left unset, so the row count
                                        // equals the number of grades received.
                                        if (StringUtils.isDigital(grade.getId())) {
                                            bean.setId(Integer.parseInt(grade.getId()));
                                            bean.setName(grade.getName());
                                        }
                                        source.add(bean);
                                    }
                                }
                            }
                        }
                        // Removes the placeholder, which is still at index 0 because every other
                        // add appends.
                        source.remove(0);
                        // The adapter is notified before onSuccess, so the callback runs with the
                        // list already rebuilt.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (callback != null)
                            callback.onSuccess();
                    }
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                // A server error code closes the dialog and reports onFail; the list and adapter
                // are not touched.
                super.onCodeError(code, msg);
                activity.hidenProgessDialog();
                if (callback != null)
                    callback.onFail();
            }
        });
    }

    /**
     * Placeholder with id 0 and not selected; used only as the temporary first entry in
     * requestGrades.
     */
    private CourseConditionItemBean createDefaultItem(){
        CourseConditionItemBean bean = new CourseConditionItemBean();
        bean.setId(0);
        bean.setIsSelected(false);
        return bean;
    }

    /**
     * Optional hook for callers that act after a load finishes; onFail is invoked only from
     * onCodeError, not on a parse failure.
     */
    public interface GradeCallback {
        void onSuccess();

        void onFail();
    }

}
