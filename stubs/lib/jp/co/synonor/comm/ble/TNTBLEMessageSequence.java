package jp.co.synonor.comm.ble;

/**
 * Stand-in for the Synonor BLE library's TNTBLEMessageSequence (source missing): a run of requests that one
 * TNTBLEPeripheral sends in turn (DeviceInfoSequence), with the members DeviceInfoSequence and
 * MessageSequenceListener use. The peripheral hands each answer to onResponse, with the result -1, or a failure code.
 */
abstract class TNTBLEMessageSequence {

    interface TNTBLEMessageSequenceListener {

        void onSequenceComplete(int statusCode);

        void onSequenceFailed(int statusCode);

        void onSequenceCanceled(int statusCode);
    }

    private final TNTBLEPeripheral peripheral;
    private final TNTBLEMessageSequenceListener listener;

    /** The sequence number is not used by this stand-in. */
    TNTBLEMessageSequence(int sequenceNumber, TNTBLEPeripheral peripheral, TNTBLEMessageSequenceListener listener) {
        this.peripheral = peripheral;
        this.listener = listener;
    }

    final TNTBLEPeripheral getPeripheral() {
        return peripheral;
    }

    final void start() {
        onStart();
    }

    protected abstract void onStart();

    public abstract void onResponse(TNTBLEMessage request, TNTBLEResponse response, int result);

    final void complete(int statusCode) {
        listener.onSequenceComplete(statusCode);
    }

    final void fail(int statusCode) {
        listener.onSequenceFailed(statusCode);
    }

    /** The link went before the sequence ended. */
    final void cancel(int statusCode) {
        listener.onSequenceCanceled(statusCode);
    }
}
