package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * One lesson in a series course's directory. The app reads no field of it.
 */
public class SeriesCourseDirectoryBean {
}
