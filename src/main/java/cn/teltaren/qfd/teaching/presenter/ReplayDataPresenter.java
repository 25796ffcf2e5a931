/*
 * Writes a course's replay record to the local upload database, either when the lesson ends or
 * when the user leaves mid-lesson. Both paths go through the static save, which the
 * start-of-lesson background task also calls, so a record can already exist when either path runs.
 * The finished flag tells the cases apart: 1 after a normal end, 0 otherwise.
 */
package cn.teltaren.qfd.teaching.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.UpLoadVideoBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.model.room.RoomManager;

/**
 * Stores a lesson's replay record (its script and thumbnail) for the upload that follows class.
 */
public class ReplayDataPresenter {

    private final Context context;
    private final RoomManager room;

    public ReplayDataPresenter(Context context, RoomManager room, Object unused) {
        this.context = context;
        this.room = room;
    }

    /** The lesson has ended: its recording is stopped and the record marked finished. */
    public void saveReplay(OlineBean state, Course1V1Bean course) {
        // Recording is stopped before the record is marked finished; the leave path does not stop
        // it.
        room.stopRecording();
        save(course, state.getVideoThumb(), 1);
    }

    /** Leaving during the lesson: the record is kept, not finished. */
    public void saveReplayOnLeave(OlineBean state, Course1V1Bean course) {
        save(course, state.getVideoThumb(), 0);
    }

    /** Opens or updates the course's replay record; the lesson's start task calls this too. */
    public static void save(Course1V1Bean course, String thumb, int finished) {
        UploadVideoDbHelper helper = new UploadVideoDbHelper();
        // The lookup by course id keeps one record per course; a new bean gets the id only when
        // none is found, and title, thumbnail and flag are overwritten either way, so a later call
        // with finished 0 sets a finished record back to 0.
        UpLoadVideoBean bean = helper.getUploadVideoByCourseId(course.getCourseId());
        if (bean == null) {
            bean = new UpLoadVideoBean();
            bean.setCourseid(course.getCourseId());
        }
        bean.setVideoname(course.getTitle());
        bean.setVideothumburl(thumb);
        bean.setIsfinishclass(finished);
        helper.InsertUpLoadVideoBean(bean);
    }
}
