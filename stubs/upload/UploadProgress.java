// Stand-in for the KS3 SDK's UploadProgress: bytes sent of the total.
package upload;

public class UploadProgress {
    private final long writtenBytes;
    private final long totalBytes;

    public UploadProgress(long writtenBytes, long totalBytes) {
        this.writtenBytes = writtenBytes;
        this.totalBytes = totalBytes;
    }

    public long getWrittenBytes() {
        return writtenBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
