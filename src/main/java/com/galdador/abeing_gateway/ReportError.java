package com.galdador.abeing_gateway;

/**
 * Result codes that the cloud puts in the "errorstring" field of a RequestAck. Each is compared as
 * text with that field.
 */
public enum ReportError {
    SUCCESS("0"),
    NO_RECORD("1");

    private final String mCode;

    ReportError(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * The name of the result that the code stands for, for the log; a code that none stands for
     * is returned as it is.
     */
    public static String fromCode(String code) {
        for (ReportError error : values()) {
            if (error.mCode.equals(code)) {
                return error.name();
            }
        }
        return code;
    }
}
