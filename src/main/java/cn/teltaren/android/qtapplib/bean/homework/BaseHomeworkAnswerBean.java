/*
 * Plain holder for one answer page's picture reference and its description, both read and replaced
 * through setters.
 */
package cn.teltaren.android.qtapplib.bean.homework;

/**
 * One page of a homework answer being submitted: a picture (local path, then its uploaded key)
 * and its description.
 */
public class BaseHomeworkAnswerBean {
    private String picUrl;
    private String picDesc;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicDesc() {
        return picDesc;
    }

    /**
     * picDesc stays null until it is set; nothing here supplies a default.
     */
    public void setPicDesc(String picDesc) {
        this.picDesc = picDesc;
    }
}
