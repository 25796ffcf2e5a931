/*
 * ORMLite row class: each annotated field is a column of the CoursePictureBean table, and ORMLite
 * fills the fields through reflection. This needs the no-argument constructor that Java supplies
 * here, so adding another constructor means writing one out.
 */
package cn.teltaren.android.qtapplib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A picture added to a course's courseware: its local file, its uploaded url and its page.
 */
@DatabaseTable(tableName = "CoursePictureBean")
public class CoursePictureBean extends BaseBean {
    @DatabaseField
    private String courseid;
    @DatabaseField
    private String localurl;
    @DatabaseField
    private String weburl;
    /**
     * An int column, so a row whose page was never set stores 0.
     */
    @DatabaseField
    private int page;

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getLocalurl() {
        return localurl;
    }

    public void setLocalurl(String localurl) {
        this.localurl = localurl;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
