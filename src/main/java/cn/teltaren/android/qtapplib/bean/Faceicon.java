package cn.teltaren.android.qtapplib.bean;

/**
 * A fun face picked in the chat keyboard; picking one sends the typed message.
 */
public class Faceicon {
}
