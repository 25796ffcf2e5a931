/*
 * ORMLite row for one chat message, with every field as its own column of the MessageBean table.
 * All values except role are text, the times and the type code included, so comparing or sorting
 * them needs parsing first.
 */
package cn.teltaren.android.qtapplib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A classroom chat message. msgtype "1" is text, "5" and "6" are mute commands; recDt and dt are millisecond times as text.
 */
@DatabaseTable(tableName = "MessageBean")
public class MessageBean extends BaseBean {
    /**
     * As strings, times sort wrongly, e.g. "9" sorts after "10"; parse them to long before
     * ordering.
     */
    @DatabaseField
    private String recDt;
    @DatabaseField
    private String content;
    @DatabaseField
    private String displayName;
    /**
     * Held as text, so the type is compared as a string, e.g. "1".equals(msgtype), not as a
     * number.
     */
    @DatabaseField
    private String msgtype;
    @DatabaseField
    private String userid;
    @DatabaseField
    private String useruri;
    @DatabaseField
    private String dt;
    @DatabaseField
    private String imageurl;
    /**
     * An int column, so a message whose role was never set stores 0.
     */
    @DatabaseField
    private int role;

    public String getRecDt() {
        return recDt;
    }

    public void setRecDt(String recDt) {
        this.recDt = recDt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUseruri() {
        return useruri;
    }

    public void setUseruri(String useruri) {
        this.useruri = useruri;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
