/*
 * Holds one course series with its title, codes, lesson counts and the names, head images and
 * phone of the people in it; every field is read-only except courseCount.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * A course series (sketch) with its people and lesson counts.
 */
public class Sketch1V1DetailResp extends BaseResp {
    private String title;
    /**
     * status and sketchType are raw codes whose meanings are not defined in this class.
     */
    private int status;
    private int sketchType;
    private int courseCount;
    private int pastCourseCount;
    private String teaName;
    private String teaHeadImg;
    private String stuName;
    private String stuHeadImg;
    private String assistantName;
    private String assistantHeadImg;
    private String assistantPhone;

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public int getSketchType() {
        return sketchType;
    }

    public int getCourseCount() {
        return courseCount;
    }

    /**
     * The only setter, so courseCount can be overwritten after the answer arrives while
     * pastCourseCount stays as received; nothing here keeps pastCourseCount at or below it.
     */
    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public int getPastCourseCount() {
        return pastCourseCount;
    }

    public String getTeaName() {
        return teaName;
    }

    public String getTeaHeadImg() {
        return teaHeadImg;
    }

    public String getStuName() {
        return stuName;
    }

    public String getStuHeadImg() {
        return stuHeadImg;
    }

    public String getAssistantName() {
        return assistantName;
    }

    public String getAssistantHeadImg() {
        return assistantHeadImg;
    }

    public String getAssistantPhone() {
        return assistantPhone;
    }

    /**
     * Leaves out the head-image URLs and assistantPhone, so text made from it carries names, codes
     * and counts but no phone number.
     */
    @Override
    public String toString() {
        return "Sketch1V1DetailResp{" +
                "title='" + title + '\'' +
                ", status=" + status +
                ", sketchType=" + sketchType +
                ", courseCount=" + courseCount +
                ", pastCourseCount=" + pastCourseCount +
                ", teaName='" + teaName + '\'' +
                ", stuName='" + stuName + '\'' +
                ", assistantName='" + assistantName + '\'' +
                '}';
    }
}
