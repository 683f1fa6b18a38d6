/*
 * Unchecked exception pairing a message with an integer error code, which getMessage puts in front
 * of the text, for example code 12 and "timeout" give "12: timeout".
 */
package com.galdador.aopiot.sdk;

public class KvsException extends RuntimeException {

    private int errorCode;

    /**
     * With no arguments, getErrorCode returns 0.
     */
    public KvsException() {
        super();
    }

    public KvsException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public KvsException(String detailMessage, int errorCode, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        return this.errorCode + ": " + super.getMessage();
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
