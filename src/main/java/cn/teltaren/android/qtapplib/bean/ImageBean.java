/*
 * Image record that is both an ORMLite row in table ImageBean and a Parcelable; it does not extend
 * BaseBean and has its own generated id. The database stores the original and thumbnail strings,
 * the type, an order index and the pixel width and height. localPath and isDelMark have no
 * DatabaseField and exist only on the object. writeToParcel and the Parcel constructor share one
 * fixed order: id, original, thumbnail, type, order, localPath, width, height.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

/**
 * @name ImageBean
 */
@DatabaseTable(tableName = "ImageBean")
public class ImageBean implements Parcelable {
    private static final long serialVersionUID = 1398750115272898316L;

    /**
     * 图片类型 col1 1:封面, 2:资料图, 示例：IMAGE_TYPE_COVER
     */
    /*************************************** 图片类型 ******************************************/
    public final static int IMAGE_TYPE_COVER = 1;
    /**
     * Value of imgType that marks a description picture; IMAGE_TYPE_COVER = 1 marks a cover.
     */
    public final static int IMAGE_TYPE_DSCRIPTION = 2;
    /*************************************** 图片类型 ******************************************/

    @DatabaseField(generatedId = true)
    private int imageBeanId;
    @DatabaseField
    private String original;   //图片
    @DatabaseField
    private String thumbnail;  //缩略图
    @DatabaseField
    private int imgType;  //图片类型 col1 1:封面, 2:资料图
    /**
     * Position of the image within its set; the class stores this number but never sorts by it.
     */
    @DatabaseField
    private int imgOrder;  //图片顺序
    /**
     * Not a DatabaseField, so ORMLite does not save it, yet writeToParcel carries it through
     * parcels.
     */
    private String localPath; //本地路劲

    @DatabaseField
    private int width;  //宽高
    @DatabaseField
    private int height;

    /**
     * Lives only on the object: it is neither persisted nor written to the parcel, so a bean
     * rebuilt from a database row or from a parcel starts with false.
     */
    private boolean isDelMark; //是否删除标志位 true 删除， false不删除


    public ImageBean() {
        super();
    }


    /**
     * Each read matches the write in the same position in writeToParcel. Reordering either side
     * shifts every later field; for example, reading height before width would swap the two
     * dimensions.
     */
    protected ImageBean(Parcel in) {
        imageBeanId = in.readInt();
        original = in.readString();
        thumbnail = in.readString();
        imgType = in.readInt();
        imgOrder = in.readInt();
        localPath = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public String getThumbnail() {
        return StringUtils.isEmpty(thumbnail) ? "" : thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getOriginal() {
        return StringUtils.isEmpty(original) ? "" : original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public int getImgOrder() {
        return imgOrder;
    }

    public void setImgOrder(int imgOrder) {
        this.imgOrder = imgOrder;
    }

    public String getLocalPath() {
        return StringUtils.isEmpty(localPath) ? "" : localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isDelMark() {
        return isDelMark;
    }

    public void setIsDelMark(boolean isDelMark) {
        this.isDelMark = isDelMark;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imageBeanId);
        dest.writeString(original);
        dest.writeString(thumbnail);
        dest.writeInt(imgType);
        dest.writeInt(imgOrder);
        dest.writeString(localPath);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };

    @Override
    public String toString() {
        return "ImageBean{" +
                "imageBeanId=" + imageBeanId +
                ", original='" + original + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", imgType=" + imgType +
                ", imgOrder=" + imgOrder +
                ", localPath='" + localPath + '\'' +
                ", isDelMark=" + isDelMark +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
