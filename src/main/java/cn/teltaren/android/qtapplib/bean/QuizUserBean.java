/*
 * Carries one correct answerer's id, display name, image and answer time, and can be stored by
 * Java serialization or written by Gson, where img travels under its own key.
 */
package cn.teltaren.android.qtapplib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A student who answered a quiz correctly, with the time taken in milliseconds.
 */
public class QuizUserBean implements Serializable {
    /**
     * A fixed id keeps serialized copies readable across builds while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String userId;
    private String displayName;
    /**
     * Sent as "image", the key the statistics message is read with.
     */
    @SerializedName("image")
    private String img;
    /**
     * Milliseconds held as an int, which overflows past about 24.8 days (2,147,483,647 ms).
     */
    private int time;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
