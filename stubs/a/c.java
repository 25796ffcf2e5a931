// Stand-in for the KS3 SDK's obfuscated upload exception (a.c).
package a;

public class c extends Exception {
    public c(String message, Throwable cause) {
        super(message, cause);
    }
}
