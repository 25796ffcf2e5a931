/*
 * Holds one downloadable file's record, saved as a row of the DownloadFileInfoBean table through
 * ORMLite and passed between Android components as a Parcelable. Fields marked @DatabaseField
 * become columns. download_speed and type lack that mark, so they travel only in memory, in
 * parcels and in copies, and stay 0 in objects loaded from the table. The Parcel constructor and
 * writeToParcel each let BaseBean handle its share first, then move the same seventeen fields in
 * the same order. The copy constructor builds a new record from an existing one but leaves
 * encode_url unset.
 */
package cn.teltaren.android.qtapplib.bean.download;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name is given explicitly, so renaming the class does not move the rows. file_status
 * starts at 1 in every new object until a row, a parcel or the copy constructor overwrites it.
 */
@DatabaseTable(tableName = "DownloadFileInfoBean")
public class DownloadFileInfoBean extends BaseBean implements Parcelable {
	// 文件ID
	@DatabaseField
	private String file_id;
	// 文件名称
	@DatabaseField
	private String file_name;
	// 文件类型
	@DatabaseField
	private String file_type;
	// 已完成大小
	@DatabaseField
	private long finished_size;
	// 下载速度
	private long download_speed;
	// 文件大小
	@DatabaseField
	private long file_length;
	// 完成时间
	@DatabaseField
	private long download_date;
	// 状态
	@DatabaseField
	private int file_status = 1;
	/**
	 * 文件关联的id
	 */
	@DatabaseField
	private String id_string;

	/**
	 * file url
	 */
	@DatabaseField
	private String file_url;

	/**
	 * Persisted, parcelled and copied like file_url; nothing in this class derives one from the
	 * other.
	 */
	@DatabaseField
	private String local_url;
	/**
	 * 对视频原url编码后的url
	 */
	@DatabaseField
	private String encode_url;
	//封面
	@DatabaseField
	private String cover_url;
	/**
	 *  科目名
	 */
	@DatabaseField
	private String subject_name;

	/**
	 *  科目id
	 */
	@DatabaseField
	private String subject_id;
	/**
	 * 课程文件类型
	 */
	private int type;
	/**
	 * 是否看过
	 */
	@DatabaseField
	private boolean iswatched;
	/**
	 * ORMLite builds objects from rows through this no-argument constructor, so it has to stay.
	 * Objects made here keep file_status at 1 and every other field at its Java default.
	 */
	public DownloadFileInfoBean() {
		super();
	}

	/**
	 * Must mirror writeToParcel step for step, because a Parcel carries no field names: reading
	 * one value out of order shifts every later value into the wrong field. BaseBean reads its
	 * share first, matching super.writeToParcel.
	 */
	protected DownloadFileInfoBean(Parcel in) {
		super(in);
		file_id = in.readString();
		file_name = in.readString();
		file_type = in.readString();
		finished_size = in.readLong();
		download_speed = in.readLong();
		file_length = in.readLong();
		download_date = in.readLong();
		file_status = in.readInt();
		id_string = in.readString();
		file_url = in.readString();
		local_url = in.readString();
		encode_url = in.readString();
		cover_url = in.readString();
		subject_name = in.readString();
		subject_id = in.readString();
		type = in.readInt();
		// The flag travels as a single byte, written below as 1 or 0. Any nonzero byte reads back
		// as true.
		iswatched = (in.readByte() == 0) ? false : true;
	}

	/**
	 * 复制另一个对象的属性（encode_url 除外）
	 * 
	 * @param bean
	 */
	public DownloadFileInfoBean(DownloadFileInfoBean bean) {
		// Copies the fields declared in this class through the source's getters; a null bean
		// throws NullPointerException here. encode_url is never assigned, so the copy holds null
		// there. BaseBean only gets its implicit no-argument construction.
		this.file_id = bean.getFile_id();
		this.file_status = bean.getFile_status();
		this.file_name = bean.getFile_name();
		this.file_type = bean.getFile_type();
		this.finished_size = bean.getFinished_size();
		this.download_speed = bean.getDownload_speed();
		this.file_length = bean.getFile_length();
		this.download_date = bean.getDownload_date();
		this.file_status = bean.getFile_status();
		this.id_string = bean.getId_string();
		this.file_url = bean.getFile_url();
		this.local_url = bean.getLocal_url();
		this.cover_url = bean.getCover_url();
		this.subject_name = bean.getSubject_name();
		this.subject_id = bean.getSubject_id();
		this.type = bean.getType();
		this.iswatched = bean.iswatched();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// BaseBean's share goes first so the Parcel constructor's super(in) finds it at the start.
		// encode_url is written here even though the copy constructor omits it.
		super.writeToParcel(dest, flags);
		dest.writeString(file_id);
		dest.writeString(file_name);
		dest.writeString(file_type);
		dest.writeLong(finished_size);
		dest.writeLong(download_speed);
		dest.writeLong(file_length);
		dest.writeLong(download_date);
		dest.writeInt(file_status);
		dest.writeString(id_string);
		dest.writeString(file_url);
		dest.writeString(local_url);
		dest.writeString(encode_url);
		dest.writeString(cover_url);
		dest.writeString(subject_name);
		dest.writeString(subject_id);
		dest.writeInt(type);
		// Booleans go out as one byte, 1 for true and 0 for false, matching the read in the Parcel
		// constructor.
		dest.writeByte((byte) (iswatched ? 1 : 0));
	}

	@Override
	public int describeContents() {
		// 0 tells Android the parcel carries no special objects such as file descriptors.
		return 0;
	}

	/**
	 * Android looks up this public static CREATOR by name to rebuild the bean from a parcel.
	 * newArray serves typed arrays of it.
	 */
	public static final Creator<DownloadFileInfoBean> CREATOR = new Creator<DownloadFileInfoBean>() {
		@Override
		public DownloadFileInfoBean createFromParcel(Parcel in) {
			return new DownloadFileInfoBean(in);
		}

		@Override
		public DownloadFileInfoBean[] newArray(int size) {
			return new DownloadFileInfoBean[size];
		}
	};

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public long getFinished_size() {
		return finished_size;
	}

	public void setFinished_size(long finished_size) {
		this.finished_size = finished_size;
	}

	public long getDownload_speed() {
		return download_speed;
	}

	public void setDownload_speed(long download_speed) {
		this.download_speed = download_speed;
	}

	public long getFile_length() {
		return file_length;
	}

	public void setFile_length(long file_length) {
		this.file_length = file_length;
	}

	public long getDownload_date() {
		return download_date;
	}

	public void setDownload_date(long download_date) {
		this.download_date = download_date;
	}

	public int getFile_status() {
		return file_status;
	}

	public void setFile_status(int file_status) {
		this.file_status = file_status;
	}

	public String getId_string() {
		return id_string;
	}

	public void setId_string(String id_string) {
		this.id_string = id_string;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getLocal_url() {
		return local_url;
	}

	public void setLocal_url(String local_url) {
		this.local_url = local_url;
	}

	public String getEncode_url() {
		return encode_url;
	}

	public void setEncode_url(String encode_url) {
		this.encode_url = encode_url;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean iswatched() {
		return iswatched;
	}

	public void setIswatched(boolean iswatched) {
		this.iswatched = iswatched;
	}

	@Override
	public String toString() {
		// Prints only the fields declared in this class, in parcel order, with string values
		// quoted; nothing from BaseBean appears.
		return "DownloadFileInfoBean{" + "file_id='" + file_id + '\'' + ", file_name='"
				+ file_name + '\'' + ", file_type='" + file_type + '\'' + ", finished_size="
				+ finished_size + ", download_speed=" + download_speed + ", file_length="
				+ file_length + ", download_date=" + download_date + ", file_status="
				+ file_status + ", id_string='" + id_string + '\'' + ", file_url='" + file_url
				+ '\'' + ", local_url='" + local_url + '\'' + ", encode_url='" + encode_url + '\''
				+ ", cover_url='" + cover_url + '\'' + ", subject_name='" + subject_name + '\''
				+ ", subject_id='" + subject_id + '\'' + ", type=" + type + ", iswatched="
				+ iswatched + '}';
	}
}
