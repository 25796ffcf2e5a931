/*
 * Lists a fixed set of downloads and updates their progress from messages posted to
 * downloadHandler. onCreateView looks each address up in the shared DownloadTaskManager,
 * registering a new DownloadInfo when none is found, and gives the list and the handler to
 * UpDownloadAdapter. The handler adds each received length to its entry and moves that entry's
 * ProgressBar. onDestroyView detaches the handler from the entries and releases the manager.
 */
package cn.teltaren.qkx.test;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.teltaren.android.qtapplib.download.DownloadInfo;
import cn.teltaren.android.qtapplib.download.DownloadTaskManager;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.qkx.R;
import cn.teltaren.qkx.test.adapter.UpDownloadAdapter;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class TestDownloadFragment extends BaseFragment {
	private static String TAG = TestDownloadFragment.class.getName();

	/** The setting qkx.downloadHost (e.g. http://127.0.0.1:8080/) fetches the addresses' paths from that host. */
	private static final String DOWNLOAD_HOST = System.getProperty("qkx.downloadHost");

	private String[] urls = {
			  "http://cdn.example/20160203110225.w0UGkgHbXr.mp4",
			  "http://downloadc.dewmobile.net/z/kuaiya282.apk",
			"http://cdn.example/20160426113801.H7n6W4VWWN.apk",
			"https://release.example:8443/release/app/bin/sample_app.apk"
	};

	private ListView listView;
	private UpDownloadAdapter downloadAdapter;
	private List<DownloadInfo> downloads = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.test_download_fragment, container, false);

		listView = (ListView) view.findViewById(R.id.download_list_view);
		// onCreateView runs again each time the view is rebuilt, and without this the rows would
		// be added twice.
		downloads.clear();

		for (String url : urls) {
			// With a host set, only the raw path of each address is kept; being absolute, it
			// replaces any path of the host, and the query is dropped.
			final String str = DOWNLOAD_HOST == null ? url : URI.create(DOWNLOAD_HOST).resolve(URI.create(url).getRawPath()).toString();
			DownloadInfo download = DownloadTaskManager.getInstance().getDownload(str);
			if (download == null){
				// Only new entries get this handler; entries already in the manager keep whatever
				// handler they hold.
				download = new DownloadInfo(null, str, 1, downloadHandler);
				DownloadTaskManager.getInstance().addDownload(str, download);
			}
			// 状态4表示下载已完成
			if (download.getStatus() == 4) {
				// A finished entry leaves the manager but stays in the list, so the next call to
				// onCreateView creates a fresh entry for that key.
				DownloadTaskManager.getInstance().removeDownload(str);
			}
			downloads.add(download);
		}
		downloadAdapter = new UpDownloadAdapter(getActivity(), downloadHandler, downloads);
		listView.setAdapter(downloadAdapter);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();


		for (DownloadInfo down:downloads) {
			down.setHandler(null);// 释放掉这个句柄
		}
		listView = null;
		downloadAdapter = null;

		DownloadTaskManager.getInstance().release();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * msg.obj is a HandlerPara whose key selects the entry, and a message whose key is no longer
	 * in the manager is ignored.
	 */
	HttpHandler downloadHandler = new HttpHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int status = msg.what;
			HandlerPara response = (HandlerPara) msg.obj;
			DownloadInfo info = DownloadTaskManager.getInstance().getDownload(response.getKey());
			if (info != null) {
				switch (status) {
				case 1:
					// Each message carries only the newly received length, so 300 loaded plus 200
					// new gives 500.
					long loaded = response.getLength() + info.getLoadedSize();
					info.setLoadedSize(loaded);
					ProgressBar dpb = DownloadTaskManager.getInstance().getProgressBar(
							response.getKey());
					if (dpb != null) {
						// Multiplying before dividing keeps integer precision: 500 of 2000 gives
						// 500*100/2000 = 25.
						int currentId = (int) (loaded * 100 / info
								.getTotalSize());
							dpb.setProgress(currentId);
					}
					// Once loaded reaches the total, the entry is removed from the manager, so
					// later messages for this key are ignored.
					if (loaded >= info.getTotalSize()) {
						info.setStatus(4);
						DownloadTaskManager.getInstance().removeDownload(response.getKey());
						DebugUtils.printLogE("end time:" + System.currentTimeMillis());
						ToastUtils.toastLong(getActivity(), "文件下载完成！");
						downloadAdapter.notifyDataSetChanged();
					}
					break;
				case 2:
					downloadAdapter.notifyDataSetChanged();
					ToastUtils.toastLong(getActivity(), "文件下载失败："+response.getMsg());
					break;
				case 3:
					// Jumps straight to the full size and removes the entry without setting its
					// status, unlike case 1.
					info.setLoadedSize(info.getTotalSize());
					DownloadTaskManager.getInstance().removeDownload(response.getKey());
					downloadAdapter.notifyDataSetChanged();
					DebugUtils.printLogE("end time:" + System.currentTimeMillis());
					ToastUtils.toastLong(getActivity(), "文件下载完成！");
					break;
				}
			}
		}
	};
}
