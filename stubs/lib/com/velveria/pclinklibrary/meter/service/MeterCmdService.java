package com.velveria.pclinklibrary.meter.service;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;
import com.velveria.pclinklibrary.exceptions.MeterCmdWrongException;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.BloodGlucoseRecord;
import com.velveria.pclinklibrary.meter.record.BloodPressureRecord;
import com.velveria.pclinklibrary.meter.record.DeviceModelRecord;
import com.velveria.pclinklibrary.meter.record.MaskOrFirmwareVersionWithDateRecord;
import com.velveria.pclinklibrary.meter.record.SerialNumberRecord;
import com.velveria.pclinklibrary.meter.record.StorageNumberAndNewestIndexRecord;
import com.velveria.pclinklibrary.meter.record.SystemClockRecord;
import com.velveria.pclinklibrary.meter.record.WeightScaleRecord;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the pclinklibrary's MeterCmdService (not served, source missing): builds the meter commands and reads
 * the meter's answers, with the members AbstractMeter calls plus the record read (0x25, 0x26) of MeterManager's meter.
 *
 * The meter's wire format is not in the code beyond the command numbers and that an answer's data starts at index 2
 * (AbstractMeter.setBPUnit, getBatteryStatus); the rest is this stand-in's own, kept minimal:
 * a frame is 7 bytes, {0x5A, command, d0, d1, d2, d3, checksum}, checksum = the sum of the first six bytes & 0xFF;
 * the meter answers a command with a frame of the same command number.
 * - a date is d0 d1 = ((year - 2000) << 9 | month (1-12) << 5 | day), low byte first, d2 = minute, d3 = hour
 *   (local time)
 * - 0x2B (storage of a user): d0 = user ordinal; answer d0 d1 = records held, d2 d3 = newest index (low byte first)
 * - 0x25 / 0x26 (record: d0 d1 = index, 0 the newest, low byte first; d2 = user ordinal): 0x25's answer is the record's
 *   date; 0x26's answer is d0 = kind and its value: 0 glucose (d1 d2 mg/dL), 1 blood pressure (d1 systolic,
 *   d2 diastolic mmHg, d3 pulse), 2 weight (d1 d2 in 0.1 kg)
 * - 0x33 sets the clock to the date in d0-d3; 0x21 answers four setting bytes that 0x31 writes back;
 *   0x22 d0 = CmdType ordinal; 0x50 d0 = what to turn off; 0x52 d0 = user ordinal;
 *   0x23, 0x24, 0x27, 0x28, 0x29, 0x46 (battery in d0) carry no data in the command.
 * An answer that is not the frame of its command gives false from the yes/no parsers and MeterCmdWrongException
 * from those that return a record.
 */
public class MeterCmdService {

    public static final int FRAME_LENGTH = 7;
    private static final int START = 0x5A;

    private static int[] frame(int command, int d0, int d1, int d2, int d3) {
        int[] frame = {START, command, d0 & 0xFF, d1 & 0xFF, d2 & 0xFF, d3 & 0xFF, 0};
        frame[6] = checksum(frame);
        return frame;
    }

    private static int checksum(int[] frame) {
        int sum = 0;
        for (int i = 0; i < 6; i++) {
            sum += frame[i];
        }
        return sum & 0xFF;
    }

    private static boolean isAnswer(int[] answer, int command) {
        return answer != null && answer.length == FRAME_LENGTH && answer[0] == START && answer[1] == command
                && answer[6] == checksum(answer);
    }

    private static int[] check(int[] answer, int command) {
        if (!isAnswer(answer, command)) {
            throw new MeterCmdWrongException("no valid answer to command " + Integer.toHexString(command));
        }
        return answer;
    }

    private static int[] dateFrame(int command, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = (calendar.get(Calendar.YEAR) - 2000) << 9 | (calendar.get(Calendar.MONTH) + 1) << 5
                | calendar.get(Calendar.DAY_OF_MONTH);
        return frame(command, day, day >> 8, calendar.get(Calendar.MINUTE), calendar.get(Calendar.HOUR_OF_DAY));
    }

    private static Date date(int[] answer) {
        int day = answer[2] | answer[3] << 8;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000 + (day >> 9), ((day >> 5) & 0x0F) - 1, day & 0x1F, answer[5], answer[4]);
        return calendar.getTime();
    }

    public static int[] createTx21Cmds() {
        return frame(0x21, 0, 0, 0, 0);
    }

    public static boolean parseRx21Cmds(int[] answer) {
        return isAnswer(answer, 0x21);
    }

    public static int[] createTx22Cmd(PCLinkLibraryEnum.CmdType cmdType) {
        return frame(0x22, cmdType.ordinal(), 0, 0, 0);
    }

    public static int[] createTx23Cmd() {
        return frame(0x23, 0, 0, 0, 0);
    }

    public static SystemClockRecord parseRx23Cmd(int[] answer) {
        check(answer, 0x23);
        return new SystemClockRecord();
    }

    public static int[] createTx24Cmd() {
        return frame(0x24, 0, 0, 0, 0);
    }

    public static DeviceModelRecord parseRx24Cmd(int[] answer) {
        check(answer, 0x24);
        return new DeviceModelRecord();
    }

    public static int[] createTx25Cmd(int index, PCLinkLibraryEnum.User user) {
        return frame(0x25, index, index >> 8, user.ordinal(), 0);
    }

    public static int[] createTx26Cmd(int index, PCLinkLibraryEnum.User user) {
        return frame(0x26, index, index >> 8, user.ordinal(), 0);
    }

    public static AbstractRecord parseRx25CmdAndRx26Cmd(int[] timeAnswer, int[] valueAnswer) {
        Date date = date(check(timeAnswer, 0x25));
        int[] value = check(valueAnswer, 0x26);
        switch (value[2]) {
            case 0:
                return new BloodGlucoseRecord(date, value[3] | value[4] << 8);
            case 1:
                return new BloodPressureRecord(date, value[3], value[4], value[5]);
            case 2:
                return new WeightScaleRecord(date, (value[3] | value[4] << 8) / 10.0);
            default:
                throw new MeterCmdWrongException("unknown record kind " + value[2]);
        }
    }

    public static int[] createTx27Cmd() {
        return frame(0x27, 0, 0, 0, 0);
    }

    public static int[] createTx28Cmd() {
        return frame(0x28, 0, 0, 0, 0);
    }

    public static SerialNumberRecord parseRx27CmdAndRx28Cmd(int[] firstAnswer, int[] secondAnswer) {
        check(firstAnswer, 0x27);
        check(secondAnswer, 0x28);
        return new SerialNumberRecord();
    }

    public static int[] createTx29Cmd() {
        return frame(0x29, 0, 0, 0, 0);
    }

    public static MaskOrFirmwareVersionWithDateRecord parseRx29Cmd(int[] answer) {
        check(answer, 0x29);
        return new MaskOrFirmwareVersionWithDateRecord();
    }

    public static int[] createTx2BCmd(PCLinkLibraryEnum.User user) {
        return frame(0x2B, user.ordinal(), 0, 0, 0);
    }

    public static StorageNumberAndNewestIndexRecord parseRx2BCmd(PCLinkLibraryEnum.User user, int[] answer) {
        check(answer, 0x2B);
        return new StorageNumberAndNewestIndexRecord(answer[2] | answer[3] << 8, answer[4] | answer[5] << 8);
    }

    public static int[] createTx31Cmd(int[] settings) {
        return frame(0x31, settings[2], settings[3], settings[4], settings[5]);
    }

    /** A settings write with every setting, always-on included, off. */
    public static int[] createBPAlwaysOnCmd() {
        return frame(0x31, 0, 0, 0, 0);
    }

    public static boolean parseRx31Cmds(int[] answer) {
        return isAnswer(answer, 0x31);
    }

    public static int[] createTx33Cmd(Date dateTime) {
        return dateFrame(0x33, dateTime);
    }

    public static boolean parseRx33Cmd(int[] answer) {
        return isAnswer(answer, 0x33);
    }

    public static int[] createTx46Cmd() {
        return frame(0x46, 0, 0, 0, 0);
    }

    public static boolean parseRx46Cmds(int[] answer) {
        return isAnswer(answer, 0x46);
    }

    public static int[] createTx50Cmd(int cmdType) {
        return frame(0x50, cmdType, 0, 0, 0);
    }

    public static int[] createTx52Cmd(PCLinkLibraryEnum.User user) {
        return frame(0x52, user.ordinal(), 0, 0, 0);
    }

    public static boolean parseRx52Cmd(int[] answer) {
        return isAnswer(answer, 0x52);
    }
}
