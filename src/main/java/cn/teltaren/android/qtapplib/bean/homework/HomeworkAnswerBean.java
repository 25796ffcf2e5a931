/*
 * Holds one answer page and, through the ORMLite annotations, also serves as a row of the
 * HomeworkAnswerBean table, with one column per annotated field. Only the correction fields,
 * remarkPicUrl and checked, have setters, so the teacher's result can be written onto a cached
 * page.
 */
package cn.teltaren.android.qtapplib.bean.homework;

import cn.teltaren.android.qtapplib.bean.BaseBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A submitted answer page of a homework, as the server returns it and as it is cached.
 * checked is the teacher's verdict (0 not corrected yet); remarkPicUrl is the teacher's marked-up
 * picture.
 */
@DatabaseTable(tableName = "HomeworkAnswerBean")
public class HomeworkAnswerBean extends BaseBean {
    /**
     * id is a plain column and is not declared as ORMLite's id field, so the annotation alone
     * gives it no key role.
     */
    @DatabaseField
    private String id;
    @DatabaseField
    private String homeworkId;
    @DatabaseField
    private String picUrl;
    @DatabaseField
    private String picDesc;
    @DatabaseField
    private String remarkPicUrl;
    @DatabaseField
    private int checked;

    public String getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicDesc() {
        return picDesc;
    }

    public String getRemarkPicUrl() {
        return remarkPicUrl;
    }

    public void setRemarkPicUrl(String remarkPicUrl) {
        this.remarkPicUrl = remarkPicUrl;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
