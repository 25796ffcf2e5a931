package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * A home page banner item. The app reads no field of it.
 */
public class BannerBean {
}
