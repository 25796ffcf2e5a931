/*
 * State holder for one classroom screen, plus the bookkeeping of pages that share a single page
 * index. getCourseWares fetches the lesson's coursewares and rebuilds every page map. It records
 * where each kind starts in the shared index, starts the downloads and then tells the loading
 * callback. setCurrentTypeAndSelection and getPositionOnAdatperByType convert between that index
 * and a kind plus position. queryLastPage must run after the pages are loaded, since it checks the
 * stored page against their count.
 */
package cn.teltaren.android.qtapplib.bean;

import android.app.Activity;
import android.view.MotionEvent;

import cn.teltaren.android.qtapplib.adapter.PreViewListAdapter;
import cn.teltaren.android.qtapplib.course.DataRepoPresenter;
import cn.teltaren.android.qtapplib.datamanager.CoursePictureDbHelper;
import cn.teltaren.android.qtapplib.datamanager.LastPageDbHelper;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.download.CoursewareDownloader;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.Course1V1ApiImpl;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares1V1Resp;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.justalk.DoodleToolController;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
    /**
     * Starts true, so strokes may be sent until a caller turns this off.
     */
    private boolean canSendDoodleData = true;
    private boolean doubleTouch;
    private MotionEvent motionEvent;
    // pages
    private int curPage;
    /**
     * 1 is the teacher kind, so the screen starts on teacher pages.
     */
    private int currentType = 1;
    /**
     * The per-kind maps are keyed 0..n-1 within their kind, and the TreeMap keeps them in key
     * order.
     */
    private Map<Integer, String> teacherCoursewaresUrls = new TreeMap<Integer, String>();
    private Map<Integer, String> assistantCoursewaresUrls = new TreeMap<Integer, String>();
    private Map<Integer, String> draftUrls = new TreeMap<Integer, String>();
    private Map<Integer, String> pictureCoursewaresUrls = new TreeMap<Integer, String>();
    /**
     * Keyed 0..total-1 across all kinds: assistant pages first, then teacher, the ten drafts, then
     * pictures.
     */
    private Map<Integer, String> allCoursewaresUrls = new TreeMap<Integer, String>();
    /**
     * Same keys as pictureCoursewaresUrls: the index among the pictures.
     */
    private Map<Integer, String> pictureCoursewaresWebUrls = new TreeMap<Integer, String>();
    private Map<Integer, CoursePictureBean> coursePictureList = new HashMap<Integer, CoursePictureBean>();
    private Coursewares teacherCourseWares;
    private Coursewares assistantCourseWares;
    private Coursewares pictureCourseWares;
    /**
     * The selections hold the shared page index, not a position in the kind's own list; e.g. with
     * 3 assistant pages, the first teacher page is 3.
     */
    private int teacherCoursewaresSelection;
    private int assistantCourseWaresSelection;
    private int draftSelection;
    private int pictureSelection;
    private boolean firstSelectPage = true;
    /**
     * True only after getCourseWares has succeeded, until cleanVariable runs.
     */
    private boolean courseWareReady;
    private PreViewListAdapter preViewListAdapter;
    // the lesson
    private String classroomId;
    private int stepStatus;
    private int currentLessonState;
    private boolean lessonOn;
    /**
     * Starts at -1, the value cleanVariable puts back.
     */
    private long timeBeforeLesson = -1L;
    private boolean doodleEnable = true;
    private boolean audioOpenOnce;
    private boolean noticeClose;
    // loading and storage
    private DataRepoPresenter.CoursewareLoadingCallback coursewareLoadingCallback;
    private DataRepoPresenter.CoursewareLoadingCallback queryLastpageInterface;
    private CoursePictureDbHelper coursePictureDbHelper;
    /**
     * Set by callers; without lastPageDbHelper, queryLastPage leaves the current page alone.
     */
    private LastPageDbHelper lastPageDbHelper;
    private UploadVideoDbHelper uploadVideoDbHelper;
    private DoodleToolController doodleTools;
    private String picLocalUrl;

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

    /**
     * The shared page index shown now; queryLastPage may move it.
     */
    public int getCurPage() { return curPage; }
    public void setCurPage(int curPage) { this.curPage = curPage; }
    public int getCurrentType() { return currentType; }
    public void setCurrentType(int currentType) { this.currentType = currentType; }
    public Map<Integer, String> getTeacherCoursewaresUrls() { return teacherCoursewaresUrls; }
    public Map<Integer, String> getAssistantCoursewaresUrls() { return assistantCoursewaresUrls; }
    public Map<Integer, String> getDraftUrls() { return draftUrls; }
    public Map<Integer, String> getPictureCoursewaresUrls() { return pictureCoursewaresUrls; }
    public int getTeacherCoursewareSize() { return teacherCoursewaresUrls.size(); }
    public int getAssistantCourseWareSize() { return assistantCoursewaresUrls.size(); }
    public int getDraftSize() { return draftUrls.size(); }
    public int getPictureCoursewareSize() { return pictureCoursewaresUrls.size(); }
    /**
     * The total page count, the ten drafts included, once loaded.
     */
    public int getAllCourseWareSize() { return allCoursewaresUrls.size(); }

    /** Every page by page index. */
    public Map<Integer, String> getAllCoursewaresUrls() { return allCoursewaresUrls; }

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
        // E.g. with 2 assistant, 5 teacher and 10 draft pages, drafts start at 7 and pictures at
        // 17. A pictureSelection of 18 gives position 1, and a teacherCoursewaresSelection of 4
        // gives position 2.
        int assistant = getAssistantCourseWareSize();
        int teacher = getTeacherCoursewareSize();
        switch (type) {
            case 2:
                // Assistant pages come first, so their shared index already is the position.
                return assistantCourseWaresSelection;
            case 3:
                return draftSelection - assistant - teacher;
            case 4:
                return pictureSelection - assistant - teacher - getDraftSize();
            // Any type other than 2, 3 or 4 is treated as teacher.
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

    public void setCoursewareLoadingCallback(DataRepoPresenter.CoursewareLoadingCallback callback) { this.coursewareLoadingCallback = callback; }
    public void setQueryLastpageInterface(DataRepoPresenter.CoursewareLoadingCallback callback) { this.queryLastpageInterface = callback; }
    public CoursePictureDbHelper getCoursePictureDbHelper() { return coursePictureDbHelper; }
    public void setCoursePictureDbHelper(CoursePictureDbHelper helper) { this.coursePictureDbHelper = helper; }
    public LastPageDbHelper getLastPageDbHelper() { return lastPageDbHelper; }
    public void setLastPageDbHelper(LastPageDbHelper helper) { this.lastPageDbHelper = helper; }
    public UploadVideoDbHelper getUploadVideoDbHelper() { return uploadVideoDbHelper; }
    public void setUploadVideoDbHelper(UploadVideoDbHelper helper) { this.uploadVideoDbHelper = helper; }
    public DoodleToolController getDoodleTools() { return doodleTools; }
    public void setDoodleTools(DoodleToolController doodleTools) { this.doodleTools = doodleTools; }
    /** The picture picked for upload, on this device. */
    public String getPicLocalUrl() { return picLocalUrl; }
    public void setPicLocalUrl(String picLocalUrl) { this.picLocalUrl = picLocalUrl; }
    /** Picture pages shared in class by their index among the pictures: the uploaded urls. */
    public Map<Integer, String> getPictureCoursewaresWebUrls() { return pictureCoursewaresWebUrls; }
    public Map<Integer, CoursePictureBean> getCoursePictureList() { return coursePictureList; }
    public Coursewares getTeacherCourseWares() { return teacherCourseWares; }
    public void setTeacherCourseWares(Coursewares coursewares) { this.teacherCourseWares = coursewares; }
    public Coursewares getAssistantCourseWares() { return assistantCourseWares; }
    public void setAssistantCourseWares(Coursewares coursewares) { this.assistantCourseWares = coursewares; }
    public Coursewares getPictureCourseWares() { return pictureCourseWares; }
    public void setPictureCourseWares(Coursewares coursewares) { this.pictureCourseWares = coursewares; }

    /** The thumbnail shown for the lesson's replay: the first teacher page. */
    public String getVideoThumb() {
        if (teacherCourseWares != null && teacherCourseWares.getCoursewares() != null
                && !teacherCourseWares.getCoursewares().isEmpty()) {
            ImageBean first = teacherCourseWares.getCoursewares().get(0);
            // A null thumbnail falls back to the page's original address.
            return first.getThumbnail() != null ? first.getThumbnail() : first.getOriginal();
        }
        // With no teacher pages the thumbnail is the empty string, never null.
        return "";
    }

    /** Drops every page list (before they are loaded again). */
    public void clearCourseWaresUrl() {
        // Clears the maps in place, so maps already handed out by the getters see the change;
        // curPage and the selections are left as they were.
        teacherCoursewaresUrls.clear();
        assistantCoursewaresUrls.clear();
        draftUrls.clear();
        pictureCoursewaresUrls.clear();
        allCoursewaresUrls.clear();
        pictureCoursewaresWebUrls.clear();
        coursePictureList.clear();
    }

    /** Makes pageIndex the current page: its kind and the selection within that kind. */
    public void setCurrentTypeAndSelection(int pageIndex) {
        // E.g. with 2 assistant, 5 teacher and 10 draft pages, index 1 is assistant, 6 teacher, 16
        // draft and 17 or more picture. The selection stores the shared index itself.
        int assistant = getAssistantCourseWareSize();
        int teacher = getTeacherCoursewareSize();
        int draft = getDraftSize();
        if (pageIndex < assistant) {
            currentType = 2;
            assistantCourseWaresSelection = pageIndex;
        } else if (pageIndex < assistant + teacher) {
            currentType = 1;
            teacherCoursewaresSelection = pageIndex;
        } else if (pageIndex < assistant + teacher + draft) {
            currentType = 3;
            draftSelection = pageIndex;
        } else {
            currentType = 4;
            pictureSelection = pageIndex;
        }
    }

    /**
     * Loads the lesson's pages (assistant, teacher, ten draft pages, then pictures), starts
     * fetching them and tells the loading callback.
     */
    public void getCourseWares(Activity activity, BaseContextInterface contextInterface, Course1V1Bean course) {
        // The request's results replace everything loaded before when onSuccess runs.
        Course1V1ApiImpl.getCoursewares(activity, contextInterface, new ApiCallBackInterface() {
            @Override
            public void onSuccess(Object data) {
                Coursewares1V1Resp resp = (Coursewares1V1Resp) data;
                // Cleared first so a second load does not append to the first; the per-kind keys
                // restart at 0.
                clearCourseWaresUrl();
                setTeacherCourseWares(resp.getTeacher());
                setAssistantCourseWares(resp.getAssistant());
                setPictureCourseWares(resp.getPictures());
                // Each kind's selection is set to its first page's shared index, taken just before
                // that kind is added; e.g. 2 assistant pages make teacherCoursewaresSelection 2.
                assistantCourseWaresSelection = 0;
                addPages(assistantCoursewaresUrls, assistantCourseWares);
                teacherCoursewaresSelection = allCoursewaresUrls.size();
                addPages(teacherCoursewaresUrls, teacherCourseWares);
                draftSelection = allCoursewaresUrls.size();
                // Ten draft pages are always added, whatever the server returns, so a loaded
                // lesson has at least ten pages.
                for (int i = 0; i < 10; i++) {
                    draftUrls.put(i, "draft.png");
                    allCoursewaresUrls.put(allCoursewaresUrls.size(), "draft.png");
                }
                pictureSelection = allCoursewaresUrls.size();
                addPages(pictureCoursewaresUrls, pictureCourseWares);
                // The uploaded address of each picture is its original again, keyed by its index
                // among the pictures.
                if (pictureCourseWares != null && pictureCourseWares.getCoursewares() != null) {
                    for (int i = 0; i < pictureCourseWares.getCoursewares().size(); i++) {
                        pictureCoursewaresWebUrls.put(i, pictureCourseWares.getCoursewares().get(i).getOriginal());
                    }
                }
                // Every page address goes to the downloader, the draft placeholders included.
                CoursewareDownloader.start(activity, allCoursewaresUrls);
                // Set before the callback so the callback can rely on the pages.
                courseWareReady = true;
                if (coursewareLoadingCallback != null) {
                    coursewareLoadingCallback.onCoursewaresLoaded();
                }
            }

            @Override
            public void onFail() {
                // On failure the page maps keep what they held, and courseWareReady is unchanged.
                if (coursewareLoadingCallback != null) {
                    coursewareLoadingCallback.onCoursewaresLoadFailed();
                }
            }
        }, course.getCourseId());
    }

    /**
     * Adds to the kind's map and to the shared map together, so both grow in step. Each key is the
     * map's current size, so indices run on from where the last kind ended.
     */
    private void addPages(Map<Integer, String> pages, Coursewares coursewares) {
        // A missing kind adds no pages, so the kinds after it start earlier.
        if (coursewares == null || coursewares.getCoursewares() == null) {
            return;
        }
        for (ImageBean image : coursewares.getCoursewares()) {
            pages.put(pages.size(), image.getOriginal());
            allCoursewaresUrls.put(allCoursewaresUrls.size(), image.getOriginal());
        }
    }

    /**
     * Makes the page the course was last left on the current one (when it still exists) and
     * tells the callback with the number of pages.
     */
    public void queryLastPage(String courseId) {
        // Without a helper the current page stays, and the callback still gets the count.
        if (lastPageDbHelper != null) {
            List<LastPageBean> pages = lastPageDbHelper.queryLastPage(courseId);
            // Only the first row is used; a stored page at or past the count is ignored, e.g. 20
            // when 17 pages exist.
            if (pages != null && !pages.isEmpty() && pages.get(0).getPageid() < getAllCourseWareSize()) {
                curPage = pages.get(0).getPageid();
            }
        }
        if (queryLastpageInterface != null) {
            queryLastpageInterface.onLastPageQueried(getAllCourseWareSize());
        }
    }

    /** Forgets the classroom (on leaving it). */
    public void cleanVariable() {
        // Drops the page maps and resets page, selection and lesson fields to their starting
        // values. The database helpers, adapter, doodle tools, classroom id, stroke fields and
        // flags such as doodleEnable stay as they are.
        clearCourseWaresUrl();
        teacherCourseWares = null;
        assistantCourseWares = null;
        pictureCourseWares = null;
        curPage = 0;
        currentType = 1;
        teacherCoursewaresSelection = 0;
        assistantCourseWaresSelection = 0;
        draftSelection = 0;
        pictureSelection = 0;
        firstSelectPage = true;
        courseWareReady = false;
        currentLessonState = 0;
        lessonOn = false;
        timeBeforeLesson = -1L;
        picLocalUrl = null;
        // Callbacks are dropped so a load still running for the old classroom reports to no
        // callback.
        coursewareLoadingCallback = null;
        queryLastpageInterface = null;
    }
}
