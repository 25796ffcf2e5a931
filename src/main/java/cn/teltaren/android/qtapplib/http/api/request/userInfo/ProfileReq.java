/*
 * Holds a profile edit: nickname, sex, head image, phone, qq, and the province, city, school and
 * grade each as a code with its display name. Unlike most requests it has getters as well as
 * setters, so a built request can be read back, such as its type.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

/**
 * Profile change; type tells which part changed (0 the profile page, 1 the head image).
 */
public class ProfileReq extends BaseReq {
    /**
     * type is an int that defaults to 0, the profile page case in the class comment, so a request
     * whose setType is never called counts as a profile page change.
     */
    private int type;
    private String nickname;
    /**
     * sex is an int code that is 0 when never set.
     */
    private int sex;
    /**
     * headImage is a string; when type marks a head image change, this is the field that carries
     * it.
     */
    private String headImage;
    private String phone;
    private String qq;
    /**
     * Province, city, school and grade each come as a code plus a name. The setters are
     * independent, so a caller must set both halves to keep them matching.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String schoolCode;
    private String schoolName;
    private String gradeCode;
    private String gradeName;

    /**
     * Returns the type last set, or 0 if setType was never called.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
