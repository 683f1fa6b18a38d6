package com.galdador.aopiot.sdk;

public interface AopIotDeviceStateApi {

    enum ConnectState {
        CONNECT_STATE_OFFLINE,
        CONNECT_STATE_ONLINE
    }

    interface AopIotDeviceStateCallbacks {

        /**
         * Call when a being and their devices reported state.
         *
         * @param beingId Device being ID
         * @param jsonStr state object
         * @param channel for example /a1
         */
        void stateCb(String beingId, String jsonStr, String channel);

        /**
         * Call when a being and their devices subscribed for statistics for specific event.
         *
         * @param beingId Device being ID
         * @param jsonStr state object
         * @param channel for example /a1
         */
        void eventsCb(String beingId, String jsonStr, String channel);

        /**
         * Call when Device connection state changed.
         *
         * @param beingId      Device being ID
         * @param connectState connection state
         * @param errorCode    error code
         */
        void connectionStateCb(String beingId, ConnectState connectState, long errorCode);

    }

    /**
     * Register call back listener.
     *
     * @param listener {@link AopIotDeviceStateCallbacks}
     */
    void aopIotDeviceStateRegisterCb(AopIotDeviceStateCallbacks listener);

    /**
     * Start receiving state of a device.
     *
     * @param beingId Device being ID
     */
    void aopIotDeviceStateConnect(String beingId);

    /**
     * Stop receiving state of a device.
     *
     * @param beingId Device being ID
     */
    void aopIotDeviceStateDisconnect(String beingId);

}
