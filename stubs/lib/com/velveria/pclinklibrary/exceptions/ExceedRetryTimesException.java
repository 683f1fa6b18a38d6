package com.velveria.pclinklibrary.exceptions;

/**
 * Stand-in for the pclinklibrary's ExceedRetryTimesException (not served, source missing): a command went
 * unanswered after every retry. Unchecked, as its callers use it: they call the methods that throw it without
 * declaring it.
 */
public class ExceedRetryTimesException extends RuntimeException {

    public ExceedRetryTimesException(String message) {
        super(message);
    }
}
