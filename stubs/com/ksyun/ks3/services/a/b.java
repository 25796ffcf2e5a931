// Stand-in for the KS3 (Kingsoft cloud storage) SDK's obfuscated upload callback (services.a.b); every event defaults to doing nothing.
package com.ksyun.ks3.services.a;

import a.b_2;
import a.c;
import upload.UploadError;
import upload.UploadProgress;

public abstract class b {

    /** The upload starts. */
    public void a() {
    }

    /** UploadHelper: bytes sent so far. */
    public void a(UploadProgress progress) {
    }

    /** UploadHelper: done; the URL the object is now served at. */
    public void a(String objectUrl) {
    }

    /** UploadHelper: failed. */
    public void a(UploadError error) {
    }

    /** a.a_2: done. */
    public void a(b_2 result) {
    }

    /** a.a_2: failed. */
    public void a(c exception) {
    }

    /** Finished, after success or failure (not after a cancel). */
    public void b() {
    }
}
