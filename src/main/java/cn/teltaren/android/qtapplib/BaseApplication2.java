/*
 * One mutable static long shared by the whole process; Java starts it at 0.
 */
package cn.teltaren.android.qtapplib;

/**
 * App-wide classroom state: when the teacher started the class in progress (server time, ms; 0
 * outside a class).
 */
public class BaseApplication2 {
    public static long mTimeIntoClassRoom;
}
