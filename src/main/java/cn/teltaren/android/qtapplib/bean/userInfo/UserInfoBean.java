/*
 * Holds one account of the logged-in user; it is passed between components as a Parcelable and
 * stored in a list of accounts. The Parcel constructor and writeToParcel must list all 28 fields
 * in the same order, each with the matching type of read and write. bind3rdInfo, the one nested
 * object, travels through Java serialization. setinituserinfo wipes the bean back to a logged-out
 * state without replacing the object, so every holder of the reference sees the reset.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp.Bind3rdInfo;

/**
 * One account of the logged-in user (a user may hold several roles). role 1 and 3 are teachers,
 * 2 and 4 students or parents; level 3 is a class admin. Getter names match the field names,
 * because the account list is saved with fastjson and read back with Gson.
 */
public class UserInfoBean implements Parcelable {
    /**
     * uid is text, while agoraUId below is a separate numeric id.
     */
    private String uid;
    private int role;
    private String name;
    private String nickname;
    private String headImg;
    /**
     * Two tokens are kept: access_token has a setter and can be replaced on a live bean, while
     * validToken has only a getter here.
     */
    private String access_token;
    private String validToken;
    private int level;
    /**
     * phone and mobile are separate fields, each with its own getter and setter.
     */
    private String phone;
    private String mobile;
    private String qq;
    private int sex;
    private String schoolCode;
    private String schoolName;
    private String provinceCode;
    private String provinceName;
    private String areaCode;
    private String areaName;
    /**
     * sectionId is numeric, as in SectionBean, while the grade is kept as a code and a name, both
     * in text.
     */
    private long sectionId;
    private String gradeCode;
    private String gradeName;
    /**
     * The teacher's grades, subjects and textbooks are each held as one string, not as a list.
     */
    private String teaGrades;
    private String teaSubjects;
    private String teaTextbooks;
    private long agoraUId;
    private String points;
    private String address;
    /**
     * This is the one field that is not a basic type; writeToParcel relies on Bind3rdInfo being
     * Serializable.
     */
    private Bind3rdInfo bind3rdInfo;

    public UserInfoBean() {
    }

    /**
     * Reads in the exact order of writeToParcel: strings with readString, role, level and sex with
     * readInt, and sectionId and agoraUId with readLong. A mismatch shifts every later value.
     */
    protected UserInfoBean(Parcel in) {
        uid = in.readString();
        role = in.readInt();
        name = in.readString();
        nickname = in.readString();
        headImg = in.readString();
        access_token = in.readString();
        validToken = in.readString();
        level = in.readInt();
        phone = in.readString();
        mobile = in.readString();
        qq = in.readString();
        sex = in.readInt();
        schoolCode = in.readString();
        schoolName = in.readString();
        provinceCode = in.readString();
        provinceName = in.readString();
        areaCode = in.readString();
        areaName = in.readString();
        sectionId = in.readLong();
        gradeCode = in.readString();
        gradeName = in.readString();
        teaGrades = in.readString();
        teaSubjects = in.readString();
        teaTextbooks = in.readString();
        agoraUId = in.readLong();
        points = in.readString();
        address = in.readString();
        // The cast matches what writeSerializable stored, and a null bind3rdInfo comes back as
        // null.
        bind3rdInfo = (Bind3rdInfo) in.readSerializable();
    }

    /**
     * The order here is the contract the Parcel constructor follows, so a new field must go into
     * both at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeInt(role);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(headImg);
        dest.writeString(access_token);
        dest.writeString(validToken);
        dest.writeInt(level);
        dest.writeString(phone);
        dest.writeString(mobile);
        dest.writeString(qq);
        dest.writeInt(sex);
        dest.writeString(schoolCode);
        dest.writeString(schoolName);
        dest.writeString(provinceCode);
        dest.writeString(provinceName);
        dest.writeString(areaCode);
        dest.writeString(areaName);
        dest.writeLong(sectionId);
        dest.writeString(gradeCode);
        dest.writeString(gradeName);
        dest.writeString(teaGrades);
        dest.writeString(teaSubjects);
        dest.writeString(teaTextbooks);
        dest.writeLong(agoraUId);
        dest.writeString(points);
        dest.writeString(address);
        dest.writeSerializable(bind3rdInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public int getRole() {
        return role;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        // Only part of the profile has setters: uid, role, name and validToken stay fixed once the
        // bean is built.
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getAccess_token() {
        return access_token;
    }

    /**
     * Lets a refreshed token be put in place on the existing account bean.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getValidToken() {
        return validToken;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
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

    public String getTeaGrades() {
        return teaGrades;
    }

    public void setTeaGrades(String teaGrades) {
        this.teaGrades = teaGrades;
    }

    public String getTeaSubjects() {
        return teaSubjects;
    }

    public void setTeaSubjects(String teaSubjects) {
        this.teaSubjects = teaSubjects;
    }

    public String getTeaTextbooks() {
        return teaTextbooks;
    }

    public void setTeaTextbooks(String teaTextbooks) {
        this.teaTextbooks = teaTextbooks;
    }

    public long getAgoraUId() {
        return agoraUId;
    }

    public void setAgoraUId(long agoraUId) {
        this.agoraUId = agoraUId;
    }

    /**
     * points and address can be set but have no getter here, so within this class they leave the
     * bean only through writeToParcel.
     */
    public void setPoints(String points) {
        this.points = points;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Bind3rdInfo getBind3rdInfo() {
        return bind3rdInfo;
    }

    public void setBind3rdInfo(Bind3rdInfo bind3rdInfo) {
        this.bind3rdInfo = bind3rdInfo;
    }

    /** The account as the debug pages show it; the tokens are left out. */
    @Override
    public String toString() {
        // Built by plain concatenation, so null fields print as null. mobile, qq, the codes and
        // the teacher fields are left out as well.
        return "UserInfoBean{" +
                "uid='" + uid + '\'' +
                ", role=" + role +
                ", name='" + name + '\'' +
                ", nickname='" + nickname + '\'' +
                ", phone='" + phone + '\'' +
                ", level=" + level +
                ", sex=" + sex +
                ", schoolName='" + schoolName + '\'' +
                ", areaName='" + areaName + '\'' +
                ", gradeName='" + gradeName + '\'' +
                '}';
    }

    /**
     * Resets the bean to the logged-out state: empty texts, no role and no level.
     */
    public void setinituserinfo() {
        // Texts become empty strings, not null, so code that reads them after logout gets ""
        // rather than null.
        uid = "";
        // role 0 matches none of the teacher or student roles, so role checks fail after the
        // reset.
        role = 0;
        name = "";
        nickname = "";
        headImg = "";
        access_token = "";
        validToken = "";
        // level 0 removes any class admin level.
        level = 0;
        phone = "";
        mobile = "";
        qq = "";
        sex = 0;
        schoolCode = "";
        schoolName = "";
        provinceCode = "";
        provinceName = "";
        areaCode = "";
        areaName = "";
        // The numeric ids go back to 0.
        sectionId = 0;
        gradeCode = "";
        gradeName = "";
        teaGrades = "";
        teaSubjects = "";
        teaTextbooks = "";
        agoraUId = 0;
        points = "";
        address = "";
        // The nested object is the one field reset to null rather than to an empty value.
        bind3rdInfo = null;
    }
}
