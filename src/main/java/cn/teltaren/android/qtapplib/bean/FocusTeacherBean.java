package cn.teltaren.android.qtapplib.bean;

/**
 * A teacher the user follows. The app reads no field of it.
 */
public class FocusTeacherBean {
}
