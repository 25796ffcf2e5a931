package cn.teltaren.android.qtapplib.agora.constant;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * agora 相关数据的appid等配置
 */
public class AgoraConstant {

    // 声网appid
    public static String appId = ProjectConfig.AGORA_APP_ID;
    // 声网相关秘钥
    public static String appCertificate = ProjectConfig.AGORA_APP_CERTIFICATE;
    // 老师uId
    public static int TeacherUid = 123456;
}
