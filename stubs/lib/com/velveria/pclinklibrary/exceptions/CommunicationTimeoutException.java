package com.velveria.pclinklibrary.exceptions;

/**
 * Stand-in for the pclinklibrary's CommunicationTimeoutException (not served, source missing): no reply came from
 * the meter, or there is no link to send on. Unchecked, as its callers use it: they call the methods that throw it
 * without declaring it.
 */
public class CommunicationTimeoutException extends RuntimeException {

    public CommunicationTimeoutException(String message) {
        super(message);
    }
}
