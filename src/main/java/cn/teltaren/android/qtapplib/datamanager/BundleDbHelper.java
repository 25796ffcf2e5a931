/*
 * Wraps ORMLite DAOs from the shared OrmDbHelper in insert, query, update and delete calls that
 * never throw. Each public method gets the DAO, builds its conditions and reports failure as false
 * or an empty list. Role methods first refresh userUniqueLable, then stamp beans with it in stamp
 * and add it as one more equality in applyWhere. conditionCount must count exactly the clauses
 * applyWhere will add, so that where() is opened only when something goes into it. Multi-row
 * writes run through callBatchTasks on a copy of the caller's collection, and subclasses build
 * their column maps by name and reuse the protected label.
 */
package cn.teltaren.android.qtapplib.datamanager;

import android.os.Looper;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the database helpers. The plain methods work on the current user's rows: beans that
 * extend BaseBean are stamped with the user's label (uid_role) on insert and selected by it, so
 * accounts sharing the device see only their own cache. The "NoRole" methods ignore the label.
 */
public class BundleDbHelper {

    private static final String TAG = BundleDbHelper.class.getSimpleName();
    /**
     * Column name used in every label condition; it has to equal the column ORMLite maps for the
     * bean's label, or role queries and deletes fail and come back empty or false.
     */
    private static final String LABEL_COLUMN = "userUniqueLable";

    /**
     * Read by stamp and applyWhere. Every role method calls checkUserUniqueLable first, because a
     * value left over from before a login or role switch would stamp and select the previous
     * user's rows.
     */
    protected String userUniqueLable;
    /**
     * The process-wide helper from OrmDbHelper.getHelper, shared by every BundleDbHelper instance.
     */
    protected OrmDbHelper dbHelper;

    public BundleDbHelper() {
        dbHelper = OrmDbHelper.getHelper();
        userUniqueLable = UserInfoHelper.getUid();
    }

    /**
     * Re-reads the label of the logged-in user, which changes on login, logout and role switch.
     */
    public void checkUserUniqueLable() {
        userUniqueLable = UserInfoHelper.getUid();
    }

    /**
     * Database work belongs on a worker thread; in debug builds a call from the main thread is
     * logged.
     */
    public void checkMainThread() {
        if (ProjectConfig.DEBUG_MODE && Looper.myLooper() == Looper.getMainLooper()) {
            DebugUtils.printLogE(TAG, "database accessed on the main thread");
        }
    }

    /**
     * Returns the DAO of the class, or null when it can't be created.
     */
    public Dao getDao(Class clazz) {
        // Any exception, such as a table that can't be created, is logged and reported through
        // onError. Every caller here treats null as failure.
        try {
            return dbHelper.getClassDao(clazz);
        } catch (Exception e) {
            onError(clazz, "getDao", e);
            return null;
        }
    }

    /**
     * createOrUpdate lets a bean whose id already has a row overwrite that row instead of adding a
     * second one.
     */
    public boolean insertData(Class<?> clazz, Object data) {
        checkUserUniqueLable();
        return insert(clazz, data, true);
    }

    public boolean insertData(Class<?> clazz, Collection<?> list) {
        checkUserUniqueLable();
        return insertList(clazz, list, true);
    }

    /**
     * The bean's label is left as it is, so a bean that already carries another user's label keeps
     * it.
     */
    public boolean insertDataNoRole(Class<?> clazz, Object data) {
        return insert(clazz, data, false);
    }

    public boolean insertDataNoRole(Class<?> clazz, Collection<?> list) {
        return insertList(clazz, list, false);
    }

    /**
     * Replaces the current user's rows of the class with the list.
     */
    public boolean saveDbData(Class<?> clazz, final List<?> list) {
        checkUserUniqueLable();
        final Dao dao = getDao(clazz);
        if (dao == null) {
            return false;
        }
        // A null list becomes an empty copy, so saveDbData(clazz, null) just clears the user's
        // rows. Example: with 3 stored rows and a list of 2, all 3 are deleted and 2 are written.
        final List<Object> copy = list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
        try {
            // The delete and the writes run as one batch. An exception from any step leaves the
            // batch and ends in the catch below, which returns false.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // For a class that doesn't extend BaseBean no label condition applies, so this
                    // clears the whole table.
                    deleteRows(dao, null, true);
                    for (Object data : copy) {
                        stamp(data, true);
                        dao.createOrUpdate(data);
                    }
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            onError(clazz, "saveDbData", e);
            return false;
        }
    }

    /**
     * Stores the bean as the only row of the current user whose column equals the value: rows
     * matching it are removed first.
     */
    public boolean updateData(Class<?> clazz, final Object data, final String column, final Object value) {
        checkUserUniqueLable();
        final Dao dao = getDao(clazz);
        if (dao == null || data == null) {
            return false;
        }
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // single(column, value) with a null value becomes an IS NULL condition, so the
                    // rows with no value in that column are the ones removed.
                    deleteRows(dao, single(column, value), true);
                    stamp(data, true);
                    dao.createOrUpdate(data);
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            onError(clazz, "updateData", e);
            return false;
        }
    }

    /**
     * Sets the columns of values on every row matching all of where.
     */
    public boolean updateDataNoRole(Class<?> clazz, Map<String, Object> where, Map<String, Object> values) {
        Dao dao = getDao(clazz);
        // Empty values return false before the database is touched, because an update with nothing
        // to set has no statement to run.
        if (dao == null || values == null || values.isEmpty()) {
            return false;
        }
        try {
            UpdateBuilder builder = dao.updateBuilder();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                builder.updateColumnValue(entry.getKey(), entry.getValue());
            }
            // With no where map every row of the table gets the values.
            if (where != null && !where.isEmpty()) {
                applyWhere(builder.where(), where, false);
            }
            // The count of changed rows is ignored, so true also means "ran without error" when
            // nothing matched.
            builder.update();
            return true;
        } catch (Exception e) {
            onError(clazz, "updateDataNoRole", e);
            return false;
        }
    }

    public <T> List<T> queryData(Class<T> clazz, String column, Object value) {
        checkUserUniqueLable();
        return query(clazz, single(column, value), true);
    }

    public <T> List<T> queryData(Class<T> clazz, Map<String, Object> where) {
        checkUserUniqueLable();
        return query(clazz, where, true);
    }

    public <T> List<T> queryDataNoRole(Class<T> clazz, Map<String, Object> where) {
        return query(clazz, where, false);
    }

    public <T> List<T> queryForAll(Class<T> clazz) {
        checkUserUniqueLable();
        return query(clazz, null, true);
    }

    public <T> List<T> queryForAllNoRole(Class<T> clazz) {
        return query(clazz, null, false);
    }

    public boolean deleteData(Class<?> clazz, String column, Object value) {
        checkUserUniqueLable();
        return delete(clazz, single(column, value), true);
    }

    public boolean deleteData(Class<?> clazz, Map<String, Object> where) {
        checkUserUniqueLable();
        return delete(clazz, where, true);
    }

    public boolean deleteDataNoRole(Class<?> clazz, String column, Object value) {
        return delete(clazz, single(column, value), false);
    }

    public boolean deleteAll(Class<?> clazz) {
        checkUserUniqueLable();
        return delete(clazz, null, true);
    }

    public boolean deleteAllNoRole(Class<?> clazz) {
        return delete(clazz, null, false);
    }

    private boolean insert(Class<?> clazz, Object data, boolean role) {
        Dao dao = getDao(clazz);
        if (dao == null || data == null) {
            return false;
        }
        try {
            stamp(data, role);
            dao.createOrUpdate(data);
            return true;
        } catch (Exception e) {
            onError(clazz, "insert", e);
            return false;
        }
    }

    private boolean insertList(Class<?> clazz, Collection<?> list, final boolean role) {
        final Dao dao = getDao(clazz);
        if (dao == null || list == null) {
            return false;
        }
        final List<Object> copy = new ArrayList<Object>(list);
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Object data : copy) {
                        stamp(data, role);
                        dao.createOrUpdate(data);
                    }
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            onError(clazz, "insertList", e);
            return false;
        }
    }

    /**
     * Never returns null: a missing DAO or a failed query both give an empty list.
     */
    private <T> List<T> query(Class<T> clazz, Map<String, Object> where, boolean role) {
        Dao dao = getDao(clazz);
        if (dao == null) {
            return new ArrayList<T>();
        }
        try {
            QueryBuilder builder = dao.queryBuilder();
            // A call with no map and no label condition skips where() and runs an unfiltered
            // query.
            if (conditionCount(clazz, where, role) > 0) {
                // The label is added only for BaseBean subclasses; other classes are read without
                // it even through the role methods.
                applyWhere(builder.where(), where, role && isRoleBean(clazz));
            }
            return (List<T>) builder.query();
        } catch (Exception e) {
            onError(clazz, "query", e);
            return new ArrayList<T>();
        }
    }

    private boolean delete(Class<?> clazz, Map<String, Object> where, boolean role) {
        Dao dao = getDao(clazz);
        if (dao == null) {
            return false;
        }
        try {
            // Returns true even when no row matched.
            deleteRows(dao, where, role);
            return true;
        } catch (Exception e) {
            onError(clazz, "delete", e);
            return false;
        }
    }

    private void deleteRows(Dao dao, Map<String, Object> where, boolean role) throws Exception {
        // The class comes from the DAO itself, so the callers inside callBatchTasks only need the
        // DAO.
        Class<?> clazz = dao.getDataClass();
        DeleteBuilder builder = dao.deleteBuilder();
        if (conditionCount(clazz, where, role) > 0) {
            applyWhere(builder.where(), where, role && isRoleBean(clazz));
        }
        builder.delete();
    }

    /**
     * Adds one equality per entry (IS NULL for a null value), plus the user's label when role is
     * set, joined with AND.
     */
    private void applyWhere(Where where, Map<String, Object> conditions, boolean role) throws Exception {
        // ORMLite's Where keeps each clause on a stack, and and(count) joins the last count of
        // them. Example: {courseid: "c1"} with role set pushes courseid = c1 and label = current
        // user, count is 2, and the result is courseid = c1 AND label = current user. A single
        // clause needs no and.
        int count = 0;
        if (conditions != null) {
            for (Map.Entry<String, Object> entry : conditions.entrySet()) {
                if (entry.getValue() == null) {
                    where.isNull(entry.getKey());
                } else {
                    where.eq(entry.getKey(), entry.getValue());
                }
                count++;
            }
        }
        if (role) {
            where.eq(LABEL_COLUMN, userUniqueLable);
            count++;
        }
        if (count > 1) {
            where.and(count);
        }
    }

    private int conditionCount(Class<?> clazz, Map<String, Object> where, boolean role) {
        // Mirrors applyWhere: callers pass role && isRoleBean(clazz) to applyWhere, and this adds
        // the label only under that same test.
        int count = where == null ? 0 : where.size();
        if (role && isRoleBean(clazz)) {
            count++;
        }
        return count;
    }

    private void stamp(Object data, boolean role) {
        // Only role writes of BaseBean beans are stamped; other classes have no label field to
        // set.
        if (role && data instanceof BaseBean) {
            ((BaseBean) data).setUserUniqueLable(userUniqueLable);
        }
    }

    private static boolean isRoleBean(Class<?> clazz) {
        return BaseBean.class.isAssignableFrom(clazz);
    }

    private static Map<String, Object> single(String column, Object value) {
        // HashMap holds one entry, so this always gives one condition.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(column, value);
        return map;
    }

    private static void onError(Class<?> clazz, String action, Exception e) {
        // Logs the class and step, then reports the exception through ReportHelper. Callers still
        // return their own failure value.
        DebugUtils.printLogE(TAG, (clazz == null ? "" : clazz.getSimpleName()) + " " + action + " failed: " + e);
        ReportHelper.reportCaughtException(e, ReportHelper.getEventIdSeven());
    }
}
