// Stand-in for the maker's block-upload library (cn.thinkjoy.startup.blockupload): the storage's answer to an upload.
package cn.thinkjoy.startup.blockupload.upload.api.response;

public class JinShanYunUploadResponse {

    /** The stored file: its name, its URL and its id in the storage. */
    public static class FileEntity {
        private String fileName;
        private String fileUrl;
        private int id;

        public FileEntity(String fileName, String fileUrl, int id) {
            this.fileName = fileName;
            this.fileUrl = fileUrl;
            this.id = id;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public int getId() {
            return id;
        }
    }
}
