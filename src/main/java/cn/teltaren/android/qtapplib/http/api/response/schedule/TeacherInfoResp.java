/*
 * Holds a teacher's profile for a response and lets it pass through an Android Parcel. The Parcel
 * constructor and writeToParcel move the ten fields declared here in one fixed order, and CREATOR
 * ties them together for the framework. Nothing from BaseResp goes into the parcel. The only
 * declared constructor takes a Parcel, so there is no no-argument constructor.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class TeacherInfoResp extends BaseResp implements Parcelable {

    /**
     * 老师ID
     */
    private String teaId;
    /**
     * 老师名字
     */
    private String teaName;
    /**
     * 老师头像
     */
    private String teaHeadImg;
    /**
     * 老师评分
     */
    private String teaRate;
    /**
     * 粉丝数量
     */
    private int fans;
    /**
     * 学生数量
     */
    private int students;
    /**
     * 老师简介
     */
    private String description;
    /**
     * 是否关注老师
     */
    private int isFollowing;

    /**
     * 一对一课程数量
     */
    private int onceLessonCount;

    /**
     * 一对多课程数量
     */
    private int multiLessonCount;


    public String getTeaId() {
        return teaId;
    }

    public void setTeaId(String teaId) {
        this.teaId = teaId;
    }

    public String getTeaName() {
        return teaName;
    }

    public void setTeaName(String teaName) {
        this.teaName = teaName;
    }

    public String getTeaHeadImg() {
        return teaHeadImg;
    }

    public void setTeaHeadImg(String teaHeadImg) {
        this.teaHeadImg = teaHeadImg;
    }

    /**
     * The rating is kept as a String, so a caller comparing ratings must parse it first.
     */
    public String getTeaRate() {
        return teaRate;
    }

    public void setTeaRate(String teaRate) {
        this.teaRate = teaRate;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getStudents() {
        return students;
    }

    public void setStudents(int students) {
        this.students = students;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(int isFollowing) {
        this.isFollowing = isFollowing;
    }

    public int getOnceLessonCount() {
        return onceLessonCount;
    }

    public void setOnceLessonCount(int onceLessonCount) {
        this.onceLessonCount = onceLessonCount;
    }

    public int getMultiLessonCount() {
        return multiLessonCount;
    }

    public void setMultiLessonCount(int multiLessonCount) {
        this.multiLessonCount = multiLessonCount;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: four strings, two ints,
     * a string, then three ints. Swapping any pair would hand one field's bytes to another, and a
     * string and an int in the wrong place would misread the rest of the data.
     */
    protected TeacherInfoResp(Parcel in) {
        teaId = in.readString();
        teaName = in.readString();
        teaHeadImg = in.readString();
        teaRate = in.readString();
        fans = in.readInt();
        students = in.readInt();
        // The description is read here, between students and isFollowing, matching where
        // writeToParcel puts it, not where it sits among the fields.
        description = in.readString();
        isFollowing = in.readInt();
        onceLessonCount = in.readInt();
        multiLessonCount = in.readInt();
    }

    /**
     * Writes the ten declared fields in the order the Parcel constructor reads them back. flags is
     * ignored. A null String is written as null and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teaId);
        dest.writeString(teaName);
        dest.writeString(teaHeadImg);
        dest.writeString(teaRate);
        dest.writeInt(fans);
        dest.writeInt(students);
        dest.writeString(description);
        dest.writeInt(isFollowing);
        dest.writeInt(onceLessonCount);
        dest.writeInt(multiLessonCount);
    }

    /**
     * Returns 0 because the class holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses this to rebuild instances from a Parcel, and to size arrays of them,
     * through the protected constructor.
     */
    public static final Creator<TeacherInfoResp> CREATOR = new Creator<TeacherInfoResp>() {
        @Override
        public TeacherInfoResp createFromParcel(Parcel in) {
            return new TeacherInfoResp(in);
        }

        @Override
        public TeacherInfoResp[] newArray(int size) {
            return new TeacherInfoResp[size];
        }
    };
}
