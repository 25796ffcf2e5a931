/*
 * Holds one shared map from key to Uploader behind a lazily created singleton; all methods are
 * synchronized, so calls from different threads do not corrupt the map.
 */
package cn.teltaren.android.qtapplib.http.upDownLoad;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps running Uploaders by key, so a screen that comes back can find its upload again.
 */
public class UploaderHelper {
    private static UploaderHelper instance;
    private final Map<String, Uploader> uploaders = new HashMap<String, Uploader>();

    private UploaderHelper() {
    }

    public static synchronized UploaderHelper getInstance() {
        if (instance == null) {
            instance = new UploaderHelper();
        }
        return instance;
    }

    /**
     * A repeated key replaces the earlier uploader; entries stay until removeUploader is called.
     */
    public synchronized void addUpload(String key, Uploader uploader) {
        uploaders.put(key, uploader);
    }

    public synchronized Uploader getUploader(String key) {
        return uploaders.get(key);
    }

    public synchronized void removeUploader(String key) {
        uploaders.remove(key);
    }
}
