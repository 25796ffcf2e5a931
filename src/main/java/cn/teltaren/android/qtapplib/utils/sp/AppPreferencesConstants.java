/*
 * Key names for the app-wide store in AppPreferences, plus the name of its file. The string values
 * are what is saved on disk, so renaming one loses data saved under it. GUIDE_APP is only a
 * prefix: AppPreferences appends a version code to it, so each version gets its own key.
 */
package cn.teltaren.android.qtapplib.utils.sp;

public interface AppPreferencesConstants {
    /**
     * 功能介绍界面显示状态
     */
    String GUIDE_APP = "guide_app";
    /**
     * 是否登录完成
     */
    String LOGIN_COMPLETE = "login_complete";				// 是否登录完成
    /**
     * 是否删掉数据库
     */
    String IS_DATABASES_DELETED = "is_databases_deleted";		// 是否删掉数据库
    /**
     * 省市区选中信息
     */
    String PROVINCES_STATE = "provinces_state";


    /**
     * 帐号
     */
    String ACCOUNT_ID = "account_id";

    /**
     * 密码
     */
    String PASSWORLD = "passworld";

    /**
     * 选择帐号
     */
    String SELECTED_USER_INDEX = "selected_user_index";			// 选中用户角色索引

    /**
     * 用户的帐号信息
     */
    String USER_INFO = "user_info";							// 用户信息


    /**
     * The file name that AppPreferences passes to getSharedPreferences; changing it starts the app
     * from an empty store.
     */
    String TELTAREN_SHAREDPREFERENCE = "teltaren_sharepreference";

    /**
     * 缓存IM用户信息
     */
    String USER_IM_INFO = "user_im_info";							// IM用户信息
    /**
     * 记录手机主进程可申请最大内存
     */
    String MAIN_PROCESS_MAX_MEMORY = "main_process_max_memory";		// 记录手机主进程可申请最大内存

    /**
     * 自定义统计用户信息
     */
    String USER_INFO_COUSTOM_EVENT = "coustom_event_user_info";		// 自定义统计用户信息
    String USER_INFO_COUSTOM_EVENT_TS = "coustom_event_user_info_ts";// 记录用户信息上传成功时间
    /**
     * 帐号类型
     */
    String PLATFORM_TYPE = "platform_type";
    /**
     * 帐号唯一标识
     */
    String PLATFORM_OPENID = "platform_openid";
    /**
     * 记录通知的ID
     */
    String NOTICE_ID = "notice_id";
    String TXT_NOTICE_ID = "txt_notice_id";

    String DATA_BEAN = "databean";

    String IMG_URL = "img_url";

    String AD_URL = "ad_url";

    String DURATION = "duration";

    String CAN_SKIP = "can_skip";

    String APP_OPEN_TIME = "app_open_time";
}
