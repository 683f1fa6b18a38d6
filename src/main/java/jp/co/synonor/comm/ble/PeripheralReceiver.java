/*
 * Keeps the peripheral given at construction and, with no filtering of its own, passes each
 * Context and Intent unchanged to its onPendingIntentReceived.
 */
package jp.co.synonor.comm.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 受信したブロードキャストをペリフェラルへ渡す
final class PeripheralReceiver extends BroadcastReceiver {

    private TNTBLEPeripheral peripheral;

    PeripheralReceiver(TNTBLEPeripheral peripheral) {
        this.peripheral = peripheral;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.peripheral.onPendingIntentReceived(context, intent);
    }
}
