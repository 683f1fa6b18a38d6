package jp.co.synonor.comm.ble;

final class CharacteristicWriter
    implements Runnable
{

    @Override
    public final void run()
    {
        peripheral.pendingTasks.remove(this);
        // A write is only attempted if setValue succeeded. On either failure, the sequence that
        // sent the message gets it back with no answer and result 5, as for a failed write.
        if(!peripheral.characteristic.setValue(data) || !peripheral.gatt.writeCharacteristic(peripheral.characteristic))
            if(peripheral.sequence != null)
            {
                TNTBLEMessageSequence tntblemessagesequence = peripheral.sequence;
                TNTBLEMessage tntblemessage = peripheral.message;
                peripheral.sequence = null;
                peripheral.message = null;
                tntblemessagesequence.onResponse(tntblemessage, null, 5);
            }
    }

    private TNTBLEPeripheral peripheral;
    private final byte data[];

    CharacteristicWriter(TNTBLEPeripheral tntblemonitor, byte abyte0[])
    {
        peripheral = tntblemonitor;
        data = abyte0;
    }
}
