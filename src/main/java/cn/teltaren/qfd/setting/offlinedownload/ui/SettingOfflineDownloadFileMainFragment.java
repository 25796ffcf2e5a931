package cn.teltaren.qfd.setting.offlinedownload.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.setting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline downloads of the personal center: the files downloaded for this user, read from the
 * download table each time the page shows.
 */
public class SettingOfflineDownloadFileMainFragment extends BaseFragment {

    private View rootView;
    private ListView fileList;
    private TextView emptyText;
    private final Handler handler = new Handler(Looper.getMainLooper());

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
    }

    @Override
    public void onResume() {
        super.onResume();
        new ThreadPoolTask("queryDownloadFilesTask") {
            @Override
            public void doTask(Object arg) {
                final List<String> names = new ArrayList<String>();
                List<DownloadFileInfoBean> files = new DownloadFileDbHelper().queryForAll(DownloadFileInfoBean.class);
                if (files != null) {
                    for (DownloadFileInfoBean file : files) {
                        names.add(file.getFile_name());
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            fileList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
                        }
                    }
                });
            }
        }.postLongTask();
    }
}
