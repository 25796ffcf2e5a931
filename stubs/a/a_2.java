// Stand-in for the KS3 SDK's obfuscated one-call uploader (a.a_2.a(context, path, key, callback)): same HTTP PUT as upload.UploadHelper, result as a.b_2 / a.c.
package a;

import android.content.Context;

import com.ksyun.ks3.services.a.b;

import upload.UploadHelper;

public class a_2 {

    /** Uploads the file at path under key; returns the task id. */
    public static String a(Context context, String path, String key, b callback) {
        return UploadHelper.start(path, key, callback, true);
    }
}
