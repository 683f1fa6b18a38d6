package jp.co.synonor.comm.ble;

/**
 * Stand-in for the Synonor BLE library's TNTInsightClient (source missing): only its listener type, which
 * InsightUploader and InfoSentLogger use.
 */
public class TNTInsightClient {

    public interface OnInfoSentListener {

        /** @param status the HTTP status of the upload, 0 when there was nothing to send, -1 when it failed */
        void onInfoSent(int status);
    }
}
