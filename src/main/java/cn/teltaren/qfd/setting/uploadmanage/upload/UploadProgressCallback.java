/*
 * Upload callback that writes progress and speed into the views of an UploadItemHolder. It drops
 * its handler when the upload succeeds, fails or reports a progress of exactly 100.0.
 */
package cn.teltaren.qfd.setting.uploadmanage.upload;

import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.thinkjoy.startup.blockupload.upload.IUploadCallBack;
import cn.thinkjoy.startup.blockupload.upload.IUploadHandler;
import cn.thinkjoy.startup.blockupload.upload.UploadErrorType;
import cn.thinkjoy.startup.blockupload.upload.api.response.JinShanYunUploadResponse;

public class UploadProgressCallback  implements IUploadCallBack{

    private IUploadHandler handler;
    private double lastProgress = 0.0;
    private double speed = 0.0;
    private UploadItemHolder itemHolder;

    /**
     * Must be set before a progress of exactly 100.0 arrives, because onProgress then calls cancel
     * on it.
     */
    public void setHandler(IUploadHandler handler) {
        this.handler = handler;
    }

    public UploadItemHolder getItemHolder() {
        return itemHolder;
    }

    /**
     * The holder must be non-null: the log line calls toString on it, and onProgress reads its
     * views.
     */
    public void setItemHolder(UploadItemHolder itemHolder) {
        this.itemHolder = itemHolder;
        DebugUtils.printLogD("[app]","hold="+itemHolder.toString());
    }

    @Override
    public void onSuccee(JinShanYunUploadResponse.FileEntity entity) {
        DebugUtils.printLogD("[app]", "fileName===>" + entity.getFileName());
        handler = null;

    }

    @Override
    public void onProgress(double progress, double speed) {
        if (progress == 100.0) {
            // At exactly 100.0 the handler is cancelled and cleared and the views are left
            // untouched; any lower value, such as 99.9, takes the update branch.
            handler.cancel();
            handler = null;

        } else {
            //刷新UI-进度
            DebugUtils.printLogD("[app]","有进度的回调");
            itemHolder.getProgressBar().setProgress((int)progress);

            itemHolder.getCurrentSizeText().setText(progress+"/");
            this.speed = speed;
            itemHolder.getSpeedText().setText((int)(this.speed*1000)+"k/b");
            this.lastProgress = progress;
        }
    }

    @Override
    public void onError(UploadErrorType type) {
        handler = null;

        DebugUtils.printLogD("[app]", "错误的type=" + type.name());
    }
}
