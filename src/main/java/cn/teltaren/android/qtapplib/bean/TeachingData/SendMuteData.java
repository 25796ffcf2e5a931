package cn.teltaren.android.qtapplib.bean.TeachingData;

/**
 * 课堂禁音
 */

public class SendMuteData {
}
