/*
 * Keeps course picture rows keyed by courseid. Single inserts and per-course queries go through
 * the inherited helpers, while bulk pruning builds its own delete statement on a Dao that is
 * fetched lazily.
 */
package cn.teltaren.android.qtapplib.datamanager;

import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.util.List;

public class CoursePictureDbHelper extends BundleDbHelper {
    /**
     * Fetched on the first deleteData call and reused after that.
     */
    private Dao<Object, Integer> dao;

    /**
     * @param navigationBean
     * @return boolean
     * @MethodName insert
     * @Description 写入数据库
     */
    public boolean insert(CoursePictureBean navigationBean) {
        // Returns insertData's success flag unchanged.
        return insertData(CoursePictureBean.class, navigationBean);
    }

    /**
     * @return List<CoursePictureBean>
     * @MethodName queryList
     * @Description 查询数据
     */
    public List<CoursePictureBean> queryList(String coursrid) {

        return queryData(CoursePictureBean.class, "courseid", coursrid);
    }


    /**
     * Deletes every picture whose courseid is not in courseids, so only the listed courses keep
     * their pictures. Any exception is logged and reported instead of thrown.
     */
    public void deleteData(List<String> courseids) {
        try {
            if (dao == null) {
                dao = getDao(CoursePictureBean.class);
            }
            DeleteBuilder<Object, Integer> deleteBuilder = dao.deleteBuilder();
            Where<Object, Integer> where = deleteBuilder.where();
            where.notIn("courseid", courseids);

            deleteBuilder.delete();
        } catch (Exception e) {
            DebugUtils.d("hxd", e.toString());
            ReportHelper.reportCaughtException(e, ReportHelper.getEventIdSeven());
        }
    }
}
