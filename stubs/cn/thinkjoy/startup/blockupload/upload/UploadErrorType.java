// Stand-in for the maker's block-upload library (cn.thinkjoy.startup.blockupload): why an upload failed.
package cn.thinkjoy.startup.blockupload.upload;

public enum UploadErrorType {
    FILE_NOT_FOUND,
    NETWORK_ERROR,
    SERVER_ERROR
}
