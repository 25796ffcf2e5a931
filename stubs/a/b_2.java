// Stand-in for the KS3 SDK's obfuscated upload result (a.b_2): key and URL of the stored object.
package a;

public class b_2 {
    private final String key;
    private final String url;

    public b_2(String key, String url) {
        this.key = key;
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
