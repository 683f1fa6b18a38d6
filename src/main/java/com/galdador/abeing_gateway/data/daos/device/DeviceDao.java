package com.galdador.abeing_gateway.data.daos.device;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.galdador.abeing_gateway.data.tables.device.Device;

import java.util.List;

/**
 * Room DAO for the paired devices in deviceTable, in the order they were paired.
 */
@Dao
public interface DeviceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Device device);

    @Delete
    int delete(Device device);

    @Query("DELETE from deviceTable")
    void deleteAll();

    @Query("SELECT * FROM deviceTable ORDER BY deviceTable.id")
    List<Device> getAllDevices();

    @Query("SELECT * FROM deviceTable ORDER BY deviceTable.id")
    LiveData<List<Device>> getLiveDevices();

    /**
     * Null when no paired device has that name.
     */
    @Query("SELECT * FROM deviceTable WHERE deviceTable.deviceName = :deviceName LIMIT 1")
    Device getDeviceByName(String deviceName);
}
