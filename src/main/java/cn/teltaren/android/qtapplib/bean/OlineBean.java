package cn.teltaren.android.qtapplib.bean;

import android.view.MotionEvent;

import cn.teltaren.android.qtapplib.adapter.PreViewListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * State of one classroom screen: the pages (assistant, teacher, draft and picture coursewares, in
 * that order, one page index across all), the lesson, and the stroke being drawn or received.
 */
public class OlineBean {
    // the stroke: the other side's previous point and shape corners, the local touch
    private float peerPreX;
    private float peerPreY;
    private float sx;
    private float sy;
    private float endx;
    private float endy;
    private int action_mode;
    private float startX;
    private float startY;
    private float preX;
    private float preY;
    private float dragY;
    private boolean canSendDoodleData = true;
    private boolean doubleTouch;
    private MotionEvent motionEvent;
    // pages
    private int curPage;
    private int currentType = 1;
    private List<String> teacherCoursewaresUrls = new ArrayList<String>();
    private List<String> assistantCoursewaresUrls = new ArrayList<String>();
    private List<String> draftUrls = new ArrayList<String>();
    private List<String> pictureCoursewaresUrls = new ArrayList<String>();
    private int teacherCoursewaresSelection;
    private int assistantCourseWaresSelection;
    private int draftSelection;
    private int pictureSelection;
    private boolean firstSelectPage = true;
    private boolean courseWareReady;
    private PreViewListAdapter preViewListAdapter;
    // the lesson
    private String classroomId;
    private int stepStatus;
    private int currentLessonState;
    private boolean lessonOn;
    private long timeBeforeLesson = -1L;
    private boolean doodleEnable = true;
    private boolean audioOpenOnce;
    private boolean noticeClose;

    public float getPeerPreX() { return peerPreX; }
    public void setPeerPreX(float peerPreX) { this.peerPreX = peerPreX; }
    public float getPeerPreY() { return peerPreY; }
    public void setPeerPreY(float peerPreY) { this.peerPreY = peerPreY; }
    public float getSx() { return sx; }
    public void setSx(float sx) { this.sx = sx; }
    public float getSy() { return sy; }
    public void setSy(float sy) { this.sy = sy; }
    public float getEndx() { return endx; }
    public void setEndx(float endx) { this.endx = endx; }
    public float getEndy() { return endy; }
    public void setEndy(float endy) { this.endy = endy; }
    public int getAction_mode() { return action_mode; }
    public void setAction_mode(int action_mode) { this.action_mode = action_mode; }
    public float getStartX() { return startX; }
    public void setStartX(float startX) { this.startX = startX; }
    public float getStartY() { return startY; }
    public void setStartY(float startY) { this.startY = startY; }
    public void setPreX(float preX) { this.preX = preX; }
    public void setPreY(float preY) { this.preY = preY; }
    public float getDragY() { return dragY; }
    public void setDragY(float dragY) { this.dragY = dragY; }
    public boolean isCanSendDoodleData() { return canSendDoodleData; }
    public void setCanSendDoodleData(boolean canSendDoodleData) { this.canSendDoodleData = canSendDoodleData; }
    public boolean ismDoubleTouch() { return doubleTouch; }
    public void setDoubleTouch(boolean doubleTouch) { this.doubleTouch = doubleTouch; }
    public void setMotionEvent(MotionEvent motionEvent) { this.motionEvent = motionEvent; }

    public int getCurPage() { return curPage; }
    public void setCurPage(int curPage) { this.curPage = curPage; }
    public int getCurrentType() { return currentType; }
    public void setCurrentType(int currentType) { this.currentType = currentType; }
    public List<String> getTeacherCoursewaresUrls() { return teacherCoursewaresUrls; }
    public List<String> getAssistantCoursewaresUrls() { return assistantCoursewaresUrls; }
    public List<String> getDraftUrls() { return draftUrls; }
    public List<String> getPictureCoursewaresUrls() { return pictureCoursewaresUrls; }
    public int getTeacherCoursewareSize() { return teacherCoursewaresUrls.size(); }
    public int getAssistantCourseWareSize() { return assistantCoursewaresUrls.size(); }
    public int getDraftSize() { return draftUrls.size(); }
    public int getPictureCoursewareSize() { return pictureCoursewaresUrls.size(); }
    public int getAllCourseWareSize() { return getAllCoursewaresUrls().size(); }

    /** Every page in page-index order. */
    public List<String> getAllCoursewaresUrls() {
        List<String> all = new ArrayList<String>(assistantCoursewaresUrls);
        all.addAll(teacherCoursewaresUrls);
        all.addAll(draftUrls);
        all.addAll(pictureCoursewaresUrls);
        return all;
    }

    public int getTeacherCoursewaresSelection() { return teacherCoursewaresSelection; }
    public void setTeacherCoursewaresSelection(int selection) { this.teacherCoursewaresSelection = selection; }
    public int getAssistantCourseWaresSelection() { return assistantCourseWaresSelection; }
    public void setAssistantCourseWaresSelection(int selection) { this.assistantCourseWaresSelection = selection; }
    public int getDraftSelection() { return draftSelection; }
    public void setDraftSelection(int draftSelection) { this.draftSelection = draftSelection; }
    public int getPictureSelection() { return pictureSelection; }
    public void setPictureSelection(int pictureSelection) { this.pictureSelection = pictureSelection; }

    /** The selected page of a kind as a position in that kind's own list. */
    public int getPositionOnAdatperByType(int type) {
        int assistant = getAssistantCourseWareSize();
        int teacher = getTeacherCoursewareSize();
        switch (type) {
            case 2:
                return assistantCourseWaresSelection;
            case 3:
                return draftSelection - assistant - teacher;
            case 4:
                return pictureSelection - assistant - teacher - getDraftSize();
            default:
                return teacherCoursewaresSelection - assistant;
        }
    }

    public boolean ismFirstSelectPage() { return firstSelectPage; }
    public void setFirstSelectPage(boolean firstSelectPage) { this.firstSelectPage = firstSelectPage; }
    public boolean isCourseWareReady() { return courseWareReady; }
    public void setCourseWareReady(boolean courseWareReady) { this.courseWareReady = courseWareReady; }
    public PreViewListAdapter getPreViewListAdapter() { return preViewListAdapter; }
    public void setPreViewListAdapter(PreViewListAdapter adapter) { this.preViewListAdapter = adapter; }

    public String getClassroomId() { return classroomId; }
    public void setClassroomId(String classroomId) { this.classroomId = classroomId; }
    public void setStepStatus(int stepStatus) { this.stepStatus = stepStatus; }
    public int getCurrentLessonState() { return currentLessonState; }
    public void setCurrentLessonState(int currentLessonState) { this.currentLessonState = currentLessonState; }
    public boolean isLessonOn() { return lessonOn; }
    public void setLessonOn(boolean lessonOn) { this.lessonOn = lessonOn; }
    /** Milliseconds left before the lesson starts; negative once it has. */
    public long getTimeBeforeLesson() { return timeBeforeLesson; }
    public void setTimeBeforeLesson(long timeBeforeLesson) { this.timeBeforeLesson = timeBeforeLesson; }
    public void setDoodleEnable(boolean doodleEnable) { this.doodleEnable = doodleEnable; }
    public void setAudioOpenOnce(boolean audioOpenOnce) { this.audioOpenOnce = audioOpenOnce; }
    public void setNoticeClose(boolean noticeClose) { this.noticeClose = noticeClose; }

    /** Name prefix of the pictures this classroom sends. */
    public String getSendImagePrefix() { return "class_" + classroomId; }
}
