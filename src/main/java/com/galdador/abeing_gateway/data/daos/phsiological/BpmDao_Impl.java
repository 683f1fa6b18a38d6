package com.galdador.abeing_gateway.data.daos.phsiological;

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

import com.galdador.abeing_gateway.data.DateConverter;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Room-style implementation of BpmDao over bpmTable.
 */
@SuppressWarnings("unchecked")
public class BpmDao_Impl implements BpmDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfBpm;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBpm;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBpm;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  private final SharedSQLiteStatement __preparedStmtOfDeleteBpmByUserBeingId;

  public BpmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBpm = new EntityInsertionAdapter<Bpm>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `bpmTable`(`id`,`userBeingId`,`timestamp`,`systolic`,`diastolic`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bpm value) {
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.systolic);
        stmt.bindLong(5, value.diastolic);
        if (value.modelName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.modelName);
        }
        if (value.macAddress == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.macAddress);
        }
        stmt.bindLong(8, value.isUploaded);
      }
    };
    this.__deletionAdapterOfBpm = new EntityDeletionOrUpdateAdapter<Bpm>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `bpmTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bpm value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfBpm = new EntityDeletionOrUpdateAdapter<Bpm>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `bpmTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`systolic` = ?,`diastolic` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bpm value) {
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.systolic);
        stmt.bindLong(5, value.diastolic);
        if (value.modelName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.modelName);
        }
        if (value.macAddress == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.macAddress);
        }
        stmt.bindLong(8, value.isUploaded);
        stmt.bindLong(9, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from bpmTable";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBpmByUserBeingId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bpmTable WHERE bpmTable.userBeingId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(Bpm bpm) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfBpm.insertAndReturnId(bpm);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Bpm bpm) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfBpm.handle(bpm);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Bpm bpm) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfBpm.handle(bpm);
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
  public void deleteBpmByUserBeingId(String userBeingId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBpmByUserBeingId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (userBeingId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userBeingId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBpmByUserBeingId.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Bpm>> getBpmDatas(String userBeingId) {
    final String _sql = "SELECT * FROM bpmTable WHERE bpmTable.userBeingId = ? ORDER BY bpmTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    return new ComputableLiveData<List<Bpm>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Bpm> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("bpmTable") {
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
        final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
        final int _cursorIndexOfSystolic = _cursor.getColumnIndexOrThrow("systolic");
        final int _cursorIndexOfDiastolic = _cursor.getColumnIndexOrThrow("diastolic");
        final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
        final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
        final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
        final List<Bpm> _result = new ArrayList<Bpm>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Bpm _item;
          final String _tmpUserBeingId;
          _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
          final Date _tmpTimestamp;
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfTimestamp)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
          }
          _tmpTimestamp = DateConverter.toDate(_tmp);
          final int _tmpSystolic;
          _tmpSystolic = _cursor.getInt(_cursorIndexOfSystolic);
          final int _tmpDiastolic;
          _tmpDiastolic = _cursor.getInt(_cursorIndexOfDiastolic);
          final String _tmpModelName;
          _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
          final String _tmpMacAddress;
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
          final int _tmpIsUploaded;
          _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
          _item = new Bpm(_tmpUserBeingId,_tmpTimestamp,_tmpSystolic,_tmpDiastolic,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
          _item.id = _cursor.getLong(_cursorIndexOfId);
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
  public List<Bpm> getAllData() {
    final String _sql = "SELECT * FROM bpmTable ORDER BY bpmTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSystolic = _cursor.getColumnIndexOrThrow("systolic");
      final int _cursorIndexOfDiastolic = _cursor.getColumnIndexOrThrow("diastolic");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Bpm> _result = new ArrayList<Bpm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bpm _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpSystolic;
        _tmpSystolic = _cursor.getInt(_cursorIndexOfSystolic);
        final int _tmpDiastolic;
        _tmpDiastolic = _cursor.getInt(_cursorIndexOfDiastolic);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Bpm(_tmpUserBeingId,_tmpTimestamp,_tmpSystolic,_tmpDiastolic,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bpm> getAllData(String userBeingId) {
    final String _sql = "SELECT * FROM bpmTable WHERE bpmTable.userBeingId = ? ORDER BY bpmTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSystolic = _cursor.getColumnIndexOrThrow("systolic");
      final int _cursorIndexOfDiastolic = _cursor.getColumnIndexOrThrow("diastolic");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Bpm> _result = new ArrayList<Bpm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bpm _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpSystolic;
        _tmpSystolic = _cursor.getInt(_cursorIndexOfSystolic);
        final int _tmpDiastolic;
        _tmpDiastolic = _cursor.getInt(_cursorIndexOfDiastolic);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Bpm(_tmpUserBeingId,_tmpTimestamp,_tmpSystolic,_tmpDiastolic,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Bpm getLatestBpm(String macAddress) {
    final String _sql = "SELECT * FROM bpmTable WHERE bpmTable.macAddress = ? ORDER BY bpmTable.timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSystolic = _cursor.getColumnIndexOrThrow("systolic");
      final int _cursorIndexOfDiastolic = _cursor.getColumnIndexOrThrow("diastolic");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final Bpm _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpSystolic;
        _tmpSystolic = _cursor.getInt(_cursorIndexOfSystolic);
        final int _tmpDiastolic;
        _tmpDiastolic = _cursor.getInt(_cursorIndexOfDiastolic);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _result = new Bpm(_tmpUserBeingId,_tmpTimestamp,_tmpSystolic,_tmpDiastolic,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int isExist(String userBeingId, Date timestamp, int systolic, int diastolic) {
    final String _sql = "SELECT COUNT(*) FROM bpmTable WHERE bpmTable.timestamp = ? AND bpmTable.systolic = ? AND bpmTable.diastolic = ? AND bpmTable.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.toLong(timestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, systolic);
    _argIndex = 3;
    _statement.bindLong(_argIndex, diastolic);
    _argIndex = 4;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bpm> getUnuploadedBpm(int count) {
    final String _sql = "SELECT * FROM bpmTable WHERE bpmTable.isUploaded = 0 ORDER BY bpmTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSystolic = _cursor.getColumnIndexOrThrow("systolic");
      final int _cursorIndexOfDiastolic = _cursor.getColumnIndexOrThrow("diastolic");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Bpm> _result = new ArrayList<Bpm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bpm _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpSystolic;
        _tmpSystolic = _cursor.getInt(_cursorIndexOfSystolic);
        final int _tmpDiastolic;
        _tmpDiastolic = _cursor.getInt(_cursorIndexOfDiastolic);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Bpm(_tmpUserBeingId,_tmpTimestamp,_tmpSystolic,_tmpDiastolic,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Bpm> getLatestBpmByUserBeingId(String userBeingId) {
    final String _sql = "SELECT * FROM bpmTable WHERE bpmTable.userBeingId = ? ORDER BY bpmTable.timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    return new ComputableLiveData<Bpm>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Bpm compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("bpmTable") {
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
        final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
        final int _cursorIndexOfSystolic = _cursor.getColumnIndexOrThrow("systolic");
        final int _cursorIndexOfDiastolic = _cursor.getColumnIndexOrThrow("diastolic");
        final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
        final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
        final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
        final Bpm _result;
        if(_cursor.moveToFirst()) {
          final String _tmpUserBeingId;
          _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
          final Date _tmpTimestamp;
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfTimestamp)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
          }
          _tmpTimestamp = DateConverter.toDate(_tmp);
          final int _tmpSystolic;
          _tmpSystolic = _cursor.getInt(_cursorIndexOfSystolic);
          final int _tmpDiastolic;
          _tmpDiastolic = _cursor.getInt(_cursorIndexOfDiastolic);
          final String _tmpModelName;
          _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
          final String _tmpMacAddress;
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
          final int _tmpIsUploaded;
          _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
          _result = new Bpm(_tmpUserBeingId,_tmpTimestamp,_tmpSystolic,_tmpDiastolic,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
          _result.id = _cursor.getLong(_cursorIndexOfId);
        } else {
          _result = null;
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
  public LiveData<Bpm> getLatestBpm() {
    final String _sql = "SELECT * FROM bpmTable ORDER BY bpmTable.timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<Bpm>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Bpm compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("bpmTable") {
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
        final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
        final int _cursorIndexOfSystolic = _cursor.getColumnIndexOrThrow("systolic");
        final int _cursorIndexOfDiastolic = _cursor.getColumnIndexOrThrow("diastolic");
        final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
        final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
        final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
        final Bpm _result;
        if(_cursor.moveToFirst()) {
          final String _tmpUserBeingId;
          _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
          final Date _tmpTimestamp;
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfTimestamp)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
          }
          _tmpTimestamp = DateConverter.toDate(_tmp);
          final int _tmpSystolic;
          _tmpSystolic = _cursor.getInt(_cursorIndexOfSystolic);
          final int _tmpDiastolic;
          _tmpDiastolic = _cursor.getInt(_cursorIndexOfDiastolic);
          final String _tmpModelName;
          _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
          final String _tmpMacAddress;
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
          final int _tmpIsUploaded;
          _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
          _result = new Bpm(_tmpUserBeingId,_tmpTimestamp,_tmpSystolic,_tmpDiastolic,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
          _result.id = _cursor.getLong(_cursorIndexOfId);
        } else {
          _result = null;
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
  public List<Bpm> getOneDayBpmData(String strfToday) {
    final String _sql = "SELECT * FROM bpmTable WHERE strftime('%Y-%j', bpmTable.timestamp/1000, 'unixepoch', 'localtime') LIKE ? ORDER BY bpmTable.timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (strfToday == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, strfToday);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSystolic = _cursor.getColumnIndexOrThrow("systolic");
      final int _cursorIndexOfDiastolic = _cursor.getColumnIndexOrThrow("diastolic");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Bpm> _result = new ArrayList<Bpm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bpm _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpSystolic;
        _tmpSystolic = _cursor.getInt(_cursorIndexOfSystolic);
        final int _tmpDiastolic;
        _tmpDiastolic = _cursor.getInt(_cursorIndexOfDiastolic);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Bpm(_tmpUserBeingId,_tmpTimestamp,_tmpSystolic,_tmpDiastolic,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bpm> getOneDayBpmData(String userBeingId, String strfToday) {
    final String _sql = "SELECT * FROM bpmTable WHERE bpmTable.userBeingId = ? AND strftime('%Y-%j', bpmTable.timestamp/1000, 'unixepoch', 'localtime') LIKE ? ORDER BY bpmTable.timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    _argIndex = 2;
    if (strfToday == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, strfToday);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSystolic = _cursor.getColumnIndexOrThrow("systolic");
      final int _cursorIndexOfDiastolic = _cursor.getColumnIndexOrThrow("diastolic");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Bpm> _result = new ArrayList<Bpm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bpm _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpSystolic;
        _tmpSystolic = _cursor.getInt(_cursorIndexOfSystolic);
        final int _tmpDiastolic;
        _tmpDiastolic = _cursor.getInt(_cursorIndexOfDiastolic);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Bpm(_tmpUserBeingId,_tmpTimestamp,_tmpSystolic,_tmpDiastolic,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bpm> getPeriodBpmData(String startDay, String today) {
    final String _sql = "SELECT * FROM bpmTable WHERE strftime('%Y-%j', bpmTable.timestamp/1000, 'unixepoch', 'localtime') BETWEEN ? AND ? ORDER BY bpmTable.timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (startDay == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startDay);
    }
    _argIndex = 2;
    if (today == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, today);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSystolic = _cursor.getColumnIndexOrThrow("systolic");
      final int _cursorIndexOfDiastolic = _cursor.getColumnIndexOrThrow("diastolic");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Bpm> _result = new ArrayList<Bpm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bpm _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpSystolic;
        _tmpSystolic = _cursor.getInt(_cursorIndexOfSystolic);
        final int _tmpDiastolic;
        _tmpDiastolic = _cursor.getInt(_cursorIndexOfDiastolic);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Bpm(_tmpUserBeingId,_tmpTimestamp,_tmpSystolic,_tmpDiastolic,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bpm> getPeriodBpmData(String userBeingId, String startDay, String today) {
    final String _sql = "SELECT * FROM bpmTable WHERE bpmTable.userBeingId = ? AND strftime('%Y-%j', bpmTable.timestamp/1000, 'unixepoch', 'localtime') BETWEEN ? AND ? ORDER BY bpmTable.timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    _argIndex = 2;
    if (startDay == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startDay);
    }
    _argIndex = 3;
    if (today == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, today);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSystolic = _cursor.getColumnIndexOrThrow("systolic");
      final int _cursorIndexOfDiastolic = _cursor.getColumnIndexOrThrow("diastolic");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Bpm> _result = new ArrayList<Bpm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bpm _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpSystolic;
        _tmpSystolic = _cursor.getInt(_cursorIndexOfSystolic);
        final int _tmpDiastolic;
        _tmpDiastolic = _cursor.getInt(_cursorIndexOfDiastolic);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Bpm(_tmpUserBeingId,_tmpTimestamp,_tmpSystolic,_tmpDiastolic,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
