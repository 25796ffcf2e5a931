/*
 * Carries the signed-in user's profile as read-only fields: contact details, region, school and
 * grade as separate code and name strings, points, ids, and a nested third-party binding.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.io.Serializable;

/**
 * The signed-in user's details; the teacher fields hold comma-separated names.
 */
public class UserDetailResp extends BaseResp {
    /**
     * Nothing here guarantees a value, so check for null before calling getType.
     */
    private Bind3rdInfo bind3rdInfo;
    private String teaGrades;
    private String teaSubjects;
    private String teaTextbooks;
    private String qq;
    private String mobile;
    /**
     * sex is a raw int code, 0 when absent.
     */
    private int sex;
    private String nickname;
    /**
     * points is text, not a number, so any arithmetic on it needs parsing first.
     */
    private String points;
    /**
     * Each code and its name come as separate strings, and nothing here checks that they agree.
     */
    private String provinceCode;
    private String provinceName;
    private String areaCode;
    private String areaName;
    private String schoolCode;
    private String schoolName;
    /**
     * sectionId and agoraUId are longs, so ids beyond the int range fit without overflow.
     */
    private long sectionId;
    private String gradeCode;
    private String gradeName;
    private String address;
    private long agoraUId;

    public Bind3rdInfo getBind3rdInfo() {
        return bind3rdInfo;
    }

    public String getTeaGrades() {
        return teaGrades;
    }

    public String getTeaSubjects() {
        return teaSubjects;
    }

    public String getTeaTextbooks() {
        return teaTextbooks;
    }

    public String getQq() {
        return qq;
    }

    public String getMobile() {
        return mobile;
    }

    public int getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPoints() {
        return points;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public long getSectionId() {
        return sectionId;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getAddress() {
        return address;
    }

    public long getAgoraUId() {
        return agoraUId;
    }

    /**
     * The third-party account bound to the user: type 1 WeChat, 2 QQ, 3 Weibo.
     */
    public static class Bind3rdInfo implements Serializable {
        /**
         * Because it is Serializable, this object can go into an Intent or Bundle on its own,
         * while UserDetailResp itself does not implement Serializable.
         */
        private int type;

        public int getType() {
            return type;
        }
    }
}
