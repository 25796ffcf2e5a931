/*
 * ORMLite row pairing a course id with a page index. OlineBean.queryLastPage takes the first row
 * the helper returns for a course and uses the page only when it is below the page count.
 */
package cn.teltaren.android.qtapplib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The courseware page a course was last left on.
 */
@DatabaseTable(tableName = "LastPageBean")
public class LastPageBean extends BaseBean {
    @DatabaseField
    private String courseid;
    @DatabaseField
    private int pageid;

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public int getPageid() {
        return pageid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }
}
