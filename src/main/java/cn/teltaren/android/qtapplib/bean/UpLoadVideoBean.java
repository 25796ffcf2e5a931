/*
 * Tracks one video upload: local path and server URL, name, sizes, thumbnail, status, timing,
 * progress percent and several int flags. It is persisted by ORMLite in table UpLoadVideoBean and
 * passed between components as a Parcelable. The Parcel constructor reads BaseBean's data via
 * super(in), then 23 fields in exactly the order writeToParcel writes them, so any added field
 * needs a matching read and write at the same position. State sits in three tiers: 19 annotated
 * fields are saved to the database; position, realSpeed, isshowred and mcurrent_size live only in
 * memory and in parcels; the upload handler and callback exist only in this object.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.thinkjoy.startup.blockupload.upload.IUploadCallBack;
import cn.thinkjoy.startup.blockupload.upload.IUploadHandler;

@DatabaseTable(tableName = "UpLoadVideoBean")
public class UpLoadVideoBean extends BaseBean implements Parcelable
{

	/**
	 * Java runs the field initializers after super(in) returns, so status and type are 2 only
	 * until the values read from the parcel replace them.
	 */
	protected UpLoadVideoBean(Parcel in) {
		super(in);
		courseid = in.readString();
		filepath = in.readString();
		fileUrl = in.readString();
		videoname = in.readString();
		// filesize and downloadedfilesize are doubles and must be read with readDouble to keep the
		// parcel aligned; one wrong reader type shifts every later field.
		filesize = in.readDouble();
		downloadedfilesize = in.readDouble();
		videothumburl = in.readString();
		status = in.readInt();
		videotime = in.readString();
		dt = in.readString();
		type = in.readInt();
		// finishdt and fileId are the only long values in the parcel, matching writeLong at the
		// same positions in writeToParcel.
		finishdt = in.readLong();
		percent = in.readInt();
		isrepair = in.readInt();
		ismarge = in.readInt();
		isattendclass = in.readInt();
		issyncsuc = in.readInt();
		fileId = in.readLong();
		isfinishclass = in.readInt();
		position = in.readInt();
		realSpeed = in.readInt();
		isshowred = in.readInt();
		mcurrent_size = in.readInt();
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(courseid);
		dest.writeString(filepath);
		dest.writeString(fileUrl);
		dest.writeString(videoname);
		dest.writeDouble(filesize);
		dest.writeDouble(downloadedfilesize);
		dest.writeString(videothumburl);
		dest.writeInt(status);
		dest.writeString(videotime);
		dest.writeString(dt);
		dest.writeInt(type);
		dest.writeLong(finishdt);
		dest.writeInt(percent);
		dest.writeInt(isrepair);
		dest.writeInt(ismarge);
		dest.writeInt(isattendclass);
		dest.writeInt(issyncsuc);
		dest.writeLong(fileId);
		dest.writeInt(isfinishclass);
		dest.writeInt(position);
		dest.writeInt(realSpeed);
		dest.writeInt(isshowred);
		dest.writeInt(mcurrent_size);
	}

	@Override public int describeContents() {
		return 0;
	}

	public static final Creator<UpLoadVideoBean> CREATOR = new Creator<UpLoadVideoBean>() {
		@Override
		public UpLoadVideoBean createFromParcel(Parcel in) {
			return new UpLoadVideoBean(in);
		}

		@Override
		public UpLoadVideoBean[] newArray(int size) {
			return new UpLoadVideoBean[size];
		}
	};

	public long getFinishdt() {
		return finishdt;
	}

	public void setFinishdt(long finishdt) {
		this.finishdt = finishdt;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getRealSpeed() {
		return realSpeed;
	}

	public void setRealSpeed(int realSpeed) {
		this.realSpeed = realSpeed;
	}

	/**
	 * Neither parcelled nor stored, so a copy made through CREATOR or loaded from the database has
	 * a null handler and callback until they are set again on that copy.
	 */
	private IUploadHandler uploadHander;
	private IUploadCallBack callBack;

	public IUploadHandler getUploadHander() {
		return uploadHander;
	}

	public void setUploadHander(IUploadHandler uploadHander) {
		this.uploadHander = uploadHander;
	}

	public IUploadCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(IUploadCallBack callBack) {
		this.callBack = callBack;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsshowred() {
		return isshowred;
	}

	public void setIsshowred(int isshowred) {
		this.isshowred = isshowred;
	}

	/**
	 * Starts at 2 for beans made with the no-argument constructor; a row loaded by ORMLite takes
	 * the stored value instead.
	 */
	@DatabaseField
	private int status = 2; // 上传状态
	@DatabaseField
	private int type = 2;

	/**
	 * Not a column, so ORMLite leaves it at 0 on load, while parcelling keeps it.
	 */
	private int position; // 本地使用
	@DatabaseField
	private String courseid;
	@DatabaseField
	private String filepath; // 视频文件本地地址
	@DatabaseField
	private String fileUrl; // 视频文件服务器地址
	@DatabaseField
	private String videoname;
	@DatabaseField
	private double filesize;
	@DatabaseField
	private double downloadedfilesize; // 补传的时候用到

	@DatabaseField
	private String videothumburl;
	@DatabaseField
	private String videotime;
	@DatabaseField
	private String dt;
	@DatabaseField
	private long finishdt;
	@DatabaseField
	private int percent;

	@DatabaseField
	private int isrepair;

	@DatabaseField
	private int ismarge;

	// 是否已上课
	@DatabaseField
	private int isattendclass;

	// 是否同步成功(补传)
	@DatabaseField
	private int issyncsuc;
	// 媒体编号
	@DatabaseField
	private long fileId;

	@DatabaseField
	private int isfinishclass;

	/**
	 * realSpeed, isshowred and mcurrent_size are not columns either; they survive parcelling, but
	 * a bean reloaded from the database has them at 0.
	 */
	private int realSpeed;

	private int isshowred;

	private int mcurrent_size;

	/**
	 * ORMLite builds beans through this constructor, so status and type start at 2 and every other
	 * field at its default until columns are applied.
	 */
	public UpLoadVideoBean()
	{

	}

	/**
	 * String getters here return "" whenever StringUtils.isEmpty reports the field empty, while
	 * setters store the argument unchanged, so the stored value and what the getter returns can
	 * differ.
	 */
	public String getCourseid()
	{
		return StringUtils.isEmpty(courseid)? "" : courseid;
	}

	public void setCourseid(String mcourseid)
	{
		this.courseid = mcourseid;
	}

	public String getFilepath()
	{
		return StringUtils.isEmpty(filepath)? "" : filepath;
	}

	public void setFilepath(String mfilepath)
	{
		this.filepath = mfilepath;
	}

	public String getFileUrl()
	{
		return StringUtils.isEmpty(fileUrl)? "" : fileUrl;
	}

	public void setFileUrl(String fileUrl)
	{
		this.fileUrl = fileUrl;
	}

	public String getVideoname()
	{
		return StringUtils.isEmpty(videoname)? "" : videoname;
	}

	public void setVideoname(String mvideoname)
	{
		this.videoname = mvideoname;
	}

	public double getFilesize()
	{
		return filesize;
	}

	public void setFilesize(double mfilesize)
	{
		this.filesize = mfilesize;
	}

	public double getDownloadedfilesize()
	{
		return downloadedfilesize;
	}

	public void setDownloadedfilesize(double mdownloadedfilesize)
	{
		this.downloadedfilesize = mdownloadedfilesize;
	}

	public String getVideothumburl()
	{
		return StringUtils.isEmpty(videothumburl)? "" : videothumburl;
	}

	public void setVideothumburl(String mvideothumburl)
	{
		this.videothumburl = mvideothumburl;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int mstatus)
	{
		this.status = mstatus;
	}

	public String getVideotime()
	{
		return StringUtils.isEmpty(videotime)? "" : videotime;
	}

	public void setVideotime(String mvideotime)
	{
		this.videotime = mvideotime;
	}

	public double getMcurrent_size()
	{
		return mcurrent_size;
	}

	public void setMcurrent_size(int mcurrent_size)
	{
		this.mcurrent_size = mcurrent_size;
	}

	public String getDt()
	{
		return StringUtils.isEmpty(dt)? "" : dt;
	}

	public void setDt(String mdt)
	{
		this.dt = mdt;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int mposition)
	{
		this.position = mposition;
	}

	public int getIsrepair() {
		return isrepair;
	}

	public void setIsrepair(int isrepair) {
		this.isrepair = isrepair;
	}

	public int getIsmarge() {
		return ismarge;
	}

	public void setIsmarge(int ismarge) {
		this.ismarge = ismarge;
	}

	public int getIsattendclass() {
		return isattendclass;
	}

	public void setIsattendclass(int isattendclass) {
		this.isattendclass = isattendclass;
	}

	public int getIssyncsuc() {
		return issyncsuc;
	}

	public void setIssyncsuc(int issyncsuc) {
		this.issyncsuc = issyncsuc;
	}

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public int getIsfinishclass() {
		return isfinishclass;
	}

	public void setIsfinishclass(int isfinishclass) {
		this.isfinishclass = isfinishclass;
	}

}
