/*
 * Popup notice record that is an ORMLite row in table NoticeBean, persisting only ts and noticeId
 * besides the BaseBean columns. The type, content, expiry, background image settings, close flag,
 * title and button list exist only on the object and in parcels. writeToParcel puts the BaseBean
 * fields first, then noticeId, ts and the rest in declaration order, ending with the buttons as a
 * typed list. The Parcel constructor reads them back in exactly that order.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "NoticeBean")
public class NoticeBean extends BaseBean implements Parcelable {

    @DatabaseField
    private long ts;
    @DatabaseField
    private String noticeId;

    public final static int NEWVERSION_TYPE = 1;
    public final static int OTHER_TYPE = 2;
    /**
     * The field's note calls for NEWVERSION_TYPE or OTHER_TYPE, but setType accepts any int
     * without checking it.
     */
    private int type; //1表示版本更新，其余的为2
    private String content; //弹框的内容
    /**
     * Expiry time kept as a long; this class never compares it with the clock.
     */
    private long dt; //过期时间
    private String bgUrl; //背景图片的地址
    private float topScale; //背景图片顶部的拉伸参数
    private float bottomScale; //背景图片底部的拉伸参数
    /**
     * setCanClose stores any int unchecked, so readers must decide how to treat values other than
     * 0 and 1.
     */
    private int canClose; //0代表可直接关闭，1代表不可以直接关闭
    private String title;
    private List<NoticeButtonBean> buttons;

    protected NoticeBean(Parcel in) {
        super(in);
        noticeId = in.readString();
        ts = in.readLong();
        type = in.readInt();
        content = in.readString();
        dt = in.readLong();
        bgUrl = in.readString();
        topScale = in.readFloat();
        bottomScale = in.readFloat();
        canClose = in.readInt();
        title = in.readString();
        // This read pairs with writeTypedList: a null list written there comes back as null, and
        // an empty one comes back as an empty ArrayList.
        buttons = in.createTypedArrayList(NoticeButtonBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(noticeId);
        dest.writeLong(ts);
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeLong(dt);
        dest.writeString(bgUrl);
        dest.writeFloat(topScale);
        dest.writeFloat(bottomScale);
        dest.writeInt(canClose);
        dest.writeString(title);
        dest.writeTypedList(buttons);
    }

    public static final Creator<NoticeBean> CREATOR = new Creator<NoticeBean>() {
        @Override
        public NoticeBean createFromParcel(Parcel in) {
            return new NoticeBean(in);
        }

        @Override
        public NoticeBean[] newArray(int size) {
            return new NoticeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public float getTopScale() {
        return topScale;
    }

    public void setTopScale(float topScale) {
        this.topScale = topScale;
    }

    public float getBottomScale() {
        return bottomScale;
    }

    public void setBottomScale(float bottomScale) {
        this.bottomScale = bottomScale;
    }

    public int getCanClose() {
        return canClose;
    }

    public void setCanClose(int canClose) {
        this.canClose = canClose;
    }

    public List<NoticeButtonBean> getButtons() {
        return buttons;
    }

    /**
     * The setter takes an ArrayList while the field and getter use List, so a caller holding
     * another List implementation must copy it into an ArrayList first.
     */
    public void setButtons(ArrayList< NoticeButtonBean> buttons) {
        this.buttons = buttons;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public  NoticeBean() {
        super();
    }

}
