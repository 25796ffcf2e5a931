/*
 * Response bean that adds two course counters and an assistant phone number to BaseResp. The
 * fields are private and are reached only through getters and setters.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class StudyInfoResp extends BaseResp {

    private int courseCount;

    private int pastCourseCount;

    //学管师手机号
    private String assistantPhone;

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public int getPastCourseCount() {
        return pastCourseCount;
    }

    public void setPastCourseCount(int pastCourseCount) {
        this.pastCourseCount = pastCourseCount;
    }

    public String getAssistantPhone() {
        return assistantPhone;
    }

    public void setAssistantPhone(String assistantPhone) {
        this.assistantPhone = assistantPhone;
    }

    /**
     * Prints only the three fields declared here, with the phone number quoted; no superclass
     * toString is called.
     */
    @Override
    public String toString() {
        return "StudyInfoResp{" +
                "courseCount=" + courseCount +
                ", pastCourseCount=" + pastCourseCount +
                ", assistantPhone='" + assistantPhone + '\'' +
                '}';
    }
}
