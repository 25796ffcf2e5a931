/*
 * Holds one emoji code string built by fromCode; getEmoji returns that code exactly as given,
 * without any check.
 */
package cn.teltaren.android.qtapplib.widget;

/**
 * One emoji of the chat panel, carried in text as its code, for example "<f007>" (see FaceIconMap).
 */
public class Emojicon {

    private String emoji;

    public static Emojicon fromCode(String code) {
        Emojicon emojicon = new Emojicon();
        emojicon.emoji = code;
        return emojicon;
    }

    public String getEmoji() {
        return emoji;
    }
}
