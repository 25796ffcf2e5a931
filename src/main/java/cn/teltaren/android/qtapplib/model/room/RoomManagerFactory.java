/*
 * Keeps one lazily created RoomManager in a static field; destroyInstance closes it and empties
 * the field, so the next getInstance builds a new, uninitialised manager.
 */
package cn.teltaren.android.qtapplib.model.room;

import android.content.Context;

public class RoomManagerFactory {

    private static RoomManager instance;

    private RoomManagerFactory() {
    }

    public static RoomManager getInstance(Context context) {
        if (instance == null) {
            instance = new RoomManager();
        }
        return instance;
    }

    public static void destroyInstance(Context context) {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }
}
