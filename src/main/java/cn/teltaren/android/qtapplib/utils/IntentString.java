/*
 * Collects string constants for other code to refer to: most hold full class names of activities
 * spread across several package trees, and four are plain tokens whose value equals the constant's
 * own name. Nothing here is computed or checked; the class only carries values. Because each field
 * is a static final String set from a literal, it is a compile-time constant, so code using it
 * gets the value copied in, and changing a value means recompiling those users too.
 */
package cn.teltaren.android.qtapplib.utils;

/**
 * 各功能Intent的对应字符串记录
 */
public final class IntentString {
	/**
	 * The Phone welcome and guide constants name classes whose simple names match
	 * WelComeActivityString and BeginnerGuideActivityString further down but sit in a different
	 * package, so the two sets are not interchangeable.
	 */
	public final static String WelComeActivityPhoneString = "cn.teltaren.qkxphone.welcome.WelcomeActivity";
    public final static String BeginnerGuideActivityPhoneString = "cn.teltaren.qkxphone.welcome.BeginnerGuideActivity";
    /**
     * LoginPhoneActivityString and LoginActivityString name different classes,
     * AppLoginMainActivity and LoginMainActivity, in the same package.
     */
    public final static String LoginPhoneActivityString = "cn.teltaren.qkx.login.activity.AppLoginMainActivity";
    /**
     * These two App-prefixed login steps pair with LoginSMSRegisterTwoChooseSchoolActivityString
     * and LoginBindSectionDataActivityString below, whose class names differ (for example
     * RegisterStepTwo versus SMSRegisterTwo), so each pair points at two separate classes.
     */
    public final static String AppLoginSMSRegisterTwoChooseSchoolActivityString = "cn.teltaren.qkx.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity";
    public final static String AppLoginBindSectionDataActivityString = "cn.teltaren.qkx.login.activity.AppLoginBindSectionDataActivity";
    public final static String AppCourseStudentCoursIntroduceSeriesActivityString = "cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursIntroduceSeriesActivity";
    /**
     * Unlike the other constants these four are not class names: each value is the same text as
     * its field name, so comparing by field or by literal gives the same result.
     */
    public final static String SEND_UPDATE_UNWATCHED_COUNT_STAT = "SEND_UPDATE_UNWATCHED_COUNT_STAT" ;
    public final static String SEND_UPDATE_DOWNLOAD_PAGE_STAT = "SEND_UPDATE_DOWNLOAD_PAGE_STAT" ;
    public final static String SEND_PUSH_MSG_STAT = "SEND_PUSH_MSG_STAT" ;
    public final static String REC_PUSH_MSG_STAT = "REC_PUSH_MSG_STAT" ;
    public final static String AppCourseListTopicDetailActivity = "cn.teltaren.qfdapp.coursephone.activity.AppCourseListTopicDetailActivity";
    public final static String AppCourseStudentCoursEnsureOrderActivityString = "cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursEnsureOrderActivity";
    public final static String AppCourseStudentPaySucActivityString = "cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentPaySucActivity";
    public final static String AppCourseStudentCoursIntroduceActivityString = "cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursIntroduceActivity";
    public final static String AppCourseStudentErCodePayActivityString = "cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentErCodePayActivity";
    public final static String CourseStudentCommentActivityString = "cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCommentActivity";
    public final static String CourseStudentCommentDetailActivityString = "cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCommentDetailActivity";
    public final static String CourseStudentCoursEnsureOrderActivityString = "cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCoursEnsureOrderActivity";
    public final static String AppointmentActivityString = "cn.teltaren.qkx.appointmentphone.activity.AppointmentActivity";
    /**
     * The value names a class in a test package, spelled with a lower-case leading letter; lookup
     * by class name is case-sensitive, so the spelling must stay as it is.
     */
    public final static String testActivityString = "cn.teltaren.qfd.homework.lib.test.testActivity";
    public final static String TimetableActivityString = "cn.teltaren.qkx.timetable.lib.activity.TimetableActivity";
    public final static String PhoneChooseSubjectActivity = "cn.teltaren.qfdapp.coursephone.activity.PhoneChooseSubjectActivity";
    /**
     * The Old variant and the plain one name two distinct classes in one package; which one a
     * caller gets depends only on the constant chosen.
     */
    public final static String AllCoursePhoneActivityOldString = "cn.teltaren.qfdapp.coursephone.activity.PhoneAllCourseActivityOld";
    public final static String AllCoursePhoneActivityString = "cn.teltaren.qfdapp.coursephone.activity.PhoneAllCourseActivity";
    public final static String PhoneTopicCourseListActivity = "cn.teltaren.qfdapp.coursephone.activity.PhoneTopicCourseListActivity";
    /**
     * Both teacher home page constants end in the simple name TeacherHomePageActivity but live in
     * different packages.
     */
    public final static String PhoneTeacherHomePageActivity = "cn.teltaren.qfdapp.setting.ui.teacherhomepage.TeacherHomePageActivity";
    public final static String PadTeacherHomePageActivity = "cn.teltaren.qkx.setting.fragment.teacherhomepage.TeacherHomePageActivity";
    public final static String ChooseSubjectActivity = "cn.teltaren.qfd.course.activity.ChooseSubjectActivity";
    public final static String AllCourseActivityString = "cn.teltaren.qfd.course.activity.AllCourseActivity";
    /**
     * AllCourseActivityNew is a separate class from AllCourseActivity, not an alias.
     */
    public final static String AllCourseActivityNewString = "cn.teltaren.qfd.course.activity.AllCourseActivityNew";
    public final static String CourseStudentCoursIntroduceSeriesActivityString = "cn.teltaren.qfd.course.activity.CourseStudentCoursIntroduceSeriesActivity";
    /**
     * NewCourseDetailActivityString and NewCoursePhoneActivityString also share the simple name
     * NewCourseDetailActivity with different packages.
     */
    public final static String NewCourseDetailActivityString = "cn.teltaren.qfd.course.activity.NewCourseDetailActivity";
    public final static String OTOCorrectHWActivityString = "cn.teltaren.qfd.homework.activity.OTOCorrectHWActivity";   
    public final static String TopicCourseListActivity = "cn.teltaren.qfd.course.activity.TopicCourseListActivity";   
    public final static String NewCoursePhoneActivityString = "cn.teltaren.qfdapp.coursephone.activity.NewCourseDetailActivity";
    public final static String SearchKeywordCourseActivityString = "cn.teltaren.qfd.course.activity.SearchKeywordCourseActivity";
    public final static String CourseListTopicDetailActivity = "cn.teltaren.qfd.course.activity.CourseListTopicDetailActivity";
    public final static String LoginBindSectionDataActivityString = "cn.teltaren.qkx.login.activity.LoginBindSectionDataActivity";
    public final static String LoginSMSRegisterTwoChooseSchoolActivityString = "cn.teltaren.qkx.login.activity.LoginSMSRegisterTwoChooseSchoolActivity";
    public final static String SettingStudentMessageMainActivity = "cn.teltaren.qkx.setting.ui.setting.SettingStudentMessageMainActivity";
    public final static String SettingPhoneThirdBindPhoneActivityString = "cn.teltaren.qkx.setting.ui.setting.SettingPhoneThirdBindPhoneActivity";
    public final static String SearchCoursePhoneActivityString = "cn.teltaren.qfdapp.coursephone.activity.PhoneSearchCourseActivity";
    public final static String SearchCourseActivityString = "cn.teltaren.qfd.course.activity.SearchCourseActivity";
    public final static String OTODetailHWPhoneActivityString = "cn.teltaren.qkx.homework.activity.OTODetailHWPhoneActivity";
    public final static String TeachingOTODetailHWPhoneActivityString = "cn.teltaren.qfdapp.homework.activity.TeachingOTODetailHWPhoneActivity";
    public final static String HomeworkListActivity = "cn.teltaren.qkx.homework.activity.HomeworkListActivity";
    public final static String BeginnerGuideActivityString = "cn.teltaren.qkx.welcome.BeginnerGuideActivity";
    public final static String CourseDetailActivity = "cn.teltaren.qkx.course1v1.activity.CourseDetailActivity";
    public final static String AllCourseReplayActivity = "cn.teltaren.qkx.course1v1.activity.AllCourseReplayActivity";
    public final static String WelComeActivityString = "cn.teltaren.qkx.welcome.WelcomeActivity";
    public final static String LoginActivityString = "cn.teltaren.qkx.login.activity.LoginMainActivity";
    /**
     * MainActivityString and MainActivityPhoneString differ only in the package, matching the
     * split seen for the welcome screens.
     */
    public final static String MainActivityString = "cn.teltaren.qkx.MainActivity";
    public final static String MainActivityPhoneString = "cn.teltaren.qkxphone.MainActivity";
    public final static String HomeworkSubmitAnswersActivityString = "cn.teltaren.qkx.homework.lib.activity.HomeworkSubmitAnswersActivity";
    public final static String SettingAllReplaySearchActivityString = "cn.teltaren.qkx.course.lib.allreplaysearch.SettingAllReplaySearchActivity";
    //教学界面
    public final static String SingleTaskTestActivityStr = "cn.teltaren.qkx.teaching.activity.SingleTaskTestActivity";
    /**
     * Naming here varies between Str, String and no suffix; the suffix says nothing about the
     * value, which is a class name in every case below.
     */
    public final static String ScriptPlayerActivityStr = "cn.teltaren.qkx.teaching.activity.ScriptPlayerActivity";
    public final static String TeachMainActivityString = "cn.teltaren.qkx.teaching.activity.TeachMainActivity";
    public final static String StudentEvaluationActivity = "cn.teltaren.qkx.evaluation.phone.activity.StudentEvaluationActivity";

}
