/*
 * Stores push message rows. When a message's ext carries a non-empty objId, older rows with that
 * objId are deleted before the insert, so the new message replaces them. Queries and bulk deletes
 * pass an empty condition map to the inherited helpers.
 */
package cn.teltaren.android.qtapplib.datamanager;

import cn.teltaren.android.qtapplib.bean.GetuiMessageBean;
import cn.teltaren.android.qtapplib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class GetuiMessageDbHelper extends BundleDbHelper {
    private String TAG = GetuiMessageDbHelper.class.getSimpleName();

    public BundleDbHelper getDbHelper() {
        return GetuiMessageDbHelper.this;
    }

    public int insertMessage(GetuiMessageBean bean) {
        // Returns 1 when the row is inserted, and 0 for a null bean or a failed insert.
        int isInsert = 0;
        if (bean != null) {
            if (bean.getExt() != null && !StringUtils.isEmpty(bean.getExt().getObjId())) {
                // The objId from ext is copied onto the bean so the delete and the stored row use
                // the same column value.
                bean.setObjId(bean.getExt().getObjId());
                deleteData(GetuiMessageBean.class, "objId", bean.getObjId());
            }
            if (insertData(GetuiMessageBean.class, bean)) {
                isInsert = 1;
            }
        }

        return isInsert;
    }


    public List<GetuiMessageBean> queryClassMessage() {
        // The empty map puts no column condition on the query.
        return queryData(GetuiMessageBean.class, new HashMap<String, Object>());
    }

    public void deleteClassMessage(String objId) {
        // A null or empty objId deletes nothing.
        if (!StringUtils.isEmpty(objId)) {
            HashMap<String, Object> whereMap = new HashMap<String, Object>();
            whereMap.put("objId", objId);
            deleteData(GetuiMessageBean.class, whereMap);
        }
    }

    public void deleteAllClassOpenMessage() {
        deleteData(GetuiMessageBean.class, new HashMap<String, Object>());
    }

}
