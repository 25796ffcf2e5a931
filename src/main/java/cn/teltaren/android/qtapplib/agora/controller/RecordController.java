package cn.teltaren.android.qtapplib.agora.controller;

/**
 * 控制声网 录制
 */

public class RecordController {
    /**
     * 录制key
     */
    public static String recordingKey;

    /**
     * 录制文件保存地址
     */
    public static String recordsavepath;

}
