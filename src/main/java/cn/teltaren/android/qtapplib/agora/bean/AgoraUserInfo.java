/*
 * Packs the current user's profile into a one-line Base64 string of Gson JSON and unpacks such
 * strings back into objects. setAgoraUserInfo copies the fields from UserInfoHelper.
 * getAgoraUserInfoStr and objectTojson both serialize with Gson and then Base64 without line
 * wraps. getAgoraUserInfo reverses that.
 */
package cn.teltaren.android.qtapplib.agora.bean;

import android.util.Base64;

import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * 声网自定义信息
 */
public class AgoraUserInfo {
    private String uid;             //用户ID
    private String name;            //姓名（取昵称，昵称为空取name）
    private int role;               //角色
    private String headimg; //头像
    private String schoolCode;      //学校编号
    private long agoraUId;
    /**
     * setAgoraUserInfo never fills this field, so a fresh instance serializes level 0; only
     * setLevel or setDefaultUserinfo change it.
     */
    private int level;
    /**
     * Reads UserInfoHelper.getUserInfo() anew for each field. level is left untouched.
     */
    public void setAgoraUserInfo() {
        name = UserInfoHelper.getUserInfo().getNickname();
        if (name == null || name.length() == 0) {
            name = UserInfoHelper.getUserInfo().getName();
        }
        role = UserInfoHelper.getUserInfo().getRole();
        headimg = UserInfoHelper.getUserInfo().getHeadImg();
        schoolCode = UserInfoHelper.getUserInfo().getSchoolCode();
        uid = UserInfoHelper.getUserInfo().getUid();
        agoraUId = UserInfoHelper.getUserInfo().getAgoraUId();
    }

    /**
     * Ignores this instance and decodes a string made by getAgoraUserInfoStr or objectTojson:
     * Base64 to UTF-8 text, then Gson. Returns null if the charset lookup fails. Malformed Base64
     * throws IllegalArgumentException from Base64.decode, which is not caught here.
     */
    public AgoraUserInfo getAgoraUserInfo(String testStr) {
        Gson gson = new Gson();
        AgoraUserInfo info = null;
        try {
            info = gson.fromJson(new String(Base64.decode(testStr, Base64.NO_WRAP), "utf-8"), AgoraUserInfo.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return info;
    }

    public String getAgoraUserInfoStr(){
     Gson gson = new Gson();
     // Serializes a new instance built from UserInfoHelper, so this object's own field values
     // never appear in the result.
     AgoraUserInfo info = new AgoraUserInfo();
     info.setAgoraUserInfo();
   String   testStr = Base64.encodeToString(gson.toJson(info).getBytes(), Base64.NO_WRAP);
        return testStr;
    }
    public String objectTojson(AgoraUserInfo info) {
        Gson gson = new Gson();
        String testStr = Base64.encodeToString(gson.toJson(info).getBytes(), Base64.NO_WRAP);
        return testStr;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getAgoraUId() {
        return agoraUId;
    }

    public void setAgoraUId(long agoraUId) {
        this.agoraUId = agoraUId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
    /**
     * Blanks the display fields and sets level 1, while uid, role and agoraUId keep their values.
     */
    public void setDefaultUserinfo(){
        setName("");
        setSchoolCode("");
        setHeadimg("");
        setLevel(1);
    }
}
