package jp.co.synonor.comm.ble;

/**
 * Stand-in for the Synonor BLE library's PeripheralConnectTask (source missing): tells the manager's listener, on
 * its handler's thread, that a scale is connected (posted by BtUtil).
 */
final class PeripheralConnectTask implements Runnable {

    private final BtUtil btUtil;
    private final TNTBLEPeripheral peripheral;
    private final TNTDeviceInformation deviceInformation;

    PeripheralConnectTask(BtUtil btUtil, TNTBLEPeripheral peripheral, TNTDeviceInformation deviceInformation) {
        this.btUtil = btUtil;
        this.peripheral = peripheral;
        this.deviceInformation = deviceInformation;
    }

    @Override
    public void run() {
        TNTBLEManager manager = btUtil.manager;
        if (manager.listener != null) {
            manager.listener.onTNTBLEPeripheralConnected(manager, peripheral, deviceInformation);
        }
    }
}
