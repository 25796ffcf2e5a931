// Stand-in for the maker's block-upload library (cn.thinkjoy.startup.blockupload): upload callbacks, called on the main thread.
package cn.thinkjoy.startup.blockupload.upload;

import cn.thinkjoy.startup.blockupload.upload.api.response.JinShanYunUploadResponse;

public interface IUploadCallBack {
    void onSuccee(JinShanYunUploadResponse.FileEntity entity);

    /** progress in percent (100.0 only once the server has the file), speed in MB/s. */
    void onProgress(double progress, double speed);

    void onError(UploadErrorType type);
}
