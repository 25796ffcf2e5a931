/*
 * Lets a caller implement only onSuccess and onFailure: the default onError forwards its three
 * arguments unchanged, so failures reach onFailure under that name.
 */
package cn.teltaren.android.qtapplib.callback;

import cn.teltaren.android.qtapplib.data.BaseDataCallback;

/**
 * Result of a request: onSuccess from BaseDataCallback, failures arrive as onFailure.
 */
public interface RequestCallback extends BaseDataCallback {

    void onFailure(String error, String errorMsg, int errorId);

    /** BaseDataCallback's error report, handed on to onFailure. */
    @Override
    default void onError(String error, String errorMsg, int errorId) {
        onFailure(error, errorMsg, errorId);
    }
}
