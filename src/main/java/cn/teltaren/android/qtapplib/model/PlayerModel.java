package cn.teltaren.android.qtapplib.model;

/**
 * Playback state of a course's replay list. The list creates one but calls nothing on it.
 */
public class PlayerModel {
}
