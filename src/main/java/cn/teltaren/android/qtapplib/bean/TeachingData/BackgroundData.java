/*
 * Plain holder for a page background's image name, image uri and page id; it extends no BaseData
 * and has no JSON helpers, so it carries no action key.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

/**
 * A doodle page's background image: its name, uri and page id.
 */
public class BackgroundData {
    private String imageName;
    private String imageUri;
    private int pageid;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public int getPageid() {
        return pageid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }
}
