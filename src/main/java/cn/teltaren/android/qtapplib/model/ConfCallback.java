/*
 * Extends ClassCallbacks.ConfCallback with two empty default methods, so an implementer overrides
 * only the notice events it handles.
 */
package cn.teltaren.android.qtapplib.model;

/**
 * A classroom screen's notice events (see ClassCallbacks.ConfCallback).
 */
public interface ConfCallback extends ClassCallbacks.ConfCallback {
    /** A screen that shows no class notice ignores these. */
    default void onMessage(String event) {
    }

    default void onFinish() {
    }
}
