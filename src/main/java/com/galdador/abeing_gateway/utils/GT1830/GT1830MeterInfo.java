package com.galdador.abeing_gateway.utils.GT1830;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

/**
 * What the GT-1830 tells about itself when a session starts, and its clock.
 *
 * The frames' layout is not in the code; this app's own, kept minimal (all bytes encrypted, fields in ASCII):
 * - the 'D' frame: 'D', product number (not kept), '|', serial number, '|', number of records held (4 digits), '|',
 *   sequence number (4 digits), '|', ACK. The read request sends the sequence number back as it came and asks for
 *   all records held.
 * - the date answer: yyyyMMdd, ACK; the time answer: HHmm, ACK.
 */
public class GT1830MeterInfo {
    private String mSerialNo = "";
    private int mDataNum;
    private byte[] mSeqNo = new byte[4];
    private String mMeterDate = "";
    private String mMeterTime = "";
    private final GT1830EncDec mEncDec;

    public GT1830MeterInfo(Context context) {
        mEncDec = new GT1830EncDec(context);
    }

    /**
     * @param data the whole 'D' frame, as the meter sent it
     */
    public void setMeterInfo(byte[] data) {
        int field = 0;
        int start = 1;
        for (int i = 1; i < data.length - 1; i++) {
            if (mEncDec.Decrypt(data[i]) != '|') {
                continue;
            }
            String value = decrypt(data, start, i);
            switch (field) {
                case 1:
                    mSerialNo = value;
                    break;
                case 2:
                    mDataNum = Integer.parseInt(value);
                    break;
                case 3:
                    mSeqNo = Arrays.copyOfRange(data, start, start + 4);
                    break;
            }
            field++;
            start = i + 1;
        }
    }

    private String decrypt(byte[] data, int from, int to) {
        StringBuilder text = new StringBuilder();
        for (int i = from; i < to; i++) {
            text.append((char) (mEncDec.Decrypt(data[i]) & 0xFF));
        }
        return text.toString();
    }

    /** The text up to the ACK that ends an answer. */
    private String answer(byte[] buffer, GT1830EncDec encdec) {
        StringBuilder text = new StringBuilder();
        for (byte b : buffer) {
            if (encdec.Decrypt(b) == 0x06) {
                break;
            }
            text.append((char) (encdec.Decrypt(b) & 0xFF));
        }
        return text.toString();
    }

    public String getSerialNo() {
        return mSerialNo;
    }

    public byte[] getSeqNo() {
        return mSeqNo;
    }

    /** The number of records to read: all that the meter holds. */
    public int getReadDataCountVal(Context context) {
        return mDataNum;
    }

    /** getReadDataCountVal as 4 ASCII digits. */
    public byte[] getReadDataCount(Context context) {
        return String.format(Locale.US, "%04d", getReadDataCountVal(context)).getBytes();
    }

    public void setMeterDate(byte[] buffer, GT1830EncDec encdec) {
        mMeterDate = answer(buffer, encdec);
    }

    public void setMeterTime(byte[] buffer, GT1830EncDec encdec) {
        mMeterTime = answer(buffer, encdec);
    }
}
