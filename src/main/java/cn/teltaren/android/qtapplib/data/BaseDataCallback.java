/*
 * Callback for the end of a data request, told apart by the caller's id.
 */
package cn.teltaren.android.qtapplib.data;

/** Result of a data request: the data on success, the server code and message on failure. */
public interface BaseDataCallback {

    void onSuccess(Object data, int id);

    void onError(String code, String message, int id);
}
