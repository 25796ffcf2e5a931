/*
 * Central place that builds and fires Intents for course, topic and teacher screens, and for a
 * script upload service. Most starters choose an implicit action string from
 * ProjectConfig.IS_PAD_PROJECT, attach extras under the PARA_ key constants and call
 * context.startActivity. The script player uses a single action for both builds, and the upload
 * service is addressed by its class. startStuCourseIntroduceActivity dispatches on courseType to
 * one of the two course-detail starters.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.service.ScriptFileUploadService;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * 把Intent全部放到这里来生成创建，如有带参数，可封装为方法。
 * 根据ProjectConfig.IS_PAD_PROJECT区分Pad与Phone的Activity。
 * 
 */
public final class QFDIntentUtil {
	/**
	 * The receiving activities must read extras with these exact strings. A mismatch there yields
	 * null or the default value rather than an error.
	 */
	public static final String PARA_SKETCH_ID_KEY = "sketchId";
	public static final String PARA_COURSE_TYPE_KEY = "courseType";
	public static final String PARA_FROM_WHERE_KEY = "publicFromWhere";

	public static final String PARA_SUBJECT_LIST = "subjectList";

	public static final String PARA_TEACHER_ID = "teacherId";

	public static final String PARA_COURSE_ID = "courseId";
	public static final String PARA_COURSE_TITLE = "title";

	public static final String PARA_GRADE_ID = "gradeId";
	public static final String PARA_SECTION_ID = "sectionId";
	public static final String PARA_SUBJECT_ID = "subjectId";

	public static final String PARA_TOPIC_ID = "topicId";

	public static final String PARA_IS_NEED_REFRESH = "isNeedRefresh";

	public static final String PARA_TEACHERS = "Teachers";

	/**
	 * 可以把源头目标统一配置成常量。
	 */
	public static final int FROME_MY_COURSE_FRAGMENT = 0;
	/**
	 * Source identifiers with the values 0 and 1.
	 */
	public static final int FROME_ALL_COURSE_REPLAY_FRAGMENT = 1;

	/**
	 * 学生课程详情页面调度（会根据课程类型进入不同界面）
	 * 
	 * @param context
	 *            为了调用startActivity()，还是需要Context的参与（虽然Fragment中也可以调用
	 *            startActivity() ，但Fragment并不是Context）。
	 * @param sketchId
	 * @param courseType
	 */
	public static void startStuCourseIntroduceActivity(Context context,
			String sketchId, int courseType) {
		// A courseType of 1 opens the single-course detail and 2 opens the series detail. Any
		// other value starts nothing and reports nothing.
		if (courseType == 1) {
			startCourseIntroduceActivity(context, sketchId, courseType);
		} else if (courseType == 2) {
			startCourseIntroduceSeriesActivity(context, sketchId, courseType);
		}
	}

	/**
	 * 精品课课程详情页面Activity
	 * 
	 * @param context
	 * @param sketchId
	 * @param courseType
	 */
	public static void startCourseIntroduceActivity(Context context,
			String sketchId, int courseType) {
		Intent intent1 = null;
		// These are implicit actions, so some activity in the installed app must declare a
		// matching intent filter. Otherwise startActivity throws ActivityNotFoundException.
		if (ProjectConfig.IS_PAD_PROJECT) {
			// Pad项目
			intent1 = new Intent("cn.teltaren.qfd.course.activity.NewCourseDetailActivity");
		} else {
			// Phone项目
			intent1 = new Intent("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursIntroduceActivity");
		}
		// These literals equal PARA_SKETCH_ID_KEY and PARA_COURSE_TYPE_KEY, so renaming a constant
		// would not change what is sent here.
		intent1.putExtra("sketchId", sketchId);
		intent1.putExtra("courseType", courseType);
		context.startActivity(intent1);
	}

	/**
	 * 连播课课程详情页面调度Activity
	 * 
	 * @param context
	 * @param sketchId
	 * @param courseType
	 */
	public static void startCourseIntroduceSeriesActivity(Context context,
			String sketchId, int courseType) {

		Intent intent = null;
		if (ProjectConfig.IS_PAD_PROJECT) {
			// Pad项目
			intent = new Intent(
					"cn.teltaren.qfd.course.activity.CourseStudentCoursIntroduceSeriesActivity");
		} else {
			// Phone项目
			intent = new Intent(
					"cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursIntroduceSeriesActivity");
		}
		// The same literal keys as the single-course starter, so both detail screens read
		// identical extras.
		intent.putExtra("sketchId", sketchId);
		intent.putExtra("courseType", courseType);
		context.startActivity(intent);

	}

	public static void startTopicCourseListActivity(Context context,
			long sectionId, long gradeId, long subjectId) {
		Intent intent = null;
		if (ProjectConfig.IS_PAD_PROJECT) {
			// Pad项目
			intent = new Intent(
					"cn.teltaren.qfd.course.activity.TopicCourseListActivity");
		} else {
			// Phone项目
			intent = new Intent(
					"cn.teltaren.qfdapp.coursephone.activity.PhoneTopicCourseListActivity");
		}
		// All three ids are put as long, so the receiver must read them with getLongExtra;
		// getIntExtra would return its default.
		intent.putExtra(PARA_SECTION_ID, sectionId);
		intent.putExtra(PARA_GRADE_ID, gradeId);
		intent.putExtra(PARA_SUBJECT_ID, subjectId);
		context.startActivity(intent);
	}

	public static void startTopicCourseDetailActivity(Context context,
			String topicId) {
		Intent intent = null;
		if (ProjectConfig.IS_PAD_PROJECT) {
			// Pad项目
			intent = new Intent(
					"cn.teltaren.qfd.course.activity.CourseListTopicDetailActivity");
		} else {
			// Phone项目
			intent = new Intent(
					"cn.teltaren.qfdapp.coursephone.activity.AppCourseListTopicDetailActivity");
		}
		intent.putExtra(PARA_TOPIC_ID, topicId);
		context.startActivity(intent);
	}

	public static void startTeacherHomePageActivity(Context context,
			String teacherId) {
		// Calls HomePageModel.logNext on every call, before the pad/phone choice and before the
		// activity starts.
		new HomePageModel(context).logNext();

		Intent intent = null;
		if (ProjectConfig.IS_PAD_PROJECT) {
			// Pad项目
			intent = new Intent(
					"cn.teltaren.qkx.setting.fragment.teacherhomepage.TeacherHomePageActivity");
		} else {
			// Phone项目
			intent = new Intent(
					"cn.teltaren.qfdapp.setting.ui.teacherhomepage.TeacherHomePageActivity");
		}
		intent.putExtra(PARA_TEACHER_ID, teacherId);
		context.startActivity(intent);
	}

	public static void startScriptPlayerActivity(Context context,
			String courseId, String title) {
		// There is no pad/phone split here; both builds use the same action.
		Intent intent = new Intent(
				"cn.teltaren.qkx.teaching.activity.ScriptPlayerActivity");
		DebugUtils.printLogD("devlog", "courseId = " + courseId);
		intent.putExtra(PARA_COURSE_ID, courseId);
		intent.putExtra(PARA_COURSE_TITLE, title);
		context.startActivity(intent);
	}

	/**
	 * 开启课程上传服务
	 * 
	 * @param context
	 * @param courseId
	 * @param cmd
	 */
	public static void startScriptFileUploadService(Context context,
			String courseId, int cmd) {
		// This explicit intent names the service class, so no intent filter is involved. Each call
		// delivers a new intent to the service even if it is already running.
		Intent uploadIntent = new Intent(context,
				ScriptFileUploadService.class);
		Bundle bundle = new Bundle();
		// The key "cmd" has no constant, so the service must read it with this literal.
		bundle.putInt("cmd", cmd);
		bundle.putString(PARA_COURSE_ID, courseId);
		uploadIntent.putExtras(bundle);
		context.startService(uploadIntent);
	}
}
