// Stand-in for Apache HttpCore's org.apache.http.HttpException (the legacy Apache HTTP library that Android no longer ships): a checked protocol exception.
package org.apache.http;

public class HttpException extends Exception {

    public HttpException() {
        super();
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
