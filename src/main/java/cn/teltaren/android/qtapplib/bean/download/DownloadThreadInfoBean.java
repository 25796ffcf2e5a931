/*
 * Records one slice of a file download, saved as a row of the DownloadThreadInfoBean table through
 * ORMLite and passable as a Parcelable. All five of its fields are columns. The parcel constructor
 * and writeToParcel both handle BaseBean's share first, then these fields in one fixed order.
 */
package cn.teltaren.android.qtapplib.bean.download;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DownloadThreadInfoBean")
public class DownloadThreadInfoBean extends BaseBean implements Parcelable{
	// 线程id
	@DatabaseField
	private int thread_id;
	// 下载链接
	@DatabaseField
	private String url;
	// 起始位置
	@DatabaseField
	private long start_position;
	// 结束位置
	@DatabaseField
	private long end_position;
	// 已完成大小
	@DatabaseField
	private long finished_size;

	/**
	 * ORMLite needs this no-argument constructor to turn rows into objects. The fields stay 0 or
	 * null until set.
	 */
	public DownloadThreadInfoBean() {
		super();
	}

	/**
	 * Must read in exactly the order writeToParcel writes. A Parcel has no field names, so a
	 * swapped pair would silently exchange values.
	 */
	protected DownloadThreadInfoBean(Parcel in) {
		super(in);
		thread_id = in.readInt();
		url = in.readString();
		start_position = in.readLong();
		end_position = in.readLong();
		finished_size = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// BaseBean's bytes must precede this class's fields to match super(in) in the Parcel
		// constructor.
		super.writeToParcel(dest, flags);
		dest.writeInt(thread_id);
		dest.writeString(url);
		dest.writeLong(start_position);
		dest.writeLong(end_position);
		dest.writeLong(finished_size);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<DownloadThreadInfoBean> CREATOR = new Creator<DownloadThreadInfoBean>() {
		@Override
		public DownloadThreadInfoBean createFromParcel(Parcel in) {
			return new DownloadThreadInfoBean(in);
		}

		@Override
		public DownloadThreadInfoBean[] newArray(int size) {
			return new DownloadThreadInfoBean[size];
		}
	};

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getFinished_size() {
		return finished_size;
	}

	public void setFinished_size(long finished_size) {
		this.finished_size = finished_size;
	}

	public long getEnd_position() {
		return end_position;
	}

	public void setEnd_position(long end_position) {
		this.end_position = end_position;
	}

	public long getStart_position() {
		return start_position;
	}

	public void setStart_position(long start_position) {
		this.start_position = start_position;
	}

	public int getThread_id() {
		return thread_id;
	}

	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}

	/**
	 * Stores each argument as given, with no range checks. A start_position past end_position, or
	 * a finished_size larger than the span, is kept as is. BaseBean only gets its implicit
	 * no-argument construction.
	 */
	public DownloadThreadInfoBean(int thread_id, String url, long start_position,
			long end_position, long finished_size) {
		this.thread_id = thread_id;
		this.url = url;
		this.start_position = start_position;
		this.end_position = end_position;
		this.finished_size = finished_size;
	}

	@Override
	public String toString() {
		// Shows every field of this class in parcel order, with the url quoted.
		return "DownloadThreadInfoBean{" + "thread_id=" + thread_id + ", url='" + url + '\''
				+ ", start_position=" + start_position + ", end_position=" + end_position
				+ ", finished_size=" + finished_size + '}';
	}
}
