package com.galdador.abeing_gateway.utils;

/**
 * Words for the codes that the Synonor library reports to its listeners (for the log).
 */
public class SynonorErrorMessages {

    public static String getTNTBLEErrorMessage(int code) {
        switch (code) {
            case -1:
                return "no error";
            case 0:
                return "disconnected, connection thread stopped";
            case 1:
                return "disconnected";
            case 5:
                return "a GATT operation or the scale's answer failed";
            case 6:
                return "not connected, or Bluetooth is off";
            case 7:
                return "timed out";
            case 8:
                return "busy with another scale";
            default:
                return "error " + code;
        }
    }
}
