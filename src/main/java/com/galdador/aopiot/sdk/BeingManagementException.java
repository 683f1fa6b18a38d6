/*
 * Unchecked exception for being-management calls that carries an error code, optional status
 * subcodes, a developer message and a request id alongside the normal message. getMessage folds
 * all of these into one JSON text prefixed by the class name.
 */
package com.galdador.aopiot.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeingManagementException extends RuntimeException {
    private static final String TAG = BeingManagementException.class.getSimpleName();
    private int errorCode;
    private List<Integer> statusSubcodes;
    private String developerMessage;
    private String requestId;

    /**
     * Leaves errorCode at 0 and the other fields null, so getMessage reports only errorCode and
     * whatever the base message holds.
     */
    public BeingManagementException() {
        super();
    }

    /**
     * developerMessage stays null here, so getMessage leaves it out.
     */
    public BeingManagementException(String message, int errorCode, List<Integer> statusSubcodes, final String requestId) {
        super(message);
        this.errorCode = errorCode;
        this.statusSubcodes = statusSubcodes;
        this.requestId = requestId;
    }

    public BeingManagementException(String message, int errorCode, List<Integer> statusSubcodes, final String requestId, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.statusSubcodes = statusSubcodes;
        this.requestId = requestId;
    }

    public BeingManagementException(String message, int errorCode, List<Integer> statusSubcodes, final String developerMessage, final String requestId, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.statusSubcodes = statusSubcodes;
        this.developerMessage = developerMessage;
        this.requestId = requestId;
    }

    @Override
    public String getMessage() {
        // Example: code 403, message "x", subcodes [1,2] and request id "r" give
        // BeingManagementException:
        // {"errorCode":403,"errorMessage":"x","statusSubcodes":[1,2],"requestId":"r"}.
        JSONObject message = new JSONObject();
        try {
            message.put("errorCode", errorCode);
            message.put("errorMessage", super.getMessage());
            // A null or empty subcode list adds no key, rather than an empty array.
            if (statusSubcodes != null && statusSubcodes.size() > 0) {
                message.put("statusSubcodes", new JSONArray(statusSubcodes));
            }
            // TextUtils.isEmpty treats both null and "" as empty, so neither adds a requestId key.
            if (!TextUtils.isEmpty(requestId)) {
                message.put("requestId", requestId);
            }
            if (!TextUtils.isEmpty(developerMessage)) {
                message.put("developerMessage", developerMessage);
            }
        } catch (JSONException e) {
            // Logs, then rethrows as an unchecked RuntimeException, so getMessage itself can
            // throw.
            Log.e(TAG, e.getMessage(), e);
            throw new RuntimeException(e);
        }

        return BeingManagementException.class.getSimpleName() + ": " + message.toString();
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<Integer> getStatusSubcodes() {
        return statusSubcodes;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public String getRequestId() {
        return requestId;
    }
}
