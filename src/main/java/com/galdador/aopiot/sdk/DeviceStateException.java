/*
 * Unchecked exception that carries an integer error code with its message; getMessage puts the
 * code first, so code 3 with message "busy" reads "3: busy".
 */
package com.galdador.aopiot.sdk;

public class DeviceStateException extends RuntimeException {

    private int errorCode;

    /**
     * Leaves errorCode at 0 and the message null, so getMessage returns "0: null".
     */
    public DeviceStateException() {
        super();
    }

    public DeviceStateException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public DeviceStateException(String detailMessage, int errorCode, Throwable throwable) {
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
