package com.velveria.pclinklibrary.exceptions;

/**
 * Stand-in for the pclinklibrary's MeterCmdWrongException (not served, source missing): the meter's reply is not
 * the frame that the command asks for. Unchecked, as its callers use it: they call the methods that throw it
 * without declaring it.
 */
public class MeterCmdWrongException extends RuntimeException {

    public MeterCmdWrongException(String message) {
        super(message);
    }
}
