/*
 * Holds a single shared zero constant that other code adds small offsets to.
 */
package cn.teltaren.android.qtapplib.chatnotice;

public class Constants {
    public static final int ZERO = 0;

}
