/*
 * Holds one notification message, with id, numeric type and subtype, text, a timestamp kept as a
 * string and a jid string, persisted by ORMLite in table UmengMessageBean and passed between
 * components as a Parcelable. The Parcel constructor reads BaseBean's part through super(in), then
 * reads this class's six fields in the order writeToParcel writes them after super.writeToParcel.
 * String getters return "" when StringUtils.isEmpty reports the field empty; the int getters
 * return stored values as they are.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

@DatabaseTable(tableName = "UmengMessageBean")
public class UmengMessageBean extends BaseBean implements Parcelable
{

	/**
	 * 课程进度
	 */
	public static final int MESSAGE_TYPE_COURSE_PROGRESS = 1;
	/**
	 * 课程开课
	 */
	public static final int MESSAGE_TYPE_COURSE_PROGRESS_CLASS_OPEN = 1;
	/**
	 * 课程结课
	 */
	public static final int MESSAGE_TYPE_COURSE_PROGRESS_CLASS_END = 2;

	@DatabaseField
	private String msgId;
	@DatabaseField
	private int messageType;
	@DatabaseField
	private String message;
	/**
	 * Unlike the long ts in PushMessageBean, this timestamp is text and is parcelled with
	 * writeString and readString; changing its type means changing both parcel methods and the
	 * column.
	 */
	@DatabaseField
	private String ts;
	@DatabaseField
	private int subMessageType;
	@DatabaseField
	private String jid;

	protected UmengMessageBean(Parcel in) {
		super(in);
		msgId = in.readString();
		messageType = in.readInt();
		message = in.readString();
		ts = in.readString();
		subMessageType = in.readInt();
		jid = in.readString();
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(msgId);
		dest.writeInt(messageType);
		dest.writeString(message);
		dest.writeString(ts);
		dest.writeInt(subMessageType);
		dest.writeString(jid);
	}

	@Override public int describeContents() {
		return 0;
	}

	public static final Creator<UmengMessageBean> CREATOR = new Creator<UmengMessageBean>() {
		@Override
		public UmengMessageBean createFromParcel(Parcel in) {
			return new UmengMessageBean(in);
		}

		@Override
		public UmengMessageBean[] newArray(int size) {
			return new UmengMessageBean[size];
		}
	};

	public int getSubMessageType() {
		return subMessageType;
	}

	public void setSubMessageType(int subMessageType) {
		this.subMessageType = subMessageType;
	}

	public void setMsgId(String msgId)
	{
		this.msgId = msgId;
	}

	public void setMessageType(int messageType)
	{
		this.messageType = messageType;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setJid(String jid)
	{
		this.jid = jid;
	}

	public void setTs(String ts)
	{
		this.ts = ts;
	}

	public String getMsgId()
	{
		return StringUtils.isEmpty(msgId)? "" : msgId;
	}

	public int getMessageType()
	{
		return messageType;
	}

	public String getMessage()
	{
		return StringUtils.isEmpty(message)? "" : message;
	}

	public String getJid()
	{
		return StringUtils.isEmpty(jid)? "" : jid;
	}

	public String getTs()
	{
		return StringUtils.isEmpty(ts)? "" : ts;
	}

	/**
	 * ORMLite creates an empty bean through this constructor and then fills each column field.
	 */
	public UmengMessageBean()
	{

	}

}
