/*
 * Lists the videos in the upload table that are not yet uploaded and keeps the table in step as
 * their uploads finish. onResume reads every row on a pool thread, skips rows with status 3, turns
 * the rest into UploadItems and posts both lists to the main thread. There, showUploads hands the
 * items to an UnfinishedUploadAdapter. A data-set observer compares the items with the video rows
 * to find which rows the adapter dropped, then marks those uploaded on another pool thread. The
 * two lists run in parallel: the same order, one video behind each item.
 */
package cn.teltaren.qfd.setting.uploadmanage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.database.DataSetObserver;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.UpLoadVideoBean;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.setting.R;
import cn.teltaren.qfd.setting.uploadmanage.model.UploadItem;
import cn.teltaren.qfd.setting.uploadmanage.upload.UnfinishedUploadAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload manager of the personal center (teachers): the lesson videos recorded for upload and not
 * uploaded yet (status 3 is uploaded), read from the upload table each time the page shows. Each
 * row starts, pauses and resumes its upload; a finished upload leaves the list and is marked
 * uploaded in the table.
 */
public class SettingUploadManagerRightFragment extends BaseFragment {

    private View rootView;
    private ListView uploadList;
    /**
     * Bound to the main looper so the query's result, built on a pool thread, reaches the ListView
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Rows with this status are skipped when loading, and rows whose item left the adapter are
     * given it.
     */
    private static final int UPLOADED = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.setting_upload_manager_fragment, null, false);
        // This page shows only its title: the back control is hidden.
        rootView.findViewById(R.id.backView).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.actionbar_title)).setText("上传管理");
        uploadList = (ListView) rootView.findViewById(R.id.upload_manager_list);
        // The ListView shows this view whenever the adapter has no rows, including when every
        // video is uploaded.
        uploadList.setEmptyView(rootView.findViewById(R.id.upload_manager_empty));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back rebuilds the list and adapter from the table's
        // current state.
        new ThreadPoolTask("queryUploadVideosTask") {
            @Override
            public void doTask(Object arg) {
                final List<UploadItem> items = new ArrayList<UploadItem>();
                final List<UpLoadVideoBean> unfinished = new ArrayList<UpLoadVideoBean>();
                // A null result is treated as an empty table.
                List<UpLoadVideoBean> videos = new UploadVideoDbHelper().queryForAll(UpLoadVideoBean.class);
                if (videos != null) {
                    for (UpLoadVideoBean video : videos) {
                        if (video.getStatus() == UPLOADED) {
                            continue;
                        }
                        UploadItem item = new UploadItem();
                        item.setName(video.getVideoname());
                        item.setCourseId(video.getCourseid());
                        item.setFilePath(video.getFilepath());
                        item.setTotalSize((int) video.getFilesize());
                        items.add(item);
                        // Added next to its item, so unfinished holds exactly the videos behind
                        // the items shown.
                        unfinished.add(video);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The query can end after the fragment has left its activity; then there
                        // is no context for the adapter and the result is dropped.
                        if (getActivity() != null) {
                            showUploads(items, unfinished);
                        }
                    }
                });
            }
        }.postLongTask();
    }

    private void showUploads(final List<UploadItem> items, final List<UpLoadVideoBean> videos) {
        // The adapter is given the same items list, so rows it removes are already gone from items
        // when onChanged runs.
        final UnfinishedUploadAdapter adapter = new UnfinishedUploadAdapter(getActivity(), items);
        // The adapter drops a row when its upload completes; that video is then marked uploaded.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Walks backwards so that remove(i) does not shift entries still to be visited,
                // e.g. with three videos, removing index 2 leaves indexes 1 and 0 in place.
                for (int i = videos.size() - 1; i >= 0; i--) {
                    final UpLoadVideoBean video = videos.get(i);
                    // Matched by course id: a video counts as finished once no item has its id. A
                    // video whose course id is null never matches, so it is marked at the first
                    // change.
                    if (!containsCourse(items, video.getCourseid())) {
                        // Removed from the list at once, so a later onChanged does not mark and
                        // write the same video again.
                        videos.remove(i);
                        video.setStatus(UPLOADED);
                        new ThreadPoolTask("markVideoUploadedTask") {
                            @Override
                            public void doTask(Object arg) {
                                new UploadVideoDbHelper().updateUploadVideo(video);
                            }
                        }.postLongTask();
                    }
                }
            }
        });
        // The observer is registered before the adapter is set, so every change the adapter
        // reports reaches it.
        uploadList.setAdapter(adapter);
    }

    private static boolean containsCourse(List<UploadItem> items, String courseId) {
        for (UploadItem item : items) {
            // Items with a null course id never match anything.
            if (item.getCourseId() != null && item.getCourseId().equals(courseId)) {
                return true;
            }
        }
        return false;
    }
}
