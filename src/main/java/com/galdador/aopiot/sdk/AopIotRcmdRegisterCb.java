package com.galdador.aopiot.sdk;

public interface AopIotRcmdRegisterCb {

    enum RCMDErrorEventType {
        RCMD_MQTT_ERROR_EVENT_TYPE_CONNECT,
        RCMD_MQTT_ERROR_EVENT_TYPE_DISCONNECT,
        RCMD_MQTT_ERROR_EVENT_TYPE_PUBLISH,
        RCMD_MQTT_ERROR_EVENT_TYPE_SUBSCRIBE,
        RCMD_MQTT_ERROR_EVENT_TYPE_UNSUBSCRIBE
    }


    /**
     * Call when remote status update.
     *
     * @param beingId : Remote commander's beingId
     * @param status  : Remote commander's channel id status.
     */
    void aopIotRcmdOnStatusUpdate(String beingId, byte[] status);

    /**
     * Call when MQTT client connected.
     */
    void aopIotRcmdOnConnected();

    /**
     * Call when MQTT client internal error occurred.
     *
     * @param eventType : MQTT error event type.
     * @param exception : The throwable exception.
     */
    void aopIotRcmdOnFailed(MQTTErrorEventType eventType, String exception);
}
