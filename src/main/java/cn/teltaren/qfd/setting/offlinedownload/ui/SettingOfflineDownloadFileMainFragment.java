/*
 * Lists download records from the database and lets the user start, pause or delete them. onResume
 * reloads the table on a pool thread and swaps the shared files list on the main thread. Starting
 * a download hands a task to the TaskManager singleton and registers a StatusCallback. The
 * callback's reports come from the manager's thread, are posted back to the main thread and are
 * copied into the matching rows. Every change to files and to the adapter runs on the main thread
 * through the handler.
 */
package cn.teltaren.qfd.setting.offlinedownload.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.blockdownload.model.CompletionListener;
import cn.teltaren.android.qtapplib.blockdownload.task.DownloadCallback;
import cn.teltaren.android.qtapplib.blockdownload.task.DownloadTask;
import cn.teltaren.android.qtapplib.blockdownload.task.TaskManager;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.setting.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Offline downloads of the personal center: the files downloaded for this user, read from the
 * download table each time the page shows. An unfinished file starts or stops downloading (the
 * block-download task manager, one download at a time); any file can be deleted with its local copy.
 */
public class SettingOfflineDownloadFileMainFragment extends BaseFragment {

    /** file_status of the download table: downloading, stopped, waiting, completed. */
    private static final int DOWNLOADING = 2;
    private static final int WAITING = 4;
    private static final int COMPLETED = 5;

    private View rootView;
    private ListView fileList;
    private TextView emptyText;
    /**
     * Bound to the main looper. It is the only way pool and manager threads reach files and the
     * adapter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the adapter and the callbacks. Its entries are the rows' own objects, which
     * starting, reports and deleting change in place.
     */
    private final List<DownloadFileInfoBean> files = new ArrayList<DownloadFileInfoBean>();
    private final FileAdapter adapter = new FileAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.setting_offline_download_fragment, null, false);
        rootView.findViewById(R.id.backView).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.actionbar_title)).setText("离线下载");
        fileList = (ListView) rootView.findViewById(R.id.offline_download_list);
        emptyText = (TextView) rootView.findViewById(R.id.offline_download_empty);
        fileList.setEmptyView(emptyText);
        fileList.setAdapter(adapter);
        // The manager's worker thread starts here, so it is ready before the first start.
        TaskManager.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries off the main thread, then swaps the list in one posted step, so the adapter
        // never sees a half-filled list. A null result leaves the list empty, which shows the
        // empty view.
        new ThreadPoolTask("queryDownloadFilesTask") {
            @Override
            public void doTask(Object arg) {
                final List<DownloadFileInfoBean> stored = new DownloadFileDbHelper().queryForAll(DownloadFileInfoBean.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        files.clear();
                        if (stored != null) {
                            files.addAll(stored);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.postLongTask();
    }

    private void startDownload(DownloadFileInfoBean file) {
        TaskManager manager = TaskManager.getInstance();
        // Replaces any completion listener with one that does nothing, so a finished download
        // brings no extra action here.
        manager.setCompletionListener(new CompletionListener() {
            @Override
            public void onFinished(boolean completed) {
            }
        });
        // Registered for the file id on every start, before the task is started or added, so the
        // first report already has a receiver.
        manager.registerCallback(file.getFile_id(), new StatusCallback());
        // Marked waiting locally, so the row at once reads waiting and its button turns to pause
        // before any report arrives.
        file.setFile_status(WAITING);
        // A task the manager still holds is resumed by id; otherwise a new task is added.
        if (manager.containsTask(file.getFile_id())) {
            manager.startTask(file.getFile_id());
        } else {
            // The task gets its own copy: the row changes only through the status reports.
            manager.addTask(new DownloadTask(new DownloadFileInfoBean(file)));
        }
        adapter.notifyDataSetChanged();
    }

    /** The task manager stops every running download; only one runs at a time. */
    private void stopDownload(DownloadFileInfoBean file) {
        // No local status is set here, so the row keeps showing its running state until a report
        // from the manager changes it.
        TaskManager.getInstance().pauseAll();
    }

    private void deleteFile(final DownloadFileInfoBean file) {
        // Taken out of the manager first, so the task is no longer held there once its row is
        // gone.
        if (TaskManager.getInstance().containsTask(file.getFile_id())) {
            TaskManager.getInstance().removeTask(file.getFile_id());
        }
        // The row leaves the list at once. The local file and the database record, keyed by
        // file_url, are deleted afterwards on a pool thread. A null local path skips the file but
        // still deletes the record.
        files.remove(file);
        adapter.notifyDataSetChanged();
        new ThreadPoolTask("deleteDownloadFileTask") {
            @Override
            public void doTask(Object arg) {
                if (file.getLocal_url() != null) {
                    new File(file.getLocal_url()).delete();
                }
                new DownloadFileDbHelper().deleteFileInfo(file.getFile_url());
            }
        }.postLongTask();
    }

    private static String statusText(DownloadFileInfoBean file) {
        switch (file.getFile_status()) {
            case COMPLETED:
                return "已完成";
            case DOWNLOADING:
                // The percentage uses integer arithmetic on finished size over length, so 512 of
                // 2048 gives "下载中 25%". A length of 0 or less shows no percentage, which also
                // avoids a division by zero.
                return file.getFile_length() > 0 ? "下载中 " + file.getFinished_size() * 100 / file.getFile_length() + "%" : "下载中";
            case WAITING:
                return "等待中";
            // Any status not handled above, stopped included, shows as paused.
            default:
                return "已暂停";
        }
    }

    /** Status reports of the task manager, from its thread, applied to the row of the file. */
    private class StatusCallback implements DownloadCallback {
        private void apply(final DownloadFileInfoBean report) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Every row with the same non-null file id gets the report; rows without an id
                    // never match.
                    for (DownloadFileInfoBean file : files) {
                        if (file.getFile_id() != null && file.getFile_id().equals(report.getFile_id())) {
                            file.setFile_status(report.getFile_status());
                            // Only a positive finished size is copied, so a report carrying 0 does
                            // not reset the progress shown.
                            if (report.getFinished_size() > 0) {
                                file.setFinished_size(report.getFinished_size());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDownloading(DownloadFileInfoBean bean) {
            apply(bean);
        }

        @Override
        public void onStopped(DownloadFileInfoBean bean) {
            apply(bean);
        }

        @Override
        public void onWaiting(DownloadFileInfoBean bean) {
            apply(bean);
        }

        @Override
        public void onCompleted(DownloadFileInfoBean bean) {
            apply(bean);
        }

        @Override
        public void onDeleted(DownloadFileInfoBean bean) {
        }
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public DownloadFileInfoBean getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_offline_download_item, parent, false);
            final DownloadFileInfoBean file = getItem(position);
            ((TextView) row.findViewById(R.id.offline_download_name)).setText(file.getFile_name());
            ((TextView) row.findViewById(R.id.offline_download_status)).setText(statusText(file));
            Button actionButton = (Button) row.findViewById(R.id.offline_download_action);
            // Computed when the row is bound and captured by the listener. It stays current
            // because every status change calls notifyDataSetChanged and rebinds the row.
            // Completed rows hide the action button and keep only delete.
            final boolean running = file.getFile_status() == DOWNLOADING || file.getFile_status() == WAITING;
            actionButton.setVisibility(file.getFile_status() == COMPLETED ? View.GONE : View.VISIBLE);
            actionButton.setText(running ? "暂停" : "开始");
            // Listeners are set anew on every bind, so a reused row acts on the file it now shows,
            // not the one it showed before.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (running) {
                        stopDownload(file);
                    } else {
                        startDownload(file);
                    }
                }
            });
            Button deleteButton = (Button) row.findViewById(R.id.offline_download_delete);
            deleteButton.setText("删除");
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFile(file);
                }
            });
            return row;
        }
    }
}
