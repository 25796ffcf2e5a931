/*
 * Reads and updates download file records and their per-thread records through the inherited
 * NoRole helpers, which take column-to-value maps. Files are looked up by url, id, status and
 * watched flag. deleteFileInfo clears a file's record together with the thread records that share
 * its url. queryAllSubjects bypasses the helpers and runs raw SQL on the underlying database.
 */
package cn.teltaren.android.qtapplib.datamanager;

import android.database.Cursor;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.download.DownloadThreadInfoBean;
import com.j256.ormlite.dao.Dao;
import cn.teltaren.android.qtapplib.report.ReportHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadFileDbHelper extends BundleDbHelper {

    private Dao<Object, Integer> downloadFileBean;

    /**
     * @param fileUrl
     * @return
     * @MethodName: getDownloadFileInfoByFileUrl
     * @Description: 根据url获得文件信息（file_status为6）
     */
    public DownloadFileInfoBean getDownloadFileInfoByFileUrl(String fileUrl) {
        DownloadFileInfoBean bean = null;
        try {
            // A row qualifies only if it matches both the url and status 6. The first such row is
            // returned; no match, or any exception (reported, not thrown), yields null.
            HashMap<String, Object> where = new HashMap<String, Object>();
            where.put("file_url", fileUrl);
            where.put("file_status", 6);
            List<DownloadFileInfoBean> bl = queryDataNoRole(DownloadFileInfoBean.class, where);
            if (bl != null && bl.size() > 0) {
                bean = bl.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReportHelper.reportCaughtException(e, ReportHelper.getEventIdSeven());
        }
        return bean;
    }


    /**
     * @param fileId
     * @MethodName: deleteScriptFilesInfo
     * @Description: 根据剧本id删除剧本文件
     */
    public void deleteScriptFilesInfo(String fileId) {
        // Removes every file record with this file_id.
        deleteDataNoRole(DownloadFileInfoBean.class, "file_id", fileId);
    }

    public void deleteFileInfo(String fileUrl) {
        // The file record and its thread records are both keyed by the url, so both tables are
        // cleared for it.
        deleteDataNoRole(DownloadFileInfoBean.class, "file_url", fileUrl);
        deleteDataNoRole(DownloadThreadInfoBean.class, "url", fileUrl);
    }

    public void setWrongStatusDonwloadFileStatusToPause(int fromStatus, int toStatus) {
        // The map holding fromStatus takes the first map position, which in updateFileToWatched
        // and setAllFileToWatched holds the column values rows must match. The toStatus map takes
        // the position of the values written, so files are moved from fromStatus to toStatus.
        HashMap<String, Object> ob = new HashMap<String, Object>();
        ob.put("file_status", fromStatus);

        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put("file_status", toStatus);

        updateDataNoRole(DownloadFileInfoBean.class, ob, where);
    }

    public void updateFileToWatched(String fileUrl, boolean isWatched) {
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put("file_url", fileUrl);

        HashMap<String, Object> ob = new HashMap<String, Object>();
        // Only rows with this url get the new flag.
        ob.put("iswatched", isWatched);
        updateDataNoRole(DownloadFileInfoBean.class, where, ob);
    }

    public void setAllFileToWatched() {
        // Every unwatched file is marked watched; rows already watched are left alone.
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put("iswatched", false);

        HashMap<String, Object> ob = new HashMap<String, Object>();
        ob.put("iswatched", true);
        updateDataNoRole(DownloadFileInfoBean.class, where, ob);
    }

    public int queryUnWatchedFileCount() {
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put("iswatched", false);

        // Counting loads every unwatched row and takes the list size; a null result counts as 0.
        List<DownloadFileInfoBean> datas = queryDataNoRole(DownloadFileInfoBean.class, where);
        return datas != null ? datas.size() : 0;
    }

    public List<String> queryAllSubjects() {
        checkMainThread();
        List<String> list = new ArrayList<String>();
        Cursor c = null;
        // Returns each distinct subject_name once, in ascending order; in SQLite a NULL subject
        // sorts first and comes back as a null entry.
        String sql = "SELECT DISTINCT subject_name FROM DownloadFileInfoBean ORDER BY subject_name";
        c = dbHelper.getReadableDatabase().rawQuery(sql, null);
        // The cursor is closed only after every row has been read.
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex("subject_name"));
            list.add(name);
        }
        if (c != null) {
            c.close();
        }
        return list;
    }
}
