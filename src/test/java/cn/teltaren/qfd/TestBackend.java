/*
 * Starts the backend server during class initialisation and points the base, report, event-report
 * and download URL properties at it, so every test reading BACKEND shares one server for the whole
 * JVM.
 */
package cn.teltaren.qfd;

import java.io.IOException;

import backend.BackendServer;

/** One backend stand-in for the test JVM; BaseApiService is pointed at it before first use. */
public final class TestBackend {
    public static final BackendServer BACKEND = start();

    private static BackendServer start() {
        try {
            BackendServer backend = BackendServer.start();
            System.setProperty(BackendServer.BASE_URL_PROPERTY, backend.url());
            System.setProperty("qkx.reportUrl", backend.url());
            System.setProperty("qkx.hcReportUrl", backend.url() + "topics/RESOURCE_SDK_EVENTS");
            System.setProperty("qkx.downloadHost", backend.url());
            return backend;
        } catch (IOException e) {
            // A server that cannot start fails class initialisation, so every test touching
            // BACKEND fails.
            throw new IllegalStateException(e);
        }
    }

    private TestBackend() {
    }
}
