/*
 * Holds one video on/off change of a media channel member; uid and muted start as 0 and false.
 */
package cn.teltaren.android.qtapplib.bean;

/**
 * A media channel member turned its video off or on. roleId is -1 when the role is unknown.
 */
public class MuteVideoBean {
    private int uid;
    private boolean muted;
    /**
     * Starts at -1 so an unset role can be told apart from role 0.
     */
    private int roleId = -1;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }
}
