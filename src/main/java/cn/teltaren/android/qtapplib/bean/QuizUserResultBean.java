package cn.teltaren.android.qtapplib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A copy of a QuizUserBean kept in a finished quiz's result and sent in its ranking.
 */
public class QuizUserResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userId;
    private String displayName;
    /**
     * Sent as "image", the key QuizUserBean is sent and read with.
     */
    @SerializedName("image")
    private String img;
    private int time;

    public QuizUserResultBean(QuizUserBean user) {
        this.userId = user.getUserId();
        this.displayName = user.getDisplayName();
        this.img = user.getImg();
        this.time = user.getTime();
    }
}
