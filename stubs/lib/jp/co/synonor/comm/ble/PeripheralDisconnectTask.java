package jp.co.synonor.comm.ble;

/**
 * Stand-in for the Synonor BLE library's PeripheralDisconnectTask (source missing): tells the manager's listener, on
 * its handler's thread, that a scale is disconnected (posted by BtUtil).
 */
final class PeripheralDisconnectTask implements Runnable {

    private final BtUtil btUtil;
    private final TNTBLEPeripheral peripheral;
    private final int reason;

    PeripheralDisconnectTask(BtUtil btUtil, TNTBLEPeripheral peripheral, int reason) {
        this.btUtil = btUtil;
        this.peripheral = peripheral;
        this.reason = reason;
    }

    @Override
    public void run() {
        TNTBLEManager manager = btUtil.manager;
        if (manager.listener != null) {
            manager.listener.onTNTBLEPeripheralDisconnected(manager, peripheral, reason);
        }
    }
}
