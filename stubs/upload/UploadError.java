// Stand-in for the KS3 SDK's UploadError: why an upload failed (HTTP status, or -1 for I/O and setup errors).
package upload;

public class UploadError {
    private final int statusCode;
    private final String message;

    public UploadError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "UploadError " + statusCode + ": " + message;
    }
}
