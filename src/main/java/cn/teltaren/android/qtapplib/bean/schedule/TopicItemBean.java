package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * A course of a topic list. The app reads no field of it.
 */
public class TopicItemBean {
}
