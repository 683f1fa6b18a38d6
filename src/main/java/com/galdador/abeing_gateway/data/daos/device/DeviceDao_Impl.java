package com.galdador.abeing_gateway.data.daos.device;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.device.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room-style implementation of DeviceDao over deviceTable.
 */
@SuppressWarnings("unchecked")
public class DeviceDao_Impl implements DeviceDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfDevice;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDevice;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `deviceTable`(`id`,`userBeingId`,`deviceName`,`deviceMac`,`deviceStatus`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        if (value.deviceName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceName);
        }
        if (value.deviceMac == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.deviceMac);
        }
        stmt.bindLong(5, value.deviceStatus);
      }
    };
    this.__deletionAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `deviceTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from deviceTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(Device device) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDevice.insertAndReturnId(device);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Device device) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfDevice.handle(device);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Device> getAllDevices() {
    final String _sql = "SELECT * FROM deviceTable ORDER BY deviceTable.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("deviceName");
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("deviceMac");
      final int _cursorIndexOfDeviceStatus = _cursor.getColumnIndexOrThrow("deviceStatus");
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Device _item;
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpDeviceMac;
        _tmpDeviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        _item = new Device(_tmpDeviceName,_tmpDeviceMac);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.userBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        _item.deviceStatus = _cursor.getInt(_cursorIndexOfDeviceStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Device>> getLiveDevices() {
    final String _sql = "SELECT * FROM deviceTable ORDER BY deviceTable.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Device>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Device> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("deviceTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
        final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("deviceName");
        final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("deviceMac");
        final int _cursorIndexOfDeviceStatus = _cursor.getColumnIndexOrThrow("deviceStatus");
        final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Device _item;
          final String _tmpDeviceName;
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
          final String _tmpDeviceMac;
          _tmpDeviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
          _item = new Device(_tmpDeviceName,_tmpDeviceMac);
          _item.id = _cursor.getLong(_cursorIndexOfId);
          _item.userBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
          _item.deviceStatus = _cursor.getInt(_cursorIndexOfDeviceStatus);
          _result.add(_item);
        }
        return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public Device getDeviceByName(String deviceName) {
    final String _sql = "SELECT * FROM deviceTable WHERE deviceTable.deviceName = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfDeviceName = _cursor.getColumnIndexOrThrow("deviceName");
      final int _cursorIndexOfDeviceMac = _cursor.getColumnIndexOrThrow("deviceMac");
      final int _cursorIndexOfDeviceStatus = _cursor.getColumnIndexOrThrow("deviceStatus");
      final Device _result;
      if(_cursor.moveToFirst()) {
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpDeviceMac;
        _tmpDeviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        _result = new Device(_tmpDeviceName,_tmpDeviceMac);
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.userBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        _result.deviceStatus = _cursor.getInt(_cursorIndexOfDeviceStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
