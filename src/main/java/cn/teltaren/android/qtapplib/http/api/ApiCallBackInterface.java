/*
 * Result listener: BaseDataApilImpl passes the business payload to onSuccess, while onFail carries
 * no details.
 */
package cn.teltaren.android.qtapplib.http.api;

public interface ApiCallBackInterface {
	void onSuccess(Object data);
	void onFail();
}
