/*
 * Sends in-app refresh and navigation signals through LocalBroadcastManager, so screens can update
 * one another without holding direct references. Most action strings below join a fixed prefix
 * with ProjectConfig.IS_PAD_PROJECT, so the pad and phone builds use different action names.
 * Senders here and receivers elsewhere must both use these constants for the names to match. Every
 * send method builds a bare Intent with one action, adds any extras under fixed keys, and sends it
 * through the manager obtained from the shared ProjectConfig.context. Only the course-detail
 * action also has register and unregister helpers here.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.util.ArrayList;

/**
 * 发送广播工具类
 */
public final class BroadCastUtil {
	
	/**
	 * REFRESH_MY_COURSE_LIST and its CHANGESTATUSTEXT variant are separate actions. IntentFilter
	 * matches action strings exactly, so a filter for one never receives the other.
	 */
	public static final String REFRESH_MY_COURSE_LIST = "cn.teltaren.qfd.course.lib.fragment.MyCourseFragment.refresh" + ProjectConfig.IS_PAD_PROJECT;
	public static final String REFRESH_MY_COURSE_LIST_CHANGESTATUSTEXT = "cn.teltaren.qfd.course.lib.fragment.MyCourseFragment.refresh.changestatustext" + ProjectConfig.IS_PAD_PROJECT;
	public static final String REFRESH_MY_COURSE_DETAIL = "cn.teltaren.qfd.course.lib.fragment.CourseDetailFragment.refresh" + ProjectConfig.IS_PAD_PROJECT;

	public static final String REFRESH_MANAGER_COURSE_LIST = "cn.teltaren.qfd.setting.fragment.manager.courselist.refresh" + ProjectConfig.IS_PAD_PROJECT;

	/**
	 * Both sendRereshStuCourseListBroadCast overloads use this action. The extras, not the action,
	 * tell the receiver whether one request or a list was sent.
	 */
	public static final String REFRESH_STU_COURSE_LIST = " cn.teltaren.qfd.course.fragment.homepage.courselist.refresh" + ProjectConfig.IS_PAD_PROJECT;
	/**
	 * Separate action for a reload keyed by section and grade, sent only by
	 * sendRereshAllStuCourseListBroadCast.
	 */
	public static final String REFRESH_ALL_STU_COURSE_LIST = " cn.teltaren.qfd.course.fragment.homepage.courselist.refreshall" + ProjectConfig.IS_PAD_PROJECT;

	public static final String REFRESH_COURSE_INTRODUCE_VIEW = "cn.teltaren.qfdapp.courselistphone.activity.refresh" + ProjectConfig.IS_PAD_PROJECT;

	public static final String MAIN_ACTIVITY_SWITH_TAB_ACTION = "cn.teltaren.qfd.main.activity" + ProjectConfig.IS_PAD_PROJECT;
	/**
	 * An extra key rather than an action. It carries the int tab index inside
	 * MAIN_ACTIVITY_SWITH_TAB_ACTION broadcasts and has no build suffix.
	 */
	public static final String MAIN_ACTIVITY_TAB_INDEX = "tabIndex";

	public static final String REFRESH_SETTING_UPLOAD_LIST = "cn.teltaren.qfd.setting.fragment.uploadmanager.refresh" + ProjectConfig.IS_PAD_PROJECT;

	public static final String MAIN_ACTIVITY_OPEN_CLASS_ACTION = "cn.teltaren.qfd.main.activity.open.class" + ProjectConfig.IS_PAD_PROJECT;
	/**
	 * Extra key for the boolean sent with MAIN_ACTIVITY_OPEN_CLASS_ACTION.
	 */
	public static final String MAIN_ACTIVITY_OPEN_CLASS = "openClass";


	public static final String REFRESH_SETTING_ACCOUNT_INFO = "cn.teltaren.qfd.setting.fragment.accountinfo.refresh" + ProjectConfig.IS_PAD_PROJECT;
	
	/**
	 * Carries the orderId and status extras from sendRereshSettingMyOrderBroadCast, whereas
	 * REFRESH_SETTING_MY_ORDER_LIST below is sent with no extras.
	 */
	public static final String REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE = "cn.teltaren.qfd.setting.fragment.myorder.refresh" + ProjectConfig.IS_PAD_PROJECT;

	public static final String REFRESH_SETTING_MY_ORDER_LIST = "cn.teltaren.qfd.setting.fragment.myorder.list.refresh" + ProjectConfig.IS_PAD_PROJECT;

	public static final String REFRESH_MESSAGE_NEW_COUNT = "cn.teltaren.qfd.setting.message.refresh" + ProjectConfig.IS_PAD_PROJECT;

	public static final String CHANGE_TO_UPLOAD_MANAGE_MENU = "cn.teltaren.qfd.setting.uploadmanage.refresh" + ProjectConfig.IS_PAD_PROJECT;
	public static final String CHANGE_TO_DOWNLOAD_PAGE = "cn.teltaren.qfd.setting.download.refresh" + ProjectConfig.IS_PAD_PROJECT;
	
	public static final String HOMEWORK_MSG_HANDLE = " cn.teltaren.qfd11.homework.msg.handle" + ProjectConfig.IS_PAD_PROJECT;
	
	public static final String REFRESH_HOMEWORK_LIST = "cn.teltaren.qfd.homework.lib.fragment.HomeworkListFragment.refresh" + ProjectConfig.IS_PAD_PROJECT;
	
	public static final String MAIN_ACTIVITY_UPDATE_SETTING_TIP = "cn.teltaren.qfd.main.activity.update.setting.tip" + ProjectConfig.IS_PAD_PROJECT;
	
	public static final String REFRESH_FOREGROUND_UI = "cn.teltaren.qfd.refresh.foreground.ui" + ProjectConfig.IS_PAD_PROJECT;
	
	/**
	 * 我的课程列表刷新
	 */
	public static void sendRereshMyCourseListBroadCast(){
		// Each send creates a fresh Intent with no component or package set, so delivery depends
		// only on which local receivers registered a filter for this action.
		Intent intent = new Intent();
		intent.setAction(REFRESH_MY_COURSE_LIST);
		// Uses the application-wide context kept in ProjectConfig, so callers need no Context of
		// their own. LocalBroadcastManager keeps one instance per application, so this is the same
		// manager the receivers registered with. sendBroadcast returns at once, and receivers run
		// later on the main thread.
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * 课程详情页面刷新
	 */
	public static void sendRereshMyCourseDetailBroadCast(){
		Intent intent = new Intent();
		intent.setAction(REFRESH_MY_COURSE_DETAIL);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	
	/**
	 * 我管理的课程列表刷新
	 */
	public static void sendRereshManagerCourseListBroadCast(){
		Intent intent = new Intent();
		intent.setAction(REFRESH_MANAGER_COURSE_LIST);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}

	
	/**
	 * 学生课程列表刷新
	 */
	public static void sendRereshStuCourseListBroadCast(String sketchId, String teaId){
		// Packs the two ids into one CourseDyncReq so the receiver reads a single object.
		CourseDyncReq courseDyncReq = new CourseDyncReq();
		courseDyncReq.setTeaId(teaId);
		courseDyncReq.setSketchId(sketchId);
		Intent intent = new Intent();
		intent.setAction(REFRESH_STU_COURSE_LIST);
		// Stored under "courseDyncReq", while the list overload uses "courseDyncReqList", so a
		// receiver on this action should check both keys.
		intent.putExtra("courseDyncReq",courseDyncReq);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}


	/**
	 * List form of the student course refresh. putParcelableArrayListExtra only accepts a list of
	 * Parcelable elements, so CourseDyncReq must be Parcelable. An empty list is still sent.
	 */
	public static void sendRereshStuCourseListBroadCast(ArrayList<CourseDyncReq> list){
		Intent intent = new Intent();
		intent.setAction(REFRESH_STU_COURSE_LIST);
		intent.putParcelableArrayListExtra("courseDyncReqList",list);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Both ids go in as long extras, so the receiver must read them with getLongExtra; reading
	 * them with getIntExtra returns its default value instead.
	 */
	public static void sendRereshAllStuCourseListBroadCast(long sectionId, long gradeId){
		Intent intent = new Intent();
		intent.setAction(REFRESH_ALL_STU_COURSE_LIST);
		intent.putExtra("sectionId",sectionId);
		intent.putExtra("gradeId",gradeId);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}


	/**
	 * 课程介绍页面刷新
	 */
	public static void sendRereshCourseIntroduceViewBroadCast(){
		Intent intent = new Intent();
		intent.setAction(REFRESH_COURSE_INTRODUCE_VIEW);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}

	
	/**
	 * 选择首页的某个tab
	 */
	public static void sendMainActivitySwitchTab(int tabIndex){
		Intent intent = new Intent();
		intent.setAction(MAIN_ACTIVITY_SWITH_TAB_ACTION);
		// The int goes under MAIN_ACTIVITY_TAB_INDEX with no range check here, so the receiver
		// must handle an index outside its tab count.
		intent.putExtra(MAIN_ACTIVITY_TAB_INDEX, tabIndex);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * 上传列表刷新
	 */
	public static void sendRereshSettingUploadListBroadCast(){
		Intent intent = new Intent();
		intent.setAction(REFRESH_SETTING_UPLOAD_LIST);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * 进入教室
	 */
	public static void sendOpenClassAcitonBroadCast(boolean isOpenClass){
		Intent intent = new Intent();
		intent.setAction(MAIN_ACTIVITY_OPEN_CLASS_ACTION);
		// Both true and false go out on the same action, and the receiver branches on this extra.
		intent.putExtra(MAIN_ACTIVITY_OPEN_CLASS, isOpenClass);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * 账户信息刷新
	 */
	public static void sendRereshSettingAccountInfoBroadCast(){
		Intent intent = new Intent();
		intent.setAction(REFRESH_SETTING_ACCOUNT_INFO);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * 我的订单刷新
	 */
	public static void sendRereshSettingMyOrderBroadCast(String orderId, int status){
		Intent intent = new Intent();
		intent.setAction(REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE);
		// The order id is sent as a String and the status as an int, under literal keys. A
		// receiver must use the same literals and read status with getIntExtra.
		intent.putExtra("orderId", orderId);
		intent.putExtra("status", status);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * 我的订单列表刷新
	 */
	public static void sendRereshSettingMyOrderListBroadCast(){
		Intent intent = new Intent();
		intent.setAction(REFRESH_SETTING_MY_ORDER_LIST);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	
	/**
	 * 课程详情
	 */
	public static final String REFRESH_COURSE_DETAIL = "cn.teltaren.courselist.fragment.course.detail.refresh";
	/**
	 * 注册监听课程详情刷新
	 */
	public static void registerRefreshCourseDetail(Context context,BroadcastReceiver receiver){
		// getInstance resolves to the application-wide manager, so registering with an Activity
		// context still receives broadcasts sent through ProjectConfig.context.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		// The filter matches only REFRESH_COURSE_DETAIL, which has no build suffix, so this string
		// is the same in pad and phone builds.
		lbm.registerReceiver(receiver,new IntentFilter(REFRESH_COURSE_DETAIL));
	}
	
	
	
	/**
	 * 注销监听课程详情刷新
	 */
	public static void unRegisterRefreshCourseDetail(Context context,BroadcastReceiver receiver){
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		// unregisterReceiver removes every filter this receiver instance holds in the manager, not
		// only the course-detail one. Pass the same instance that was registered.
		lbm.unregisterReceiver(receiver);
	}
	
	
	/**
	 * 发送课程详情刷新
	 */
	public static void sendRefreshCourseDetail(){
		Intent intent = new Intent();
		// Receivers registered through registerRefreshCourseDetail get this broadcast.
		intent.setAction(REFRESH_COURSE_DETAIL);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	
	/**
	 * 刷新未读消息数量
	 */
	public static void sendRefreshMessageNewCount(){
		Intent intent = new Intent();
		intent.setAction(REFRESH_MESSAGE_NEW_COUNT);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	

	
	/**
	 * 重置上传管理UI
	 */
	public static void sendChangeToUploadManageMenu(){
		Intent intent = new Intent();
		intent.setAction(CHANGE_TO_UPLOAD_MANAGE_MENU);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}


	/**
	 * 下载页面刷新
	 */
	public static void sendRereshDownLoadBroadCast(){
		Intent intent = new Intent();
		intent.setAction(CHANGE_TO_DOWNLOAD_PAGE);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * 改变文本
	 */
	public static void sendRereshChangeTextBroadCast(String sketchId){
		Intent intent = new Intent();
		intent.setAction(REFRESH_MY_COURSE_LIST_CHANGESTATUSTEXT);
		// Only the sketch id is sent, under the literal key "sketchId", and on the status-text
		// action rather than the plain list refresh.
		intent.putExtra("sketchId", sketchId);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	
	/**
	 * 处理作业推送
	 */
	public static void sendHomeworkMsgHandleBroadCast(){
		Intent intent = new Intent();
		intent.setAction(HOMEWORK_MSG_HANDLE);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * 刷新作业列表
	 */
	public static void sendRereshHomeworkListBroadCast(){
		Intent intent = new Intent();
		intent.setAction(REFRESH_HOMEWORK_LIST);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	
	
	/**
	 * 更新主界面设置tab的提示
	 */
	public static void sendRereshSettingTabTipBroadCast(){
		Intent intent = new Intent();
		intent.setAction(MAIN_ACTIVITY_UPDATE_SETTING_TIP);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * 前台界面刷新
	 */
	public static void sendRereshForgroundUIBroadCast(){
		Intent intent = new Intent();
		intent.setAction(REFRESH_FOREGROUND_UI);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ProjectConfig.context);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	
}
