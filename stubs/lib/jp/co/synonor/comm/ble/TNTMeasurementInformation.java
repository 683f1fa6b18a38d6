package jp.co.synonor.comm.ble;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Stand-in for the Synonor BLE library's TNTMeasurementInformation (source missing): the kept
 * TNTMeasurementInformationBase, which parses a scale's measurement, with the members its callers use beside it.
 */
public class TNTMeasurementInformation extends TNTMeasurementInformationBase {

    TNTMeasurementInformation(int unitSystem) {
        super(unitSystem);
    }

    public String getBasalMetabolicRate() {
        return getString(Properties.BASAL_METABOLIC_RATE, null);
    }

    public String getBasalMetabolicRateUnit() {
        return TNTUnit.getEnergyUnit(unitSystem);
    }

    /** Measurement type 0: body composition. */
    void writeMeasurement0(JsonWriter json) throws IOException {
        writeBodyComposition(json);
    }

    /** Measurement type 1: activity. */
    void writeMeasurement1(JsonWriter json) throws IOException {
        writeActivityJson(json);
    }
}
