package com.galdador.abeing_gateway.utils.GT1830;

/**
 * One glucose record of the GT-1830.
 *
 * The record's layout is not in the code beyond its 24 bytes; this app's own, kept minimal: ASCII digits, yyyyMMddHHmm
 * (12), then the glucose in mg/dL (4), then 8 bytes of flags that are not read.
 */
public class GT1830MeasData {
    public int Year;
    public int Month;
    public int Day;
    public int Hour;
    public int Minute;
    public double Glucose;
    public String SerialNo;

    /**
     * @param data the record's 24 decrypted bytes
     */
    public void setMeasData(byte[] data, String serialNo) {
        String record = new String(data, 0, 16);
        Year = Integer.parseInt(record.substring(0, 4));
        Month = Integer.parseInt(record.substring(4, 6));
        Day = Integer.parseInt(record.substring(6, 8));
        Hour = Integer.parseInt(record.substring(8, 10));
        Minute = Integer.parseInt(record.substring(10, 12));
        Glucose = Integer.parseInt(record.substring(12, 16));
        SerialNo = serialNo;
    }
}
