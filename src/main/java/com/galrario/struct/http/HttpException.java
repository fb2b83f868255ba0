package com.galrario.struct.http;

/**
 * A failed plain request of SimpleHttpRequest; the code tells which step failed.
 */
public class HttpException extends Exception {

    /** No response, or a status other than 200. */
    public static final int HTTP_REQUEST_EXCEPTION_RESPONSE_NULL = 1;

    /** A response without content. */
    public static final int HTTP_REQUEST_EXCEPTION_RESPONSE_CONTENT_NULL = 2;

    /** The connection or the read failed. */
    public static final int HTTP_REQUEST_EXCEPTION_IO_ERROR = 3;

    private final int code;

    public HttpException(int code) {
        super("http request failed: " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
