package com.galdador.aopiot.sdk;

/**
 * enum class to represent the various error cases occurring in the
 * AndroidMQTTClient
 */
public enum MQTTErrorEventType {
    /**
     * Identifies which client operation produced the failure reported to callbacks.
     */
    MQTT_ERROR_EVENT_TYPE_CONNECT,
    MQTT_ERROR_EVENT_TYPE_DISCONNECT,
    MQTT_ERROR_EVENT_TYPE_PUBLISH,
    MQTT_ERROR_EVENT_TYPE_SUBSCRIBE,
    MQTT_ERROR_EVENT_TYPE_UNSUBSCRIBE,
    /**
     * Fallback when the failing operation cannot be classified.
     */
    MQTT_ERROR_EVENT_TYPE_UNKNOWN
}
