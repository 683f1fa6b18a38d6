/*
 * Fixed table of SDK result codes, each pairing a signed integer code with a readable description.
 * Zero means success and every failure is negative. Local failures run from -1 to -8 and
 * cloud-side failures from -100 to -109, so a caller can compare either the enum constant or its
 * numeric code.
 */
package com.galdador.aopiot.sdk;

public enum AopIotError {
    AOP_IOT_OK(0, "OK"),
    AOP_IOT_ERROR_INVALID(-1, "Invalid parameters"),
    AOP_IOT_ERROR_FAIL(-2, "Generic failure"),
    AOP_IOT_ERROR_HTTP(-3, "Generic HTTP failure"),
    AOP_IOT_ERROR_NETWORK(-4, "Generic network failure"),
    AOP_IOT_ERROR_INTERNET(-5, "No Internet connection"),
    AOP_IOT_ERROR_LOGGED_IN(-6, "Already logged in"),
    AOP_IOT_ERROR_NOT_LOGIN_IN(-7, "Not log in"),
    AOP_IOT_ERROR_NOT_INIT(-8, "Not init"),

    /**
     * Cloud errors begin at -100, well apart from the local codes, so the two ranges cannot
     * collide.
     */
    AOP_IOT_ERROR_CLOUD(-100, "Cloud: Generic failure"),

    AOP_IOT_ERROR_CLOUD_USER_EXISTS(-101, "Being management: User Being already exists"),
    AOP_IOT_ERROR_CLOUD_FORBIDDEN(-102, "Being management: Being doesn't have authorization"),
    AOP_IOT_ERROR_CLOUD_EXT_PROVIDER_INVALID(-103, "Being management: Invalid external provider"),
    AOP_IOT_ERROR_CLOUD_EXT_PROVIDER_CONNECT(-104, "Being management: Cannot connect to external provider"),
    AOP_IOT_ERROR_CLOUD_EXT_PROVIDER_PROFILE(-105, "Being management: Missing external provider profile ID"),
    AOP_IOT_ERROR_CLOUD_EXT_PROVIDER_FORBIDDEN(-106, "Being management: Cannot login to external provider"),

    AOP_IOT_ERROR_CLOUD_UNKNOWN_HOST(-107, "Cloud: Unknown cloud hostname or IP address"),
    AOP_IOT_ERROR_CLOUD_UNKNOWN_PORT(-108, "Cloud: Unknown cloud port"),

    /**
     * This description ends with a newline, so toString output for this constant carries it too.
     */
    AOP_IOT_ERROR_MQTT_CONNECT_ERROR(-109, "Failed to connect to MQTT Broker\n");

    private final int code;
    private final String description;

    private AopIotError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getCode() {
        return code;
    }

    /**
     * Joins code and description, so AOP_IOT_ERROR_HTTP prints as "-3: Generic HTTP failure".
     */
    @Override
    public String toString() {
        return code + ": " + description;
    }
}
