package cn.teltaren.android.qtapplib.datamanager;

import cn.teltaren.android.qtapplib.bean.LastPageBean;
import com.j256.ormlite.dao.Dao;

import java.util.List;

public class LastPageDbHelper extends BundleDbHelper {
    private Dao<Object, Integer> dao;

    /**
     * @param lastPageBean
     * @return void
     * @MethodName insert
     * @Description 插入数据
     */
    public void insert(LastPageBean lastPageBean) {
        // Stored through updateData keyed by courseid. lastPageBean must not be null, because
        // getCourseid is called on it.
        updateData(LastPageBean.class, lastPageBean, "courseid", lastPageBean.getCourseid());
    }


    /**
     * @return List<LastPageBean>
     * @MethodName queryLastPage
     * @Description 查询数据
     */
    public List<LastPageBean> queryLastPage(String courseid) {

        return queryData(LastPageBean.class, "courseid", courseid);
    }


}
