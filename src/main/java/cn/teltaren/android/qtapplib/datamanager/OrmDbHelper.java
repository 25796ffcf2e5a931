/*
 * Owns the one SQLite database of the app through an ORMLite open helper, reached only through
 * getHelper. Tables in TABLES are created when the file is first made; any other class gets its
 * table the first time getClassDao asks for it. createdTables records what was created in this
 * process, so the CREATE check runs once per class. Both onCreate and getClassDao go through
 * ensureTable. A version increase makes onUpgrade clear that record, drop the listed tables and
 * create them again.
 */
package cn.teltaren.android.qtapplib.datamanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import cn.teltaren.android.qtapplib.bean.GetuiMessageBean;
import cn.teltaren.android.qtapplib.bean.LastPageBean;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.bean.UmengMessageBean;
import cn.teltaren.android.qtapplib.bean.UpLoadVideoBean;
import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.download.DownloadThreadInfoBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkAnswerBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseStatusBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseStepExtBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseTeacherInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.bean.schedule.ScheduleBean;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's single SQLite cache, opened through ORMLite; one table per stored bean class.
 */
public class OrmDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = OrmDbHelper.class.getSimpleName();
    /**
     * Changing the file name opens a new, empty database and leaves the old file behind.
     */
    private static final String DATABASE_NAME = "qtapplib.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing installs, which drops every
     * listed table with its cached rows.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Tables created with the database. The raw queries of MsgDbHelper and DownloadFileDbHelper
     * read MessageBean, PushMessageBean and DownloadFileInfoBean without a DAO, so those must exist
     * from the start.
     */
    private static final Class<?>[] TABLES = {
            NoticeBean.class, GetuiMessageBean.class, UmengMessageBean.class, PushMessageBean.class,
            MessageBean.class, MuteListBean.class, UpLoadVideoBean.class, CoursePictureBean.class,
            LastPageBean.class, HomeworkAnswerBean.class, SketchBean.class, CourseTeacherInfoBean.class,
            CourseStatusBean.class, CourseStepExtBean.class, OTMScheduleDto.class, ScheduleBean.class,
            AdBean.class, Sketch1V1Bean.class, Course1V1Bean.class, DownloadFileInfoBean.class,
            DownloadThreadInfoBean.class, ProvinceBean.class, CityBean.class
    };

    /**
     * Created lazily under the class lock in getHelper and never replaced.
     */
    private static OrmDbHelper instance;

    /**
     * Classes whose table is known to exist in this process.
     */
    private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private OrmDbHelper(Context context) {
        // The null cursor factory gives SQLite's default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized OrmDbHelper getHelper() {
        if (instance == null) {
            // The application context lets the helper outlive any screen. AppGlobals.appContext
            // must be set before the first call, or this line throws.
            instance = new OrmDbHelper(AppGlobals.appContext.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // A class whose table fails is logged by ensureTable and skipped, so the remaining tables
        // are still created.
        for (Class<?> clazz : TABLES) {
            ensureTable(connectionSource, clazz);
        }
    }

    /**
     * The database is a cache of server data, so an upgrade drops every table and starts over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        synchronized (createdTables) {
            // Cleared first; otherwise ensureTable in the onCreate below would skip the classes it
            // had already seen and leave the dropped tables missing.
            createdTables.clear();
        }
        for (Class<?> clazz : TABLES) {
            try {
                // With ignoreErrors true a missing table is not an error. Only tables in TABLES
                // are dropped; those made lazily for other classes stay as they are.
                TableUtils.dropTable(connectionSource, clazz, true);
            } catch (SQLException e) {
                DebugUtils.printLogE(TAG, "drop table " + clazz.getSimpleName() + " failed: " + e);
            }
        }
        onCreate(database, connectionSource);
    }

    /**
     * Returns the DAO of the class, creating its table first if this class has none yet.
     */
    public <T> Dao<T, Integer> getClassDao(Class<T> clazz) throws SQLException {
        // Opening the database first lets SQLiteOpenHelper run onCreate or onUpgrade before the
        // table check, so createdTables reflects the database after any upgrade.
        getWritableDatabase();
        ensureTable(getConnectionSource(), clazz);
        return getDao(clazz);
    }

    /**
     * Holding the lock on the set keeps two threads from creating the same table at once. A class
     * is recorded only after creation succeeds, so a failed creation is tried again on the next
     * call.
     */
    private void ensureTable(ConnectionSource connectionSource, Class<?> clazz) {
        synchronized (createdTables) {
            if (createdTables.contains(clazz)) {
                return;
            }
            try {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
                createdTables.add(clazz);
            } catch (SQLException e) {
                DebugUtils.printLogE(TAG, "create table " + clazz.getSimpleName() + " failed: " + e);
                ReportHelper.reportCaughtException(e, ReportHelper.getEventIdSeven());
            }
        }
    }
}
