/*
 * Declares only CoursewareLoadingCallback; its three methods are abstract, and the failure
 * callback carries no reason.
 */
package cn.teltaren.android.qtapplib.course;

/**
 * Loading of a lesson's courseware pages and of the page the course was last left on.
 */
public class DataRepoPresenter {

    public interface CoursewareLoadingCallback {
        void onCoursewaresLoaded();

        void onCoursewaresLoadFailed();

        /** totalPage is the number of pages; the last page is then in the classroom state. */
        void onLastPageQueried(int totalPage);
    }
}
