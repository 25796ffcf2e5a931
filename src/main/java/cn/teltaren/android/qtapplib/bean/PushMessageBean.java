/*
 * Holds one push message, with sender id, name, avatar reference, sender type, text, numeric
 * timestamp and a read flag, persisted by ORMLite in table PushMessageBean and passed between
 * components as a Parcelable. The Parcel constructor first lets BaseBean read its share via
 * super(in), then reads this class's fields in the same order writeToParcel writes them after
 * super.writeToParcel. A new field therefore needs a read and a write at the same position. The
 * int MSG_TYPE constants, 0 to 3, are declared for message kinds, but nothing in this class reads
 * them.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

/**
 * 推送消息实体类
 */


@DatabaseTable(tableName = "PushMessageBean")
public class PushMessageBean extends BaseBean implements Parcelable
{

	/**
	 * 系统消息
	 */
	public static final int MSG_TYPE_SYSYTEM = 0;
	/**
	 * 排课消息
	 */
	public static final int MSG_TYPE_COURSE_ARRANGEMENT = 1;
	/**
	 * 关注班级的消息
	 */
	public static final int MSG_TYPE_ATTENT_CALSS = 2;
	/**
	 * 用户发送的消息
	 */
	public static final int MSG_TYPE_USER = 3;

	@DatabaseField
	private String msgId;
	@DatabaseField
	private String senderId;
	@DatabaseField
	private String senderName;
	@DatabaseField
	private String senderHeadImg;
	@DatabaseField
	private int senderType;
	@DatabaseField
	private String message;
	@DatabaseField
	private long ts;
	@DatabaseField
	private int isReaded;
	/**
	 * Not a database column, so ORMLite neither saves nor loads it and a bean read from the table
	 * has 0 here; it is still written to and read from the Parcel.
	 */
	private int unReadCount;

	/**
	 * Protected, so code outside the package and subclasses obtains instances through CREATOR
	 * rather than calling this constructor.
	 */
	protected PushMessageBean(Parcel in) {
		super(in);
		msgId = in.readString();
		senderId = in.readString();
		senderName = in.readString();
		senderHeadImg = in.readString();
		senderType = in.readInt();
		message = in.readString();
		// ts is a long, read with readLong to match writeLong; a mismatched read type would shift
		// every field read after it.
		ts = in.readLong();
		isReaded = in.readInt();
		unReadCount = in.readInt();
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(msgId);
		dest.writeString(senderId);
		dest.writeString(senderName);
		dest.writeString(senderHeadImg);
		dest.writeInt(senderType);
		dest.writeString(message);
		dest.writeLong(ts);
		dest.writeInt(isReaded);
		dest.writeInt(unReadCount);
	}

	@Override public int describeContents() {
		return 0;
	}

	public static final Creator<PushMessageBean> CREATOR = new Creator<PushMessageBean>() {
		@Override
		public PushMessageBean createFromParcel(Parcel in) {
			return new PushMessageBean(in);
		}

		@Override
		public PushMessageBean[] newArray(int size) {
			return new PushMessageBean[size];
		}
	};

	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public String getMsgId()
	{
		return StringUtils.isEmpty(msgId)? "" : msgId;
	}

	public void setMsgId(String msgId)
	{
		this.msgId = msgId;
	}

	public String getSenderId()
	{
		return StringUtils.isEmpty(senderId)? "" : senderId;
	}

	public void setSenderId(String senderId)
	{
		this.senderId = senderId;
	}

	public String getSenderName()
	{
		return StringUtils.isEmpty(senderName)? "" : senderName;
	}

	public void setSenderName(String senderName)
	{
		this.senderName = senderName;
	}

	public String getSenderHeadImg()
	{
		return StringUtils.isEmpty(senderHeadImg)? "" : senderHeadImg;
	}

	public void setSenderHeadImg(String senderHeadImg)
	{
		this.senderHeadImg = senderHeadImg;
	}

	public int getSenderType()
	{
		return senderType;
	}

	public void setSenderType(int senderType)
	{
		this.senderType = senderType;
	}

	public String getMessage()
	{
		return StringUtils.isEmpty(message)? "" : message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public long getTs()
	{
		return ts;
	}

	public void setTs(long ts)
	{
		this.ts = ts;
	}

	/**
	 * No-argument constructor ORMLite uses when building beans from rows; fields declared here
	 * stay at their Java defaults until columns are applied.
	 */
	public PushMessageBean()
	{

	}

}
