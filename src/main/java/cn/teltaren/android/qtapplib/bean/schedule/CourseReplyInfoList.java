/*
 * Tracks one course item, identified by courseId and fileId, together with its kind (a TYPE_ code)
 * and its progress state (a STATUS_ code), saved as a row of the CourseReplyInfoList table through
 * ORMLite. The class declares only Serializable, yet describeContents and writeToParcel carry
 * @Override, which compiles only because a supertype declares them. The parcel constructor and
 * writeToParcel move the fourteen persisted fields in one shared order, after BaseBean's share.
 * courseDataUrl, callBack and uploadHander are neither columns nor parcelled. They exist only on
 * the live object and must be set again after a load or an unparcel.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.thinkjoy.startup.blockupload.upload.IUploadCallBack;
import cn.thinkjoy.startup.blockupload.upload.IUploadHandler;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = "CourseReplyInfoList")
public class CourseReplyInfoList extends BaseBean implements Serializable{
    @DatabaseField
    private int isattendclass;
    @DatabaseField
    private int issyncsuc;
    @DatabaseField
    private long fileId;
    @DatabaseField
    private int isfinishclass;
    @DatabaseField
    private String courseId;
    /**
     * New objects start as TYPE_CAMERA (2) until a setter, a parcel or a database row replaces the
     * value.
     */
    @DatabaseField
    private int type = TYPE_CAMERA;
    /**
     * New objects start at STATUS_PAUSE (2). type and status share the number 2 but come from
     * separate code sets, so never compare one against the other's constants.
     */
    @DatabaseField
    private int status = STATUS_PAUSE;
    private Collection<CourseReplayInfoBean> courseDataUrl;    
    private IUploadCallBack callBack;
    private IUploadHandler uploadHander;
    /**
     * Kind codes 1 through 9 for type. Nothing in this class checks that type holds one of them.
     */
    public final static int TYPE_COURSEWARE = 1;
    public final static int TYPE_CAMERA = 2;
    public final static int TYPE_DOODLEBODY = 3;
    public final static int TYPE_DOODLEBODY_INDEX = 4;
    public final static int TYPE_IMBODY = 5;
    public final static int TYPE_IM_INDEX = 6;
    public final static int TYPE_VOICE = 7;
    public final static int TYPE_VER = 8;
    public final static int TYPE_COURSEWARE_ASSISTANT = 9;


    /**
     * State codes 0 through 6 for status. setStatus accepts any int without checking.
     */
    public final static int STATUS_IDLE = 0;
    public final static int STATUS_UPLOADING = 1;
    public final static int STATUS_PAUSE = 2;
    public final static int STATUS_COMPLETE = 3;
    public final static int STATUS_DELETE = 4;
    public final static int STATUS_UPLOAD_ERR = 5;
    public final static int STATUS_SYNC_ERR = 6;

    /**
     * Stored on its own: setting downloadedfilesize or filesize does not recompute percent, so
     * callers must keep the three in step.
     */
    @DatabaseField
    private int percent;

    /**
     * Kept as a double while filesize is a long. The parcel uses writeDouble/readDouble so
     * fractional values survive the trip.
     */
    @DatabaseField
    private double downloadedfilesize;

    @DatabaseField
    private String videothumburl;

    @DatabaseField
    private String videoname;

    @DatabaseField
    private long filesize;

    @DatabaseField
    private long finishdt;

    @DatabaseField
    private int isTeacher;

    /**
     * ORMLite uses this no-argument constructor to build objects from rows. It leaves type at
     * TYPE_CAMERA and status at STATUS_PAUSE.
     */
    public CourseReplyInfoList() {
    }

    /**
     * Must follow writeToParcel's order exactly, with BaseBean first. The type and status reads
     * replace the field defaults.
     */
    protected CourseReplyInfoList(Parcel in) {
        super(in);
        courseId = in.readString();
        isattendclass = in.readInt();
        issyncsuc = in.readInt();
        fileId = in.readLong();
        isfinishclass = in.readInt();

        type = in.readInt();
        status = in.readInt();
        percent = in.readInt();
        downloadedfilesize = in.readDouble();
        videothumburl = in.readString();
        videoname = in.readString();
        filesize = in.readLong();
        finishdt = in.readLong();

        isTeacher = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseBean's share goes first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(courseId);
        dest.writeInt(isattendclass);
        dest.writeInt(issyncsuc);
        dest.writeLong(fileId);
        dest.writeInt(isfinishclass);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(percent);
        dest.writeDouble(downloadedfilesize);
        dest.writeString(videothumburl);
        dest.writeString(videoname);
        dest.writeLong(filesize);
        dest.writeLong(finishdt);
        dest.writeInt(isTeacher);
    }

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

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }

    public long getFinishdt() {
        return finishdt;
    }

    public void setFinishdt(long finishdt) {
        this.finishdt = finishdt;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getVideoname() {
        return videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public String getVideothumburl() {
        return videothumburl;
    }

    public void setVideothumburl(String videothumburl) {
        this.videothumburl = videothumburl;
    }

    public double getDownloadedfilesize() {
        return downloadedfilesize;
    }

    public void setDownloadedfilesize(double downloadedfilesize) {
        this.downloadedfilesize = downloadedfilesize;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getIsattendclass() {
        return isattendclass;
    }

    public void setIsattendclass(int isattendclass) {
        this.isattendclass = isattendclass;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public Collection<CourseReplayInfoBean> getCourseDataUrl() {
        // Returns the stored reference, which is null unless setCourseDataUrl was called on this
        // same instance.
        return courseDataUrl;
    }

    public void setCourseDataUrl(Collection<CourseReplayInfoBean> courseDataUrl) {
        this.courseDataUrl = courseDataUrl;
    }

    /**
     * Row kinds 0 through 3 for list display. They overlap numerically with the TYPE_ and STATUS_
     * codes; for example, 2 is ITEM_TYPE_UNCOMPLETE, TYPE_CAMERA and STATUS_PAUSE. Keep row kinds
     * apart from type and status.
     */
    public static final int ITEM_TYPE_COMPLETE_TITLE = 1;
    public static final int ITEM_TYPE_UNCOMPLETE_TITLE = 0;
    public static final int ITEM_TYPE_UNCOMPLETE = 2;
    public static final int ITEM_TYPE_COMPLETE = 3;

    /**
     * Android finds this public static CREATOR by name when rebuilding the object from a parcel.
     */
    public static final Creator<CourseReplyInfoList> CREATOR = new Creator<CourseReplyInfoList>() {
        @Override
        public CourseReplyInfoList createFromParcel(Parcel in) {
            return new CourseReplyInfoList(in);
        }

        @Override
        public CourseReplyInfoList[] newArray(int size) {
            return new CourseReplyInfoList[size];
        }
    };
}
