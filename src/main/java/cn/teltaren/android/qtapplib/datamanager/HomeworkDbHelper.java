/*
 * Looks up one homework answer of the current user and rewrites its review fields.
 * updateAnswerStatus loads the answer through getScritptInfoListByType, which filters on homework
 * id, answer id and the inherited userUniqueLable. It then sets the status and remark picture url
 * and writes the bean back with insertData.
 */
package cn.teltaren.android.qtapplib.datamanager;

import cn.teltaren.android.qtapplib.bean.homework.HomeworkAnswerBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import cn.teltaren.android.qtapplib.report.ReportHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeworkDbHelper extends BundleDbHelper {

    private String TAG = HomeworkDbHelper.class.getSimpleName();
    /**
     * Reassigned from getDao on every lookup.
     */
    private Dao<Object, Integer> mHomeworkDbHelper;

    /**
     * @param
     * @return
     * @MethodName: getDbHelper
     * @Description: 返回HomeworkDbHelper
     */
    public BundleDbHelper getDbHelper() {
        return HomeworkDbHelper.this;
    }


    /**
     * @param homeworkId
     * @return
     * @MethodName: getScritptInfoListByType
     * @Description: 查询答案实体
     */
    public HomeworkAnswerBean getScritptInfoListByType(String homeworkId, String answerId) {
        checkMainThread();
        // Runs before the query because the inherited userUniqueLable is part of the filter below.
        checkUserUniqueLable();
        HomeworkAnswerBean bean = null;
        try {
            mHomeworkDbHelper = getDao(HomeworkAnswerBean.class);
            List<HomeworkAnswerBean> scriptsList = new ArrayList<HomeworkAnswerBean>();
            QueryBuilder<Object, Integer> queryBuilder = mHomeworkDbHelper.queryBuilder();
            Where<Object, Integer> where = queryBuilder.where();
            where.and(where.eq("homeworkId", homeworkId), where.eq("userUniqueLable", userUniqueLable),
                    where.eq("id", answerId));
            // All three conditions must hold. The first matching row is returned; no match, or any
            // exception (reported, not thrown), gives null.
            List<Object> AskAnswerFileInfoList = queryBuilder.query();
            if (AskAnswerFileInfoList != null && AskAnswerFileInfoList.size() > 0) {
                for (int i = 0; i < AskAnswerFileInfoList.size(); i++) {
                    scriptsList.add((HomeworkAnswerBean) AskAnswerFileInfoList.get(i));
                }
                bean = scriptsList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReportHelper.reportCaughtException(e, ReportHelper.getEventIdSeven());
        }
        return bean;
    }

    public boolean updateAnswerStatus(String homeworkId, String answerId, String question, int status) {
        //根据id&&用户名获取问答实体
        HomeworkAnswerBean bean = getScritptInfoListByType(homeworkId, answerId);
        if (bean != null) {
            // The question argument is stored as the remark picture url.
            bean.setChecked(status);
            bean.setRemarkPicUrl(question);
            return insertData(HomeworkAnswerBean.class, bean);
        }
        // False means no answer matched for this user, and nothing is written.
        return false;
    }

}
