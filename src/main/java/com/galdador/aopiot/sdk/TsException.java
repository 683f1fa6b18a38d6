/*
 * Unchecked exception holding an integer error code; getMessage returns the code, a colon and the
 * message, so code 7 with "bad" gives "7: bad".
 */
package com.galdador.aopiot.sdk;

public class TsException extends RuntimeException {

    private int errorCode;

    /**
     * Code stays 0 here.
     */
    public TsException() {
        super();
    }

    public TsException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public TsException(String detailMessage, int errorCode, Throwable throwable) {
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
