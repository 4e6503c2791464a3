// Stand-in for xUtils 2's HttpException: why a request failed (I/O error or a non-2xx status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
