/*
 * Push-message record that is both an ORMLite row in table GetuiMessageBean and a Parcelable. The
 * database keeps the id, type, text, timestamp and objId columns. The ext object has no
 * DatabaseField, so it lives only on the object and in parcels. writeToParcel puts the BaseBean
 * fields first, then msgId, msgType, msg, ts and ext, and the Parcel constructor reads them back
 * in that same order.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

@DatabaseTable(tableName = "GetuiMessageBean")
public class GetuiMessageBean extends BaseBean implements Parcelable {

    @DatabaseField
    private String msgId;  //消息Id
    @DatabaseField
    private int msgType;  //消息类型
    @DatabaseField
    private String msg;  //消息内容描述
    private GetuiMessageExtBean ext;  //额外信息
    @DatabaseField
    private long ts;  //服务器下发该消息时的时间戳
    /**
     * This persisted column is separate from ext.getObjId(); setting one never updates the other.
     */
    @DatabaseField
    private String objId;  //部分消息服务器会下发该id

    /********************************** 消息类型 ****************************************/

    public final static int MESSAGE_TYPE_COURSE_SCHEDULING_TRIAL = 1; //体验课预约通知消息ID
    public final static int MESSAGE_TYPE_COURSE_SCHEDULING_NORMAL = 2; //正式课预约通知消息ID
    public final static int MESSAGE_TYPE_COURSE_LECTURE = 3; //正式课开讲消息ID
    public final static int MESSAGE_TYPE_COURSE_CANCEL = 4; //课程取消消息ID
    public final static int MESSAGE_TYPE_COURSE_CHANGE = 5; //课程调整消息ID
    public final static int MESSAGE_TYPE_COURSE_CLASSROME_OPEN = 6; //教室开门通知消息ID
    public final static int MESSAGE_TYPE_REGISTERED_SUCCESS = 7; //账号注册成功通知消息ID
    public final static int MESSAGE_TYPE_COURSE_END = 8; //课程已结束
    public final static int MESSAGE_TYPE_REFRESH_COURSE = 9; //刷新课表
    public final static int MESSAGE_TYPE_HOMEWORK = 10; //作业通知
    public final static int MESSAGE_TYPE_HOMEWORK_ASSIGNMENT = 11; //作业布置
    /********************************** 消息类型 ****************************************/


    /********************************** 额外信息名 ****************************************/
    public final static String MESSAGE_EXT_OBJID = "objId"; //objId
    /********************************** 额外信息名 ****************************************/

    protected GetuiMessageBean(Parcel in) {
        // super(in) must run first, because BaseBean's writer put the id and label at the head of
        // the parcel; each later read mirrors one write in writeToParcel, in the same position.
        super(in);
        msgId = in.readString();
        msgType = in.readInt();
        msg = in.readString();
        ts = in.readLong();
        // The class loader lets the parcel find GetuiMessageExtBean's CREATOR; an ext that was
        // written as null comes back as null here.
        ext = in.readParcelable(GetuiMessageExtBean.class.getClassLoader());
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(msgId);
        dest.writeInt(msgType);
        dest.writeString(msg);
        dest.writeLong(ts);
        // writeParcelable records the concrete class name before the object's fields, which is
        // what readParcelable uses to locate GetuiMessageExtBean.CREATOR on the reading side.
        dest.writeParcelable(ext, 0);
    }

    public static final Creator<GetuiMessageBean> CREATOR = new Creator<GetuiMessageBean>() {
        @Override
        public GetuiMessageBean createFromParcel(Parcel in) {
            return new GetuiMessageBean(in);
        }

        @Override
        public GetuiMessageBean[] newArray(int size) {
            return new GetuiMessageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMsgId() {
        // When StringUtils.isEmpty reports the stored id empty, callers get an empty string
        // instead of the raw field, so they need no null check; getMsg follows the same rule.
        return StringUtils.isEmpty(msgId) ? "" : msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsg() {
        return StringUtils.isEmpty(msg) ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public long getTs() {
        return ts;
    }

    public GetuiMessageExtBean getExt() {
        return ext;
    }

    public void setExt(GetuiMessageExtBean ext) {
        this.ext = ext;
    }

    public GetuiMessageBean() {
        super();
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

}
