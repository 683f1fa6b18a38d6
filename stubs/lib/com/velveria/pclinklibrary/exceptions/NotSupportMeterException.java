package com.velveria.pclinklibrary.exceptions;

/**
 * Stand-in for the pclinklibrary's NotSupportMeterException (not served, source missing): the connected meter is
 * not one this library can talk to. Unchecked, as its callers use it: they call the methods that throw it without
 * declaring it.
 */
public class NotSupportMeterException extends RuntimeException {

    public NotSupportMeterException(String message) {
        super(message);
    }
}
