// Stand-in for the maker's block-upload library (cn.thinkjoy.startup.blockupload): handle of a running upload.
package cn.thinkjoy.startup.blockupload.upload;

public interface IUploadHandler {
    /** Stops the upload; no callback follows. */
    void cancel();
}
