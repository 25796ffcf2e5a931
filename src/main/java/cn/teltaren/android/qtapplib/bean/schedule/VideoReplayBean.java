package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * A replay video of a course; the app only logs it.
 */
public class VideoReplayBean {
}
