/*
 * Makes a BaseResp subclass Parcelable with no fields of its own, so writing and reading it moves
 * no data.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * Detail of a one-to-many course, handed to the payment dialog as a Parcelable.
 */
public class OTMScheduleDetailDto extends BaseResp implements Parcelable {

    public static final Creator<OTMScheduleDetailDto> CREATOR = new Creator<OTMScheduleDetailDto>() {
        @Override
        public OTMScheduleDetailDto createFromParcel(Parcel in) {
            return new OTMScheduleDetailDto(in);
        }

        @Override
        public OTMScheduleDetailDto[] newArray(int size) {
            return new OTMScheduleDetailDto[size];
        }
    };

    public OTMScheduleDetailDto() {
    }

    /**
     * Reads nothing, matching writeToParcel; any field added must be written there and read here
     * in the same order.
     */
    protected OTMScheduleDetailDto(Parcel in) {
    }

    @Override
    public int describeContents() {
        // 0 means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
