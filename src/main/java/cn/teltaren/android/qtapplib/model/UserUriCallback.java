/*
 * Adds two empty default methods to ClassCallbacks.UserUriCallback, so implementers that don't
 * need them have nothing to write.
 */
package cn.teltaren.android.qtapplib.model;

/**
 * A classroom screen's member info events (see ClassCallbacks.UserUriCallback).
 */
public interface UserUriCallback extends ClassCallbacks.UserUriCallback {
    /** The pad screen also hears of a member's info being asked for and dropped. */
    default void onUserUriRequested(String agoraUid) {
    }

    default void onUserUriCleared() {
    }
}
