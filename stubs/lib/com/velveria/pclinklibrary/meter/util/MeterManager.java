package com.velveria.pclinklibrary.meter.util;

import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;
import com.velveria.pclinklibrary.exceptions.MeterCmdWrongException;
import com.velveria.pclinklibrary.exceptions.NotSupportMeterException;
import com.velveria.pclinklibrary.meter.AbstractMeter;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

/**
 * Stand-in for the pclinklibrary's MeterManager (not served, source missing), with the member the app's Fora
 * connector calls. Which meter models the library tells apart is not in the code: this stand-in asks the model
 * (0x24) to know that a meter of its protocol answers, and hands back one single-user meter whose records say
 * themselves what they hold (see MeterCmdService).
 */
public class MeterManager {

    public static AbstractMeter detectConnectedMeter(AndroidBluetoothConnection connection) {
        try {
            MeterCmdService.parseRx24Cmd(connection.sendAndReceive(MeterCmdService.createTx24Cmd()));
        } catch (MeterCmdWrongException e) {
            throw new NotSupportMeterException(e.getMessage());
        }
        return new AbstractMeter(connection, PCLinkLibraryEnum.MeterUsers.SingleUserTypeOne) {
            @Override
            public AbstractRecord getStorageDataRecord(int index, PCLinkLibraryEnum.User user) {
                checkUserType(user);
                return MeterCmdService.parseRx25CmdAndRx26Cmd(
                        mConnection.sendAndReceive(MeterCmdService.createTx25Cmd(index, user)),
                        mConnection.sendAndReceive(MeterCmdService.createTx26Cmd(index, user)));
            }
        };
    }
}
