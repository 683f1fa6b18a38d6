package com.galdador.abeing_gateway.data.daos.communication;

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

import com.galdador.abeing_gateway.data.tables.communication.Communication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room-style implementation of CommunicationDao over communicationTable.
 */
@SuppressWarnings("unchecked")
public class CommunicationDao_Impl implements CommunicationDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfCommunication;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCommunication;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCommunication;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CommunicationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommunication = new EntityInsertionAdapter<Communication>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `communicationTable`(`id`,`userId`,`timestamp`,`data`,`subData`,`dataType`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Communication value) {
        stmt.bindLong(1, value.id);
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        stmt.bindLong(3, value.timestamp);
        if (value.data == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.data);
        }
        if (value.subData == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.subData);
        }
        stmt.bindLong(6, value.dataType);
        stmt.bindLong(7, value.status);
      }
    };
    this.__deletionAdapterOfCommunication = new EntityDeletionOrUpdateAdapter<Communication>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `communicationTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Communication value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfCommunication = new EntityDeletionOrUpdateAdapter<Communication>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `communicationTable` SET `id` = ?,`userId` = ?,`timestamp` = ?,`data` = ?,`subData` = ?,`dataType` = ?,`status` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Communication value) {
        stmt.bindLong(1, value.id);
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        stmt.bindLong(3, value.timestamp);
        if (value.data == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.data);
        }
        if (value.subData == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.subData);
        }
        stmt.bindLong(6, value.dataType);
        stmt.bindLong(7, value.status);
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from communicationTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(Communication communication) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCommunication.insertAndReturnId(communication);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Communication communication) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfCommunication.handle(communication);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Communication communication) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfCommunication.handle(communication);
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
  public LiveData<List<Communication>> getAllCommData() {
    final String _sql = "SELECT * FROM communicationTable ORDER BY communicationTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Communication>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Communication> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("communicationTable") {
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
        final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
        final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
        final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
        final int _cursorIndexOfSubData = _cursor.getColumnIndexOrThrow("subData");
        final int _cursorIndexOfDataType = _cursor.getColumnIndexOrThrow("dataType");
        final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
        final List<Communication> _result = new ArrayList<Communication>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Communication _item;
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          final String _tmpData;
          _tmpData = _cursor.getString(_cursorIndexOfData);
          final String _tmpSubData;
          _tmpSubData = _cursor.getString(_cursorIndexOfSubData);
          final int _tmpDataType;
          _tmpDataType = _cursor.getInt(_cursorIndexOfDataType);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item = new Communication(_tmpTimestamp,_tmpData,_tmpSubData,_tmpDataType,_tmpStatus);
          _item.id = _cursor.getLong(_cursorIndexOfId);
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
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
  public List<Communication> getCommList() {
    final String _sql = "SELECT * FROM communicationTable ORDER BY communicationTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfSubData = _cursor.getColumnIndexOrThrow("subData");
      final int _cursorIndexOfDataType = _cursor.getColumnIndexOrThrow("dataType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final List<Communication> _result = new ArrayList<Communication>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Communication _item;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final String _tmpSubData;
        _tmpSubData = _cursor.getString(_cursorIndexOfSubData);
        final int _tmpDataType;
        _tmpDataType = _cursor.getInt(_cursorIndexOfDataType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item = new Communication(_tmpTimestamp,_tmpData,_tmpSubData,_tmpDataType,_tmpStatus);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Communication getUnUploadComm() {
    final String _sql = "SELECT * FROM communicationTable WHERE communicationTable.status = 1 ORDER BY communicationTable.timestamp LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfSubData = _cursor.getColumnIndexOrThrow("subData");
      final int _cursorIndexOfDataType = _cursor.getColumnIndexOrThrow("dataType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final Communication _result;
      if(_cursor.moveToFirst()) {
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final String _tmpSubData;
        _tmpSubData = _cursor.getString(_cursorIndexOfSubData);
        final int _tmpDataType;
        _tmpDataType = _cursor.getInt(_cursorIndexOfDataType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result = new Communication(_tmpTimestamp,_tmpData,_tmpSubData,_tmpDataType,_tmpStatus);
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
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
