// Stand-in for the maker's block-upload library (cn.thinkjoy.startup.blockupload): one file to upload and who hears of it.
package cn.thinkjoy.startup.blockupload.upload.moudle;

import cn.thinkjoy.startup.blockupload.upload.IUploadCallBack;

public class UploadData {
    private String name;
    private String path;
    private IUploadCallBack callBack;
    private JinShanCloundData cloudData;

    public UploadData(String name, String path, IUploadCallBack callBack, JinShanCloundData cloudData) {
        this.name = name;
        this.path = path;
        this.callBack = callBack;
        this.cloudData = cloudData;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public IUploadCallBack getCallBack() {
        return callBack;
    }

    public JinShanCloundData getCloudData() {
        return cloudData;
    }
}
