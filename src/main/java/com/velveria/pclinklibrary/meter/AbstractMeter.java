package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;
import com.velveria.pclinklibrary.exceptions.MeterCmdWrongException;
import com.velveria.pclinklibrary.exceptions.MethodCanNotBeInvokedException;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.DeviceModelRecord;
import com.velveria.pclinklibrary.meter.record.MaskOrFirmwareVersionWithDateRecord;
import com.velveria.pclinklibrary.meter.record.SerialNumberRecord;
import com.velveria.pclinklibrary.meter.record.StorageNumberAndNewestIndexRecord;
import com.velveria.pclinklibrary.meter.record.SystemClockRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class is the parent of all kinds of meter types
 */
public abstract class AbstractMeter {

    protected final AbstractConnection mConnection;
    private PCLinkLibraryEnum.MeterUsers mMeterUsers;

    /**
     * Stores the connection and user layout only; the connection's delay, timeout and retry
     * settings are left as they already are.
     */
    public AbstractMeter(AbstractConnection connection, PCLinkLibraryEnum.MeterUsers meterUsers) {
        mConnection = connection;
        mMeterUsers = meterUsers;
    }

    /**
     * Applies the given transmit delays, receive timeout and retry count to the shared connection,
     * so they also affect any other meter using the same connection.
     */
    public AbstractMeter( AbstractConnection connection, PCLinkLibraryEnum.MeterUsers meterUsers,
                          int txOneByteDelayInMillis, int txCommandDelayInMillis,
                          int rxTimeoutInMillis, int retryTimes ){
        mConnection = connection;
        mMeterUsers = meterUsers;
        mConnection.setTxOneByteDelayInMillis(txOneByteDelayInMillis);
        mConnection.setTxCommandDelayInMillis(txCommandDelayInMillis);
        mConnection.setRxTimeoutInMillis(rxTimeoutInMillis);
        mConnection.setRetryTimes(retryTimes);
    }

    /**
     * Method to clear measurement records in the meter.<br>
     * Some types of meters do not support this function.
     * @param user the user whose records are cleared.
     * @return true if clears successfully, otherwise false.
     */
    public boolean clearMeasureRecords(PCLinkLibraryEnum.User user) {
        // The result of the command is returned unchanged; a meter without support for clearing
        // reports false through the same parse.
        return MeterCmdService.parseRx52Cmd(mConnection.sendAndReceive(MeterCmdService.createTx52Cmd(user)));
    }

    /**
     * Method to get all the stored data records of the user.
     * @param user must be valid for the meter users type of this meter.
     * @return a List of records.
     * @throws MethodCanNotBeInvokedException throw the exception if the user is not supported
     * by current meter model.
     */
    public List<AbstractRecord> getAllStorageDataRecord(PCLinkLibraryEnum.User user) throws MethodCanNotBeInvokedException {
        // Rejects users the meter layout cannot serve before any command is sent, so an invalid
        // user costs no traffic.
        checkUserType(user);

        // The storage number is read once; records added to the meter during the loop are not
        // picked up. A count of zero gives an empty list.
        int storage = getStorageNumberAndNewestIndex(user).getStorageNumber();
        List<AbstractRecord> records = new ArrayList<AbstractRecord>();

        // Indices run from 0 to storage-1, so a storage number of 3 makes three reads at indices
        // 0, 1 and 2, in that order.
        for (int i = 0; i < storage; i++) {
            records.add(getStorageDataRecord(i, user));
        }

        return records;
    }

    /**
     * Function to get meter model.
     * @return returns the device model record, null if it fails.
     */
    public DeviceModelRecord getDeviceModel() {
        DeviceModelRecord deviceModel = null;

        try {
            deviceModel = MeterCmdService.parseRx24Cmd(mConnection.sendAndReceive(MeterCmdService.createTx24Cmd()));
        } catch (MeterCmdWrongException e) {
            // Every failure, including a wrong command reply, is turned into null, so callers must
            // check for null rather than catch.
            deviceModel = null;
        } catch (Exception e) {
            deviceModel = null;
        }

        return deviceModel;
    }

    /**
     * Method to get mask or firmware version.
     * @return record of mask or firmware version.
     */
    public MaskOrFirmwareVersionWithDateRecord getMaskOrFirmwareVersion() {
        return MeterCmdService.parseRx29Cmd(mConnection.sendAndReceive(MeterCmdService.createTx29Cmd()));
    }

    /**
     * Method to get serial number.
     * @return record of serial number.
     */
    public SerialNumberRecord getSerialNumberRecord() {
        // Two separate exchanges are sent in order and both replies are parsed together into one
        // serial number.
        return MeterCmdService.parseRx27CmdAndRx28Cmd(mConnection.sendAndReceive(MeterCmdService.createTx27Cmd()),
                                            mConnection.sendAndReceive(MeterCmdService.createTx28Cmd()));
    }

    /**
     * Method to get single record at the given index of current user of meter.
     * @param index index of record in meter.
     * @return single record.
     * @throws MethodCanNotBeInvokedException throw the exception if the function is not supported
     * by current meter model.
     */
    public AbstractRecord getStorageDataRecord(int index) throws MethodCanNotBeInvokedException {
        // CurrentUser is accepted by every single-user, two-user and four-user layout, so this
        // overload never fails the user check.
        return getStorageDataRecord(index, PCLinkLibraryEnum.User.CurrentUser);
    }

    /**
     * Method to get a single record.
     * @param index index of record in meter.
     * @param user the user whose record is read.
     * @return the record.
     * @throws MethodCanNotBeInvokedException throw the exception if the function is not supported
     * by current meter model.
     */
    public abstract AbstractRecord getStorageDataRecord(int index, PCLinkLibraryEnum.User user) throws MethodCanNotBeInvokedException;

    /**
     * Method to get storage number and newest index of the particular user.
     * @param user the user whose storage information is read.
     * @return the record.
     */
    public StorageNumberAndNewestIndexRecord getStorageNumberAndNewestIndex(PCLinkLibraryEnum.User user) {
        return MeterCmdService.parseRx2BCmd(user, mConnection.sendAndReceive(MeterCmdService.createTx2BCmd(user)));
    }

    /**
     * Method to get meter system time.
     * @return System clock.
     */
    public SystemClockRecord getSystemClock() {
        return MeterCmdService.parseRx23Cmd(mConnection.sendAndReceive(MeterCmdService.createTx23Cmd()));
    }

    /**
     * Method to set meter system time.
     * @param dateTime system time to be set.
     * @return true represents the set is successful, false represents the set is failed.
     */
    public boolean setSystemClock(Date dateTime) {
        return MeterCmdService.parseRx33Cmd(mConnection.sendAndReceive(MeterCmdService.createTx33Cmd(dateTime)));
    }

    /**
     * Method to set BP unit.
     * @param isMmHg true sets the unit bit, false clears it.
     * @return true represents the setting is successful, false represents the setting is failed.
     */
    public boolean setBPUnit(boolean isMmHg) {
        // The current settings are read first so that only bit 5 of byte 2 changes and every other
        // setting is written back as it was.
        int[] rx21Data = mConnection.sendAndReceive(MeterCmdService.createTx21Cmds());

        if (MeterCmdService.parseRx21Cmds(rx21Data)) {
            if (isMmHg) {
                // Setting bit 5 adds 0x20; a byte of 0x00 becomes 0x20.
                rx21Data[2] |= (1 << 5);
            } else {
                // The 0xFF mask keeps the value inside one byte after clearing bit 5; a byte of
                // 0x2F becomes 0x0F.
                rx21Data[2] &= ~(1 << 5) & 0xFF;
            }

            // The whole modified reply array is sent back as the write command.
            return MeterCmdService.parseRx31Cmds(mConnection.sendAndReceive(MeterCmdService.createTx31Cmd(rx21Data)));
        }

        return false;
    }

    /**
     * Method to disable always power on of BP meter.
     * @return true represents the disabling is successful, false represents the disabling is failed.
     */
    public boolean disableBPAlwaysOn() {
        return MeterCmdService.parseRx31Cmds(mConnection.sendAndReceive(MeterCmdService.createBPAlwaysOnCmd()));
    }

    /**
     * Method to turn off meter or bluetooth.
     * @param cmdType type of the turn off command.
     */
    public void turnOffMeterOrBluetooth(int cmdType) {
        // Only sends; no reply is awaited, because the meter or its link may go off at once.
        mConnection.send(MeterCmdService.createTx50Cmd(cmdType));
    }

    /**
     * Method to get meter battery status.
     * @return the battery status, 0 if the response is invalid.
     */
    public int getBatteryStatus() {
        int[] rx46Data = mConnection.sendAndReceive(MeterCmdService.createTx46Cmd());
        // Byte 2 of the reply carries the status; 0 is returned both for an invalid reply and for
        // a real status of 0.
        return MeterCmdService.parseRx46Cmds(rx46Data) ? rx46Data[2] : 0;
    }

    /**
     * Wake up communication.
     */
    public void wakeUpMeter() {
        // The reply is read and dropped; only the exchange itself matters here.
        mConnection.sendAndReceive(MeterCmdService.createTx22Cmd(PCLinkLibraryEnum.CmdType.WakeUpMeter));
    }

    /**
     * Method to check whether the user is valid according the function parameter
     * @param user need to be checked
     * @throws MethodCanNotBeInvokedException if the user is invalid then throw the exception
     */
    protected void checkUserType(PCLinkLibraryEnum.User user) throws MethodCanNotBeInvokedException {
        boolean isUserTypeCorrect = false;

        // Users allowed per layout: single-user layouts take CurrentUser and User1, two users add
        // User2, four users take all but AllUser, and any other layout takes none.
        switch (mMeterUsers) {
            case SingleUserTypeZero:
            case SingleUserTypeOne:
                if (user.equals(PCLinkLibraryEnum.User.CurrentUser) || user.equals(PCLinkLibraryEnum.User.User1)) {
                    isUserTypeCorrect = true;
                }
                break;

            case TwoUsers:
                if (user.equals(PCLinkLibraryEnum.User.CurrentUser) || user.equals(PCLinkLibraryEnum.User.User1)
                        || user.equals(PCLinkLibraryEnum.User.User2)) {
                    isUserTypeCorrect = true;
                }
                break;

            case FourUsers:
                if (!user.equals(PCLinkLibraryEnum.User.AllUser)) {
                    isUserTypeCorrect = true;
                }
                break;

            default:
                break;
        }

        if (!isUserTypeCorrect) {
            // Also thrown for every user when the layout matches no case.
            throw new MethodCanNotBeInvokedException("Meter is not support the function");
        }
    }
}
