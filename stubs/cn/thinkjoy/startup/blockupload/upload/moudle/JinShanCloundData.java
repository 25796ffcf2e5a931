// Stand-in for the maker's block-upload library (cn.thinkjoy.startup.blockupload): where in the cloud storage a file goes.
package cn.thinkjoy.startup.blockupload.upload.moudle;

public class JinShanCloundData {
    private String appId;
    private String bucket;
    private String dir;

    /** The storage's defaults. */
    public JinShanCloundData() {
    }

    public JinShanCloundData(String appId, String bucket, String dir) {
        this.appId = appId;
        this.bucket = bucket;
        this.dir = dir;
    }

    public String getAppId() {
        return appId;
    }

    public String getBucket() {
        return bucket;
    }

    public String getDir() {
        return dir;
    }
}
