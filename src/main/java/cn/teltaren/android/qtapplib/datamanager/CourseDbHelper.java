/*
 * Stores and reloads course-related rows through the inherited BundleDbHelper data calls: draft
 * sketches with their teachers, schedule entries with their latest status and step extension, and
 * ads grouped by type. A child row is linked to its parent by copying the parent's getBaseBeanId()
 * into a foreign-key field after the parent is inserted. The query methods rebuild those links by
 * querying the children on that field. Course list types split at COURSE_TYPE_CUT_LINE: types
 * below it never carry status rows, while types above it store and reload them, and
 * deleteCourseList relies on queryCourseList to attach those rows before deleting. Ad lists are
 * saved on a background task, so they reach the database some time after insertAdList returns.
 */
package cn.teltaren.android.qtapplib.datamanager;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseStatusBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseStepExtBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseTeacherInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import com.j256.ormlite.dao.Dao;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: CourseDbHelper
 * @Description: 课程数据库帮助类
 */
public class CourseDbHelper extends BundleDbHelper {

    /**
     * Log tag for the failure messages in the Dao-based insert and delete methods.
     */
    private String TAG = CourseDbHelper.class.getSimpleName();

    /**
     * Values stored in OTMScheduleDto's courseBeanType, so one table holds several lists;
     * queryCourseList and deleteCourseList filter on this column.
     */
    public static final int COURSE_TYPE_MANAGER_NOW = 1;//正在上课列表
    public static final int COURSE_TYPE_MANAGER_PAST = 2;//历史课程列表
    public static final int COURSE_TYPE_HOME_PAGE = 3;//首页课程列表
    public static final int COURSE_TYPE_ALL = 4;//全部课程
    /**
     * Threshold, not a list type: lists numbered below it are stored without status rows, and
     * lists above it (101 and 102 here) keep each entry's latest status and step extension.
     */
    public static final int COURSE_TYPE_CUT_LINE = 100;//分隔线
    public static final int COURSE_TYPE_MINE_WAITING = COURSE_TYPE_CUT_LINE + 1;//我的课程列表，待评价
    public static final int COURSE_TYPE_MINE_PAST = COURSE_TYPE_CUT_LINE + 2;//我的课程列表，历史课程

    /**
     * @param
     * @return void
     * @MethodName insertSketchList
     * @Description 存储草稿课程列表
     */
    public void insertSketchList(List<SketchBean> sketchBeans) {
        // Null or empty input stores nothing.
        if (sketchBeans == null || sketchBeans.size() == 0) {
            return;
        }

        for (SketchBean sketchBean : sketchBeans) {
            // The sketch is inserted before its teachers are tagged, so the id read from
            // getBaseBeanId() is the one the sketch has after insertion; querySketchList finds the
            // teachers again by that id.
            insertData(SketchBean.class, sketchBean);
            List<CourseTeacherInfoBean> teachers = sketchBean.getTeachers();
            if (teachers != null && teachers.size() != 0) {
                for (CourseTeacherInfoBean teacher : teachers) {
                    teacher.setSketchBeanId(sketchBean.getBaseBeanId());
                }
                insertData(CourseTeacherInfoBean.class, teachers);
            }
        }
    }

    /**
     * Same as the one-argument form, but first stamps each sketch with the section and subject as
     * decimal strings (12 becomes "12"), so querySketchList(sectionId, subjectId) and
     * deleteSketchList(sectionId, subjectId) can select these sketches.
     */
    public void insertSketchList(List<SketchBean> schedulePackages, long sectionId, long subjectId) {
        if (schedulePackages == null || schedulePackages.size() == 0) {
            return;
        }

        for (SketchBean sketchBean : schedulePackages) {
            sketchBean.setSectionId(sectionId + "");
            sketchBean.setSubjectId(subjectId + "");

            insertData(SketchBean.class, sketchBean);
            List<CourseTeacherInfoBean> teachers = sketchBean.getTeachers();
            if (teachers != null && teachers.size() != 0) {
                for (CourseTeacherInfoBean teacher : teachers) {
                    teacher.setSketchBeanId(sketchBean.getBaseBeanId());
                }
                insertData(CourseTeacherInfoBean.class, teachers);
            }
        }
    }


    /**
     * @param
     * @return List<SketchBean>
     * @MethodName querySketchList
     * @Description 获取草稿列表
     */
    public List<SketchBean> querySketchList() {

        // A null or empty result is returned as it is; otherwise each sketch gets its teacher list
        // from a second query on sketchBeanId, one query per sketch.
        List<SketchBean> sketchBeans = queryForAll(SketchBean.class);
        if (sketchBeans != null && sketchBeans.size() != 0) {
            for (SketchBean sketchBean : sketchBeans) {
                List<CourseTeacherInfoBean> teachers = queryData(CourseTeacherInfoBean.class, "sketchBeanId", sketchBean.getBaseBeanId() + "");
                sketchBean.setTeachers(teachers);
            }
        }

        return sketchBeans;
    }

    public List<SketchBean> querySketchList(long sectionId, long subjectId) {

        // Both conditions go into one map, so only sketches that match the section and the subject
        // together are returned.
        HashMap<String, Object> argMap = new HashMap<>();
        argMap.put("sectionId", sectionId);
        argMap.put("subjectId", subjectId);

        List<SketchBean> sketchBeans = queryData(SketchBean.class, argMap);
        if (sketchBeans != null && sketchBeans.size() != 0) {
            for (SketchBean sketchBean : sketchBeans) {
                List<CourseTeacherInfoBean> teachers = queryData(CourseTeacherInfoBean.class, "sketchBeanId", sketchBean.getBaseBeanId() + "");
                sketchBean.setTeachers(teachers);
            }
        }

        return sketchBeans;
    }

    /**
     * @param
     * @return void
     * @MethodName deleteSketchList
     * @Description 删除草稿列表
     */
    public void deleteSketchList() {
        // Teachers are cleared before sketches, and this removes every teacher row, not only those
        // linked to a stored sketch.
        deleteAll(CourseTeacherInfoBean.class);
        deleteAll(SketchBean.class);
    }

    public void deleteSketchList(long sectionId, long subjectId) {

        HashMap<String, Object> argMap = new HashMap<>();
        argMap.put("sectionId", sectionId);
        argMap.put("subjectId", subjectId);

        // Teachers are removed per matching sketch before the sketches themselves, because the
        // link lives only in the teacher rows and the sketch ids can't be found once the sketches
        // are gone. If no sketch matches, nothing is deleted.
        List<SketchBean> sketchBeans = queryData(SketchBean.class, argMap);
        if (sketchBeans != null && sketchBeans.size() != 0) {
            for (SketchBean sketchBean : sketchBeans) {
                deleteData(CourseTeacherInfoBean.class, "sketchBeanId", sketchBean.getBaseBeanId() + "");
            }

            deleteData(SketchBean.class, argMap);
        }
    }

    /**
     * @param
     * @return void
     * @MethodName insertCourseList
     * @Description 存储课程列表
     */
    public void insertCourseList(List<OTMScheduleDto> courseBeans, int courseType) {
        if (courseBeans == null || courseBeans.size() == 0) {
            return;
        }
        for (OTMScheduleDto courseBean : courseBeans) {
            // The type is set on every entry before insert so the row can be selected by
            // courseBeanType later.
            courseBean.setCourseBeanType(courseType);
            insertData(OTMScheduleDto.class, courseBean);

            CourseStatusBean statusBean = courseBean.getLatestStatus();
            // Status is stored only for types above the cut line: COURSE_TYPE_MINE_WAITING (101)
            // saves it, while COURSE_TYPE_HOME_PAGE (3) drops it. The status is tagged with the
            // entry's id only after the entry is inserted.
            if (statusBean != null && courseType > COURSE_TYPE_CUT_LINE) {
                statusBean.setoTMScheduleDtoId(courseBean.getBaseBeanId());
                insertCourseStatus(statusBean);
            }
        }
    }

    /**
     * Inserts statuses and their step extensions with the Daos directly instead of insertData,
     * stopping at the first SQLException. Rows before the failing one stay stored and the rest of
     * the list is skipped. A null list or an unavailable Dao stores nothing.
     */
    public void insertCourseStatusList(List<CourseStatusBean> courseStatusBeans) {

        if (courseStatusBeans == null) {
            return;
        }

        Dao<Object, Integer> dao = this.getDao(CourseStatusBean.class);
        Dao<Object, Integer> daoExt = this.getDao(CourseStepExtBean.class);
        if (dao == null || daoExt == null) {
            return;
        }
        for (CourseStatusBean status : courseStatusBeans) {

            try {
                dao.create(status);
            } catch (SQLException e) {
                e.printStackTrace();
                DebugUtils.printLogE(TAG, CourseStatusBean.class.getSimpleName() + " insert failed!");
                return;
            }
            CourseStepExtBean ext = status.getStepExt();
            if (ext != null) {
                // The extension is linked only after dao.create, so it receives the id the status
                // has after creation.
                ext.setCourseStatusBeanId(status.getBaseBeanId());
                try {
                    daoExt.create(ext);
                } catch (SQLException e) {
                    e.printStackTrace();
                    DebugUtils.printLogE(TAG, CourseStatusBean.class.getSimpleName() + " insert failed!");
                    return;
                }
            }
        }
    }

    /**
     * Single-status form through insertData. It does not stop on failure and inserts the extension
     * whenever one is attached; the status goes first so its id can be copied into the extension.
     */
    public void insertCourseStatus(CourseStatusBean courseStatusBeans) {

        if (courseStatusBeans == null) {
            return;
        }

        insertData(CourseStatusBean.class, courseStatusBeans);
        CourseStepExtBean ext = courseStatusBeans.getStepExt();
        if (ext != null) {
            ext.setCourseStatusBeanId(courseStatusBeans.getBaseBeanId());
            insertData(CourseStepExtBean.class, ext);
        }
    }


    /**
     * @param
     * @return List<OTMScheduleDto>
     * @MethodName queryCourseList
     * @Description 获取课程列表
     */
    public List<OTMScheduleDto> queryCourseList(int courseType) {

        // Types below the cut line return their entries without statuses; otherwise each entry's
        // latest status, with its step extension, is loaded by the entry's id, one query per
        // entry.
        List<OTMScheduleDto> courseBeans = queryData(OTMScheduleDto.class, "courseBeanType", courseType + "");
        if (courseType < COURSE_TYPE_CUT_LINE) return courseBeans;

        if (courseBeans != null) {
            for (OTMScheduleDto courseBean : courseBeans) {
                courseBean.setLatestStatus(queryCourseStatus(courseBean.getBaseBeanId()));
            }
        }
        return courseBeans;
    }

    /**
     * Returns the first status linked to the entry, or null if there is none. When several rows
     * are linked only the one at index 0 is used, and it is given its step extension.
     */
    public CourseStatusBean queryCourseStatus(int oTMScheduleDtoId) {

        List<CourseStatusBean> statusBeans = queryData(CourseStatusBean.class, "oTMScheduleDtoId", oTMScheduleDtoId + "");
        CourseStatusBean player = null;
        if (statusBeans != null && !statusBeans.isEmpty()) {
            player = statusBeans.get(0);
        }

        if (player != null) {
            player.setStepExt(queryCourseStepExt(player.getBaseBeanId()));
        }

        return player;
    }

    /**
     * Returns the first extension linked to the status, or null when none exists.
     */
    public CourseStepExtBean queryCourseStepExt(int courseStatusBeanId) {

        List<CourseStepExtBean> exts = queryData(CourseStepExtBean.class, "courseStatusBeanId", courseStatusBeanId + "");
        CourseStepExtBean ext = null;
        if (exts != null && !exts.isEmpty()) {
            ext = exts.get(0);
        }
        return ext;
    }


    /**
     * @param
     * @return void
     * @MethodName deleteCourseList
     * @Description 删除课程列表
     */
    public void deleteCourseList(int courseType) {

        // Plain lists have no child rows, so one delete on courseBeanType is enough.
        if (courseType < COURSE_TYPE_CUT_LINE) {
            deleteData(OTMScheduleDto.class, "courseBeanType", courseType + "");
            return;
        }

        // Reloading through queryCourseList attaches each entry's status and extension, which
        // gives the loop below the child objects to delete.
        List<OTMScheduleDto> courses = queryCourseList(courseType);
        if (courses == null) return;

        Dao<Object, Integer> daoOTMDto = getDao(OTMScheduleDto.class);
        Dao<Object, Integer> daoStatus = getDao(CourseStatusBean.class);
        Dao<Object, Integer> daoStepExt = getDao(CourseStepExtBean.class);
        if (daoStatus == null || daoStepExt == null) return;
        // The three deletes run per entry inside one try block, so the first SQLException stops
        // the loop with earlier entries already removed; the failure is logged and reported, not
        // thrown.
        try {
            for (OTMScheduleDto dto : courses) {
                daoOTMDto.delete(dto);
                if (dto.getLatestStatus() != null) {
                    daoStatus.delete(dto.getLatestStatus());
                    if (dto.getLatestStatus().getStepExt() != null) {
                        daoStepExt.delete(dto.getLatestStatus().getStepExt());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            DebugUtils.printLogE(TAG, CourseStatusBean.class.getSimpleName() + " or " + CourseStepExtBean.class.getSimpleName() + " delete failed!");
            ReportHelper.reportCaughtException(e, ReportHelper.getEventIdSeven());
        }
    }


    /**
     * @return
     * @MethodName: queryAdList
     * @Description: 获取课程广告列表
     */

    public List<AdBean> queryAdList(int type) {

        // Ads are filtered on their type written as a string, so type 2 matches "2".
        List<AdBean> adBeans = queryData(AdBean.class, "type", type + "");
        return adBeans;
    }

    /**
     * @param adBeans
     * @MethodName: insertAdList
     * @Description: 保存广告列表
     */
    public void insertAdList(List<AdBean> adBeans, final int type) {

        // The list is copied now so later changes to the caller's list don't reach the background
        // task. The beans themselves are shared, so setType below also changes the caller's
        // objects. A null list gives an empty copy.
        final List<AdBean> copyList = new ArrayList<AdBean>();
        if (adBeans != null) {
            copyList.addAll(adBeans);
        }

        // Runs on a thread pool, so the method returns before the write happens, and a queryAdList
        // right after may still see the old ads.
        new ThreadPoolTask("saveAdListTask") {
            @Override
            public void doTask(Object param) {
                for (AdBean bean : copyList) {
                    bean.setType(type);
                }
                // Old ads of this type are deleted before the new list is inserted, so the new
                // list replaces them; null or empty input leaves no ads of this type.
                CourseDbHelper.this.deleteData(AdBean.class, "type", type + "");
                CourseDbHelper.this.insertData(AdBean.class, copyList);
            }
        }.postLongTask();
    }

}
