package com.velveria.pclinklibrary.exceptions;

/**
 * Stand-in for the pclinklibrary's MethodCanNotBeInvokedException (not served, source missing): the meter does not
 * support what was asked (e.g. a user it has no records for). Unchecked, as its callers use it: they call the
 * methods that throw it without declaring it.
 */
public class MethodCanNotBeInvokedException extends RuntimeException {

    public MethodCanNotBeInvokedException(String message) {
        super(message);
    }
}
