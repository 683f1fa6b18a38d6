package jp.co.synonor.comm.ble;

/**
 * Stand-in for the Synonor BLE library's InfoSentTask (source missing): hands InsightUploader's result to its
 * listener on the handler's thread.
 */
final class InfoSentTask implements Runnable {

    private final TNTInsightClient.OnInfoSentListener listener;
    private final int status;

    InfoSentTask(InsightUploader uploader, TNTInsightClient.OnInfoSentListener listener, int status) {
        this.listener = listener;
        this.status = status;
    }

    @Override
    public void run() {
        listener.onInfoSent(status);
    }
}
