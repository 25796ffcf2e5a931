/*
 * Mutable per-user record kept in public fields: an Agora user id, display name, role, avatar URL,
 * mute state, uid, school code and level, with string key constants declared alongside.
 */
package cn.teltaren.android.qtapplib.bean;

public class ConfUserUri {

    public long agoraUId;  //Agora的用户id
    public String username = "";
    public int roleid = -1 ;
    public String avatarUrl = "";
    /**
     * Starts at UN_MUTE (0); MUTE (1) is the only other value defined here, and nothing in the
     * class checks it.
     */
    public int muteStatus = UN_MUTE;

    public static final String KEY_UID = "uid";
    public static final String KEY_NAME = "name";
    public static final String KEY_ROLE = "role";
    public static final String KEY_HEADIMG = "headImg";
    public static final String KEY_SCHOOLCODE = "schoolCode";
    public static final String KEY_LEVEL = "level";
    public static final int MUTE = 1;
    public static final int UN_MUTE = 0;
    public String uid;
    public String schoolcode;
    public int level;


    public ConfUserUri(){

    }

    public ConfUserUri(String username, int roleId, String headImgUrl) {
        this.username = username;
        this.roleid = roleId;
        this.avatarUrl = headImgUrl;
    }
}
