/*
 * Numeric HTTP status codes used for comparison, plus a connection timeout.
 */
package com.galdador.aopiot.sdk;

public class Def {
    public final static int HTTP_OK = 200;
    public final static int HTTP_CREATED = 201;
    public final static int HTTP_NO_CONTENT = 204;
    public final static int HTTP_BAD_REQUEST = 400;
    public final static int HTTP_FORBIDDEN = 403;
    public final static int HTTP_NOT_FOUND = 404;
    public final static int HTTP_CONFLICT = 409;
    public final static int HTTP_UNEXPECTED = 500;

    /**
     * Milliseconds: 60 * 1000 = 60000, one minute.
     */
    public final static int HTTP_CONNECTION_TIMEOUT = 60 * 1000;
}
