/*
 * Keeps one UpLoadVideoBean row per course for the current user, on top of the generic calls of
 * BundleDbHelper. Per-course writes and reads go through the role methods, so they carry or match
 * the user's label. Changes by row id go through updateDataNoRole with a one-column where map, so
 * they reach the row whatever its label. Column names are passed as strings and must equal the
 * bean's mapped columns.
 */
package cn.teltaren.android.qtapplib.datamanager;

import cn.teltaren.android.qtapplib.bean.UpLoadVideoBean;

import java.util.HashMap;
import java.util.List;

/**
 * Records of the class videos to merge and upload, one per course of the current user.
 */
public class UploadVideoDbHelper extends BundleDbHelper {

    /**
     * Stores the record as the course's only one. Returns 1 when it was written, 0 otherwise.
     */
    public int InsertUpLoadVideoBean(UpLoadVideoBean bean) {
        if (bean == null) {
            return 0;
        }
        // updateData first deletes this user's earlier rows for the same courseid, so at most one
        // remains.
        return updateData(UpLoadVideoBean.class, bean, "courseid", bean.getCourseid()) ? 1 : 0;
    }

    /**
     * Returns the course's record, or null when there is none.
     */
    public UpLoadVideoBean getUploadVideoByCourseId(String courseId) {
        // queryData returns an empty list rather than null on failure. The row is the first match,
        // and InsertUpLoadVideoBean keeps there being only one.
        List<UpLoadVideoBean> list = queryData(UpLoadVideoBean.class, "courseid", courseId);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public void updateFinishClassStatus(String courseId, int isFinishClass) {
        checkUserUniqueLable();
        // updateDataNoRole adds no label, so the label is put into the where map by hand after
        // checkUserUniqueLable has refreshed it. This limits the update to the current user's row
        // for the course.
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put("courseid", courseId);
        where.put("userUniqueLable", userUniqueLable);
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("isfinishclass", isFinishClass);
        // The boolean result is dropped, so a failure or a course with no row goes unnoticed.
        updateDataNoRole(UpLoadVideoBean.class, where, values);
    }

    public void updateIsRepairUploadVideo(int id, int isRepair) {
        // Matches by row id alone, whatever user's label the row carries.
        updateById(id, "isrepair", isRepair);
    }

    public void updateIsMargeUploadVideo(int id, int isMarge) {
        updateById(id, "ismarge", isMarge);
    }

    /**
     * Writes every stored field of the bean over its row (a bean never saved gets a new row).
     */
    public void updateUploadVideo(UpLoadVideoBean bean) {
        // Goes through insertData, so the row is stamped with the current user's label as it is
        // written.
        insertData(UpLoadVideoBean.class, bean);
    }

    /**
     * Marks an uploaded video: its new local path, server url and media id, upload status, type,
     * sync flag and finish time.
     */
    public void updateFinishedUploadVideo(int id, String filePath, String fileUrl, int fileId, int status,
                                          int type, int isSyncSuc, long finishDt) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("filepath", filePath);
        values.put("fileUrl", fileUrl);
        values.put("fileId", (long) fileId);
        values.put("status", status);
        values.put("type", type);
        values.put("issyncsuc", isSyncSuc);
        values.put("finishdt", finishDt);
        // All seven columns are set in one UPDATE on the row with this id.
        updateDataNoRole(UpLoadVideoBean.class, idWhere(id), values);
    }

    private void updateById(int id, String column, Object value) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put(column, value);
        updateDataNoRole(UpLoadVideoBean.class, idWhere(id), values);
    }

    /**
     * baseBeanId is the column the row id is matched in.
     */
    private static HashMap<String, Object> idWhere(int id) {
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put("baseBeanId", id);
        return where;
    }
}
