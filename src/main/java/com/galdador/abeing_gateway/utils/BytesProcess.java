/*
 * Converts between Java integers, strings and byte arrays, mostly with the low byte first
 * (little-endian), and formats bytes as hex text for logging. Every method is static and keeps no
 * state. The encoders build a fresh array, while mergeBytes and splitBytes copy into an array the
 * caller passes in. The two-argument byteToint32 reads high byte first, and so does the year in
 * byteToBirthDay.
 */
package com.galdador.abeing_gateway.utils;

import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;

public class BytesProcess {
    private static final String TAG = BytesProcess.class.getSimpleName();
    /**
     * Keeps only the low 16 bits, low byte first: 0x1234 gives {0x34, 0x12}, and any higher bits
     * are dropped.
     */
    public static byte[] int16ToByte(int param) {
        byte[] res = new byte[2];
        res[0] = (byte) (param & 0xFF);
        res[1] = (byte) ((param >> 8) & 0xFF);
        return res;
    }

    public static byte[] uint16ToByte(int param) {
        byte[] res = new byte[2];
        res[0] = (byte) (param & 0xFF);
        res[1] = (byte) ((param >> 8) & 0xFF);
        return res;
    }

    /**
     * Writes the value little-endian, so 0x12345678 gives {0x78, 0x56, 0x34, 0x12}. uint32ToByte
     * and longToByte produce the same four bytes from a long and drop the bits above 32.
     */
    public static byte[] int32ToByte(int i) {
        byte[] res = new byte[4];
        res[0] = (byte) (i & 0xFF);
        res[1] = (byte) ((i >> 8) & 0xFF);
        res[2] = (byte) ((i >> 16) & 0xFF);
        res[3] = (byte) ((i >> 24) & 0xFF);
        return res;
    }

    public static byte[] uint32ToByte(long i) {
        byte[] res = new byte[4];
        res[0] = (byte) (i & 0xFF);
        res[1] = (byte) ((i >> 8) & 0xFF);
        res[2] = (byte) ((i >> 16) & 0xFF);
        res[3] = (byte) ((i >> 24) & 0xFF);
        return res;
    }

    public static byte[] longToByte(long param) {
        byte[] res = new byte[4];
        res[0] = (byte) (param & 0xFF);
        res[1] = (byte) ((param >> 8) & 0xFF);
        res[2] = (byte) ((param >> 16) & 0xFF);
        res[3] = (byte) ((param >> 24) & 0xFF);
        return res;
    }

    /**
     * Encodes the text as UTF-8 and logs both the text and its hex. An unsupported-encoding
     * IOException is caught and gives null, while a null argument throws NullPointerException at
     * the length call.
     */
    public static byte[] StringToByte(String paramStr) {
        byte[] strBytes = null;
        try{
            Log.d(TAG, "StringToByte value:"+paramStr);
            paramStr.length();
            strBytes = paramStr.getBytes("UTF-8");
            Log.d(TAG, "StringToByte strBytes hex value:"+byteToStringBuilder(strBytes));
        }catch (IOException e) {
            e.printStackTrace();
        }
        return strBytes;
    }

    /**
     * Reads the first four bytes, low byte first. A shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static long byteToLong(byte[] param) {
        long res = 0;
        res |= (param[3] & 0xFF) << 24 & 0xFF000000;
        res |= (param[2] & 0xFF) << 16 & 0xFF0000;
        res |= (param[1] & 0XFF) << 8 & 0xFF00;
        res |= param[0] & 0xFF;
        return res;
    }

    public static int byteTouint32(byte[] param) {
        int res = 0;
        res |= (param[3] & 0xFF) << 24 & 0xFF000000;
        res |= (param[2] & 0xFF) << 16 & 0xFF0000;
        res |= (param[1] & 0XFF) << 8 & 0xFF00;
        res |= param[0] & 0xFF;
        return res;
    }

    public static int byteToint32(byte[] param) {
        int res = 0;
        res |= (param[3] & 0xFF) << 24 & 0xFF000000;
        res |= (param[2] & 0xFF) << 16 & 0xFF0000;
        res |= (param[1] & 0XFF) << 8 & 0xFF00;
        res |= param[0] & 0xFF;
        return res;
    }

    public static int byteTouint16(byte[] param) {
        int res = 0;
        res |= (param[1] & 0XFF) << 8 & 0xFF00;
        res |= param[0] & 0xFF;
        return res;
    }

    /**
     * For {0x00, 0xFF} the high byte is sign-extended, giving -256; byteTouint16 gives 65280 for
     * the same bytes.
     */
    public static int byteToint16(byte[] param) {
        int res = 0;
        // high byte keeps its sign
        res |= param[1] << 8;
        res |= param[0] & 0xFF;
        return res;
    }

    public static int byteTouint8(byte[] param) {
        int res = 0;
        res |= param[0] & 0xFF;
        return res;
    }

    public static int byteToint8(byte[] param) {
        int res = 0;
        res |= param[0] & 0xFF;
        return res;
    }

    /**
     * Copies all of b into a starting at index start and changes a in place before returning it,
     * so a needs room for start + b.length bytes.
     */
    public static byte[] mergeBytes(byte a[], byte b[], int start) {
        System.arraycopy(b, 0, a, start, b.length);
        return a;
    }

    /**
     * Copies exactly four bytes of b, starting at offset start, into the front of a. So b needs
     * start + 4 bytes and a needs at least four.
     */
    public static byte[] splitBytes(byte a[], byte b[], int start) {
        System.arraycopy(b, start, a, 0, 4);
        return a;
    }

    /**
     * Logs the bytes as space-separated uppercase hex at error level under the fixed BLE_DEBUG
     * tag, prefixed by the given tag. Null or empty input logs nothing.
     */
    public static void byteToString(String tag,byte[] buf){
        if(buf != null && buf.length > 0){
            StringBuilder builder = new StringBuilder(buf.length);
            for(byte b : buf){
                builder.append(String.format("%02X ", b));
            }
            Log.e("BLE_DEBUG",tag + " : "+ builder.toString());
        }
    }

    /**
     * A signum of 1 makes BigInteger read the bytes as an unsigned big-endian number. Its
     * lowercase hex is then left-padded with zeros to at least 32 digits, so {0x0A} becomes 31
     * zeros followed by a.
     */
    public static String byteToHex(byte[] buf){
        String tempValue = new BigInteger(1, buf).toString(16);

        while (tempValue.length() < 32) {
            tempValue = "0" + tempValue;
        }

        return tempValue;
    }

    // big-endian read starting at pos
    public static int byteToint32(byte[] param,int pos) {
        // Reads param[pos] through param[pos+3]: {0x12, 0x34, 0x56, 0x78} at pos 0 gives
        // 0x12345678, where the one-argument byteToint32 gives 0x78563412.
        int res = 0;
        res |= (param[pos] & 0xFF) << 24 & 0xFF000000;
        res |= (param[pos+1] & 0xFF) << 16 & 0xFF0000;
        res |= (param[pos+2] & 0XFF) << 8 & 0xFF00;
        res |= param[pos+3] & 0xFF;
        return res;
    }

    /**
     * The year is big-endian in bytes 0 and 1, followed by month and day. The three numbers are
     * joined with no padding or separators, so {0x07, 0xCF, 3, 5} gives 1999, 3 and 5 and the
     * string 199935.
     */
    public static String byteToBirthDay(byte[] param){
        String birthDay = "";
        int year = 0;
        year |= param[0]  << 8 & 0XFF00;
        year |= param[1]  & 0xFF;
        int month = param[2]  & 0xFF;
        int day = param[3]  & 0xFF;
        birthDay = String.valueOf(year)+String.valueOf(month)+String.valueOf(day);
        return birthDay;
    }

    /**
     * Uses the same hex format as byteToString but returns the builder instead of logging it. A
     * null array throws NullPointerException.
     */
    public static StringBuilder byteToStringBuilder(byte[] buf){
        StringBuilder builder = new StringBuilder(buf.length);
        for(byte b : buf){
            builder.append(String.format("%02X ", b));
        }
        return builder;
    }

    /**
     * Only the value 1 counts as true; 2 or any other nonzero byte gives false.
     */
    public static boolean byteToBoolean(byte param) {
        return (param == 1);
    }

    public static int byteToint8(byte param){
        return (param & 0xFF);
    }

    public static int byteTouint8(byte param){
        return (param & 0xFF);
    }

    public static byte int8ToByte(int param){
        return (byte) (param & 0xFF);
    }

    public static byte uint8ToByte(int param){
        return (byte) (param & 0xFF);
    }
}
