/*
 * Keeps full class names of fragments as string constants and creates fragment instances from such
 * names by reflection, using the class loader of the shared ProjectConfig.context, so no
 * compile-time reference to those classes is needed. getFragment and getDialogFragment run the
 * same steps and differ only in the type they cast to. Both return null when the class is not
 * found, cannot be instantiated or has no accessible no-argument constructor, so callers must
 * check the result. ProjectConfig.context has to be set before either method is called.
 */
package cn.teltaren.android.qtapplib.utils;

import android.support.v4.app.DialogFragment;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * 各功能Fragment界面对应的业务代码记录
 */
public final class FragmentUtil {
	/**
	 * Each value must equal a class's full name, package included; the compiler does not check it,
	 * so a renamed or moved class only shows up at runtime, for example as null from getFragment.
	 */
	public static final String StudentEvaluationFragmentString = "cn.teltaren.qfd.evaluation.phone.fragment.StudentEvaluationFragment";
	public static final String TeacherEvaluationFragmentString = "cn.teltaren.qfd.evaluation.pad.fragment.TeacherEvaluationFragment";
	/**
	 * This names a class with the same simple name as StudentEvaluationFragmentString but in a
	 * different package, so the package part alone decides which of the two gets loaded.
	 */
	public static final String PadStudentEvaluationFragmentString = "cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationFragment";
	public static final String PadStudentEvaluationDialogFragmentString = "cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDialogFragment";
	public static final String PadStudentEvaluationDetailFragmentString = "cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDetailFragment";
	public static final String CourseCoursIntroduceSeriesFragmentString = "cn.teltaren.qfd.course.fragment.CourseCoursIntroduceSeriesFragment";
	public static final String CourseCoursIntroduceSeriesIntroduceFragmentString = "cn.teltaren.qfd.course.fragment.course.CourseCoursIntroduceSeriesIntroduceFragment";
	public static final String CourseCoursIntroduceSeriesCatalogFragmentString = "cn.teltaren.qfd.course.fragment.course.CourseCoursIntroduceSeriesCatalogFragment";
	public static final String CourseCoursIntroduceSeriesTeaFragmentString = "cn.teltaren.qfd.course.fragment.course.CourseCoursIntroduceSeriesTeaFragment";
	/**
	 * The value ends in FragmentList, unlike the constant's name; the value is what gets loaded.
	 */
	public static final String CourseStudentCommentFragmentString = "cn.teltaren.qfd.courselist.fragment.CourseStudentCommentFragmentList";
	public static final String CourseStudentCommentDetailFragmentString = "cn.teltaren.qfd.courselist.fragment.CourseStudentCommentDetailFragment";
	public static final String SubjectCourseListFragment = "cn.teltaren.qfd.course.fragment.SubjectCourseListFragment";
	public static final String PhoneSubjectCourseListFragment = "cn.teltaren.qfdapp.coursephone.fragment.PhoneSubjectCourseListFragment";
	public static final String PadAppointmentFragmentString = "cn.teltaren.qfd.appointment.fragment.AppointmentFragment";
	public static final String TimetableFragmentString = "cn.teltaren.qfd.timetable.lib.calendar.ui.fragment.TimetableFragment";
	public static final String EditCourseFragmentString = "cn.teltaren.qfd.course.fragment.EditCourseFragment";
	public static final String CoursesIntroduceFragmentString = "cn.teltaren.android.qtapplib.ui.fragment.CoursesIntroduceFragment";
	public static final String HomeworkRevisionsFragmentString = "cn.teltaren.qfd.homework.lib.fragment.HomeworkRevisionsFragment";
	public static final String HomeworkListFragment = "cn.teltaren.qfd.homework.lib.fragment.HomeworkListFragment";
	public static final String AllCourseReplayFragment = "cn.teltaren.qfd.course.lib.fragment.AllCourseReplayFragment";
	public static final String OTODetailHWPadFragmentString = "cn.teltaren.qfd.homework.fragment.OTODetailHWPadFragment";
	public static final String SearchFragmentString = "cn.teltaren.qfd.course.lib.fragment.SearchFragment";
	public static final String SettingAllReplaySearchFragmentString = "cn.teltaren.qfd.course.lib.allreplaysearch.SettingAllReplaySearchFragment";
	public static final String HomeworkSubmitAnswerFragmentString = "cn.teltaren.qfd.homework.lib.fragment.HomeworkSubmitAnswerFragment";



	/**
	 * 反射获取fragment对象
	 * @param fragmentString fragment类名
	 * @return BaseFragment
	 */
	public static BaseFragment getFragment(String fragmentString) {
		BaseFragment fragment = null;
		// loadClass resolves the name and newInstance runs the public no-argument constructor; an
		// object that is not a BaseFragment makes the cast throw ClassCastException, which none of
		// the catches below handle, so it reaches the caller.
		try {
			//通过应用的ClassLoader动态加载类并实例化
			fragment = (BaseFragment) ProjectConfig.context.getClassLoader().loadClass(fragmentString).newInstance();;
		}catch (InstantiationException  e) {
			// Thrown for abstract classes, interfaces and classes without a no-argument
			// constructor.
			e.printStackTrace();
		} catch (IllegalAccessException  e) {
			e.printStackTrace();
		} catch (ClassNotFoundException  e) {
			// The name is unknown to this class loader, for example a typo or a class not packaged
			// with the app.
			e.printStackTrace();
		}
		return fragment;
	}
	/**
	 * 反射获取fragment对象
	 * @param fragmentString fragment类名
	 * @return DialogFragment
	 */
	public static DialogFragment getDialogFragment(String fragmentString) {
		DialogFragment fragment = null;
		// Same steps as getFragment, with the cast to the support-library DialogFragment instead.
		try {
			//通过应用的ClassLoader动态加载类并实例化
			fragment = (DialogFragment) ProjectConfig.context.getClassLoader().loadClass(fragmentString).newInstance();;
		}catch (InstantiationException  e) {
			e.printStackTrace();
		} catch (IllegalAccessException  e) {
			e.printStackTrace();
		} catch (ClassNotFoundException  e) {
			e.printStackTrace();
		}
		return fragment;
	}
}
