/*
 * Room entity for a row of deviceTable that can also be passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel mirror each other field by field, and
 * CREATOR rebuilds instances through that constructor. The BluetoothDevice handle is carried in
 * the parcel but is not stored in the table.
 */
package com.galdador.abeing_gateway.data.tables.device;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

@Entity(tableName = "deviceTable")
public class Device implements Parcelable {

    public static int DEVICE_UNLINKED = 1;
    public static int DEVICE_LINKED = 0;

    @PrimaryKey(autoGenerate = true)
    public long id;

    public String userBeingId;
    public String deviceName;
    public String deviceMac;
    public int deviceStatus;

    @Ignore
    public BluetoothDevice devBleData;


    @Ignore
    public Device() {}

    public Device(String deviceName, String deviceMac) {
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
    }

    // Parcelling part
    protected Device(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; changing one side without
        // the other shifts every later read.
        this.id = in.readLong();
        this.userBeingId = in.readString();
        this.deviceName = in.readString();
        this.deviceMac = in.readString();
        this.deviceStatus = in.readInt();
        this.devBleData = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setdevBleData(BluetoothDevice devBleData) {
        this.devBleData = devBleData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.userBeingId);
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceMac);
        dest.writeInt(this.deviceStatus);
        // writeParcelable also records null, so a Device without a BluetoothDevice round-trips
        // with devBleData still null.
        dest.writeParcelable(this.devBleData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

}
