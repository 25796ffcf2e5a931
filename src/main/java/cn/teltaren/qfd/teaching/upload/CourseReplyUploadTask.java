/*
 * Background task, run as a lesson starts, that opens the lesson's replay record as not yet
 * finished by calling ReplayDataPresenter.save away from the main thread.
 */
package cn.teltaren.qfd.teaching.upload;

import android.os.AsyncTask;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.qfd.teaching.presenter.ReplayDataPresenter;

/**
 * At the start of a lesson: opens its replay record (course, title, thumbnail: the first teacher
 * page) for the upload after class. Parameters: Course1V1Bean, OlineBean, thumbnail url.
 */
public class CourseReplyUploadTask extends AsyncTask<Object, Void, Void> {

    @Override
    protected Void doInBackground(Object... params) {
        Course1V1Bean course = (Course1V1Bean) params[0];
        OlineBean state = (OlineBean) params[1];
        // The third parameter is optional: when it is missing or null, the thumbnail comes from
        // the lesson state instead.
        String thumb = params.length > 2 && params[2] != null ? (String) params[2] : state.getVideoThumb();
        // Finished is 0 here; saveReplay sets it to 1 when the lesson ends.
        ReplayDataPresenter.save(course, thumb, 0);
        return null;
    }
}
