/*
 * Carries the stored file of an upload; Uploader treats a null file as a failure.
 */
package cn.teltaren.android.qtapplib.http.api.response.upDownload;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * Answer to a file upload: the stored file.
 */
public class UploadFileResp extends BaseResp {
    private FileEntity file;

    public FileEntity getFile() {
        return file;
    }

    /**
     * A stored file: its name, URL and storage id.
     */
    public static class FileEntity {
        private String fileName;
        private String fileUrl;
        /**
         * fileName and id have no getters, so only fileUrl can be read from outside.
         */
        private int id;

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
