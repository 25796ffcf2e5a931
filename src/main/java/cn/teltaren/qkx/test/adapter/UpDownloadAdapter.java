/*
 * Binds a list of LoadTask objects to rows that show the URL, state text, thread count and percent
 * done, with a button that starts or pauses the row's task. Each bound row registers its progress
 * bar with the LoadProgressManager singleton under the task URL, so progress can be drawn into it;
 * rebinding a recycled row first unregisters the old task's URL. Each button carries the row's
 * ViewHolder as its tag, and the click listeners read the task from there.
 */
package cn.teltaren.qkx.test.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.load.LoadProgressManager;
import cn.teltaren.android.qtapplib.load.LoadTask;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qkx.R;

import java.util.List;

public class UpDownloadAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<? extends LoadTask> items;
	private HttpHandler handler;

	public UpDownloadAdapter(Context context, HttpHandler handler, List<? extends LoadTask> items) {
		this.context = context;
		this.handler = handler;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoadTask task = items.get(position);

		ViewHolder holder;
		// A new row builds its holder once and stores it as the view tag; a recycled row reuses
		// that holder and only swaps in the new task.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.up_download_adapter, null);

			holder = new ViewHolder();

			holder.task = task;

			holder.threadCountText = (TextView) convertView.findViewById(R.id.load_thread_count);

			holder.uploadButton = (Button) convertView.findViewById(R.id.upload_bt);
			holder.downloadButton = (Button) convertView.findViewById(R.id.download_bt);

			holder.urlText = (TextView) convertView.findViewById(R.id.url_or_path);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.load_progress_bar);
			holder.statusText = (TextView) convertView.findViewById(R.id.load_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The previous task's URL must no longer draw into this recycled bar.
			LoadProgressManager.getInstance().removeProgressBar(holder.task.getUrl());
			holder.task =task;
		}

		holder.urlText.setText(task.getUrl());
		holder.statusText.setText(task.getStateText());
		holder.threadCountText.setText(task.getThreadCount()+"");

		// The zero check avoids dividing by zero before the size is known; otherwise, for example,
		// 250 done of 1000 shows 25.
		if (task.getFileSize() == 0) {
			holder.progressBar.setProgress(0);
		} else {
			holder.progressBar.setProgress((int) (task.getCompleteSize() * 100 / task.getFileSize()));
		}

		// The tag gives the shared listener the holder, whose task is replaced on every bind, so a
		// click acts on the task the row shows now.
		holder.uploadButton.setTag(holder);
		holder.uploadButton.setOnClickListener(uploadClickListener);

		holder.downloadButton.setTag(holder);
		holder.downloadButton.setOnClickListener(downloadClickListener);

		// State 1 labels the button as pause and every other state as start, matching what
		// downloadClickListener does on the next click.
		if (task.getLoadState() == 1) {
			holder.downloadButton.setText("暂停");
		} else {
			holder.downloadButton.setText("开始");
		}
		// A task in state 4 has its bar unregistered and its button hidden. Any other state maps
		// the URL to this row's bar, until the row is recycled for another task.
		if(holder.task.getLoadState() == 4){
			LoadProgressManager.getInstance().removeProgressBar(holder.task.getUrl());
			holder.downloadButton.setVisibility(View.GONE);
		} else {
			LoadProgressManager.getInstance().putProgressBar(holder.task.getUrl(), holder.progressBar);
			holder.downloadButton.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private View.OnClickListener uploadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();

		}
	};

	private View.OnClickListener downloadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			DebugUtils.printLogE("start time:" + System.currentTimeMillis());
			// Any state but 1 starts the task with the thread count read back from the row's text,
			// which getView filled from the task; state 1 sets the task to state 2 instead. The
			// status text is refreshed from the task in both cases.
			if (holder.task.getLoadState() != 1) {
				//自定义下载
				holder.task.setThreadCount(Integer.parseInt(holder.threadCountText.getText().toString()));
				holder.task.start();

				holder.downloadButton.setText("暂停");

			} else {

				holder.task.setLoadState(2);

				holder.downloadButton.setText("开始");

			}

			holder.statusText.setText(holder.task.getStateText());
		}
	};

	/**
	 * Holds one row's views and the task currently bound to it; getView replaces the task when the
	 * row is recycled.
	 */
	public static class ViewHolder {
		LoadTask task;
		TextView urlText;
		TextView threadCountText;
		ProgressBar progressBar;
		TextView statusText;
		Button uploadButton;
		Button downloadButton;
	}

}
