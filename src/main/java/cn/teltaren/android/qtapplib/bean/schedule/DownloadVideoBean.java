package cn.teltaren.android.qtapplib.bean.schedule;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * The download address of a course video; the app only logs it.
 */
public class DownloadVideoBean extends BaseResp {
}
