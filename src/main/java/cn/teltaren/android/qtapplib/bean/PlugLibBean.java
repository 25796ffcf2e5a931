/*
 * Describes one plug-in library record (download URL, package name, version and MD5 string),
 * stored as an ORMLite row in table PlugLibBean and passed around as a Parcelable or through Java
 * serialization. The Parcel constructor, reached through CREATOR, reads the five fields in exactly
 * the order writeToParcel writes them, so the two must change together. String getters return ""
 * whenever StringUtils.isEmpty reports the field empty.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

import java.io.Serializable;

@DatabaseTable(tableName = "PlugLibBean")
public class PlugLibBean implements Parcelable, Serializable {

    /**
     * Fixed serial version; if it changes, Java deserialization of instances written under the old
     * value fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ORMLite assigns this key on insert; it has no accessor, yet it travels in the Parcel, so a
     * copy rebuilt through CREATOR keeps the row identity.
     */
    @DatabaseField(generatedId = true)
    private int plugLibBeanId;

    @DatabaseField
    private String plugLibUrl;

    @DatabaseField
    private String packageName;

    @DatabaseField
    private String version;

    @DatabaseField
    private String md5Str;

    public PlugLibBean(Parcel in) {
        plugLibBeanId = in.readInt();
        plugLibUrl = in.readString();
        packageName = in.readString();
        version = in.readString();
        md5Str = in.readString();
    }

    public static final Creator<PlugLibBean> CREATOR = new Creator<PlugLibBean>() {
        @Override
        public PlugLibBean createFromParcel(Parcel in) {
            return new PlugLibBean(in);
        }

        @Override
        public PlugLibBean[] newArray(int size) {
            return new PlugLibBean[size];
        }
    };

    /**
     * No-argument constructor that ORMLite needs to create instances when reading rows.
     */
    public PlugLibBean() {

    }

    public String getPlugLibUrl() {
        return StringUtils.isEmpty(plugLibUrl)? "" : plugLibUrl;
    }

    public void setPlugLibUrl(String plugLibUrl) {
        this.plugLibUrl = plugLibUrl;
    }

    public String getPackageName() {
        return StringUtils.isEmpty(packageName)? "" : packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return StringUtils.isEmpty(version)? "" : version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMd5Str() {
        return StringUtils.isEmpty(md5Str)? "" : md5Str;
    }

    public void setMd5Str(String md5Str) {
        this.md5Str = md5Str;
    }

    /**
     * Leaves out the id and version, and reads the fields directly, so a null field prints as null
     * rather than the "" the getters give.
     */
    @Override
    public String toString() {
        return "PlugLibBean [plugLibUrl=" + plugLibUrl + ", packageName=" + packageName + ", md5Str=" + md5Str + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(plugLibBeanId);
        dest.writeString(plugLibUrl);
        dest.writeString(packageName);
        dest.writeString(version);
        dest.writeString(md5Str);
    }
}
