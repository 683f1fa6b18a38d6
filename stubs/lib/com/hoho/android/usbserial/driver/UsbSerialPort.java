/*
 * Stand-in for usb-serial-for-android's UsbSerialPort (com.hoho.android.usbserial, served by no
 * registry; the serial device itself is hardware). A run gives the device's replies with feed():
 * each reply answers the next command written to the port and comes back one chunk per read.
 * What the app writes is kept and read back with written().
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class UsbSerialPort {

    /** Per device name: the replies to coming commands, the chunks ready to read, the bytes written. */
    private static final Map<String, Deque<byte[][]>> sReplies = new HashMap<>();
    private static final Map<String, Deque<byte[]>> sReadable = new HashMap<>();
    private static final Map<String, ByteArrayOutputStream> sWritten = new HashMap<>();

    private final UsbDevice mDevice;
    private UsbDeviceConnection mConnection;

    UsbSerialPort(UsbDevice device) {
        mDevice = device;
    }

    /** Queues the device's reply to the next command written to it, one chunk per read. */
    public static synchronized void feed(UsbDevice device, byte[]... chunks) {
        get(sReplies, device.getDeviceName(), new ArrayDeque<byte[][]>()).add(chunks);
    }

    /** All bytes written to the device so far. */
    public static synchronized byte[] written(UsbDevice device) {
        return get(sWritten, device.getDeviceName(), new ByteArrayOutputStream()).toByteArray();
    }

    public void open(UsbDeviceConnection connection) throws IOException {
        if (mConnection != null) {
            throw new IOException("Already open");
        }
        mConnection = connection;
    }

    public void close() throws IOException {
        if (mConnection == null) {
            throw new IOException("Already closed");
        }
        mConnection = null;
    }

    /** Copies the next chunk the device sent into dest; 0 when nothing came in. */
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        checkOpen();
        synchronized (UsbSerialPort.class) {
            byte[] chunk = get(sReadable, mDevice.getDeviceName(), new ArrayDeque<byte[]>()).poll();
            if (chunk == null) {
                return 0;
            }
            int length = Math.min(chunk.length, dest.length);
            System.arraycopy(chunk, 0, dest, 0, length);
            return length;
        }
    }

    public int write(byte[] src, int timeoutMillis) throws IOException {
        checkOpen();
        synchronized (UsbSerialPort.class) {
            String name = mDevice.getDeviceName();
            get(sWritten, name, new ByteArrayOutputStream()).write(src, 0, src.length);
            byte[][] reply = get(sReplies, name, new ArrayDeque<byte[][]>()).poll();
            if (reply != null) {
                get(sReadable, name, new ArrayDeque<byte[]>()).addAll(Arrays.asList(reply));
            }
            return src.length;
        }
    }

    private void checkOpen() throws IOException {
        if (mConnection == null) {
            throw new IOException("Port not open");
        }
    }

    private static <V> V get(Map<String, V> map, String name, V empty) {
        V value = map.get(name);
        if (value == null) {
            value = empty;
            map.put(name, value);
        }
        return value;
    }
}
