package com.galdador.abeing_gateway.data.daos.activity;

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
import com.galdador.abeing_gateway.data.tables.activity.Step;
import com.galdador.abeing_gateway.history.HistoryItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Room-style implementation of StepDao over stepTable, whose rows are keyed by timestamp.
 */
@SuppressWarnings("unchecked")
public class StepDao_Impl implements StepDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfStep;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStep;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfStep;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StepDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStep = new EntityInsertionAdapter<Step>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `stepTable`(`id`,`userBeingId`,`timestamp`,`step`,`modelName`,`macAddress`,`isUploaded`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Step value) {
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
        stmt.bindLong(4, value.step);
        if (value.modelName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.modelName);
        }
        if (value.macAddress == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.macAddress);
        }
        stmt.bindLong(7, value.isUploaded);
      }
    };
    this.__deletionAdapterOfStep = new EntityDeletionOrUpdateAdapter<Step>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `stepTable` WHERE `timestamp` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Step value) {
        final Long _tmp;
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
      }
    };
    this.__updateAdapterOfStep = new EntityDeletionOrUpdateAdapter<Step>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `stepTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`step` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `timestamp` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Step value) {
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
        stmt.bindLong(4, value.step);
        if (value.modelName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.modelName);
        }
        if (value.macAddress == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.macAddress);
        }
        stmt.bindLong(7, value.isUploaded);
        final Long _tmp_1;
        _tmp_1 = DateConverter.toLong(value.timestamp);
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from stepTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(Step step) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStep.insertAndReturnId(step);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Step step) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfStep.handle(step);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Step step) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfStep.handle(step);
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
  public LiveData<List<Step>> getStepDatas(String userBeingId) {
    final String _sql = "SELECT * FROM stepTable WHERE stepTable.userBeingId = ? ORDER BY stepTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    return new ComputableLiveData<List<Step>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Step> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("stepTable") {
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
        final int _cursorIndexOfStep = _cursor.getColumnIndexOrThrow("step");
        final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
        final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
        final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
        final List<Step> _result = new ArrayList<Step>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Step _item;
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
          final int _tmpStep;
          _tmpStep = _cursor.getInt(_cursorIndexOfStep);
          final String _tmpModelName;
          _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
          final String _tmpMacAddress;
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
          final int _tmpIsUploaded;
          _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
          _item = new Step(_tmpUserBeingId,_tmpTimestamp,_tmpStep,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<Step> getAllStepData(String userBeingId) {
    final String _sql = "SELECT * FROM stepTable WHERE stepTable.userBeingId = ? ORDER BY stepTable.timestamp";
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
      final int _cursorIndexOfStep = _cursor.getColumnIndexOrThrow("step");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Step> _result = new ArrayList<Step>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Step _item;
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
        final int _tmpStep;
        _tmpStep = _cursor.getInt(_cursorIndexOfStep);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Step(_tmpUserBeingId,_tmpTimestamp,_tmpStep,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<Step> getAllStepData() {
    final String _sql = "SELECT * FROM stepTable ORDER BY stepTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfStep = _cursor.getColumnIndexOrThrow("step");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Step> _result = new ArrayList<Step>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Step _item;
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
        final int _tmpStep;
        _tmpStep = _cursor.getInt(_cursorIndexOfStep);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Step(_tmpUserBeingId,_tmpTimestamp,_tmpStep,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<HistoryItem.GroupByMonth> getStepDataGroupByMonth(String userBeingId) {
    final String _sql = "SELECT strftime('%Y-%m', stepTable.timestamp/1000, 'unixepoch') AS month, AVG(stepTable.step) AS value FROM stepTable WHERE stepTable.userBeingId = ? GROUP BY month ORDER BY month DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final List<HistoryItem.GroupByMonth> _result = new ArrayList<HistoryItem.GroupByMonth>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryItem.GroupByMonth _item;
        _item = new HistoryItem.GroupByMonth();
        _item.month = _cursor.getString(_cursorIndexOfMonth);
        _item.value = _cursor.getDouble(_cursorIndexOfValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HistoryItem.GroupByMonth> getStepDataGroupByMonth() {
    final String _sql = "SELECT strftime('%Y-%m', stepTable.timestamp/1000, 'unixepoch') AS month, AVG(stepTable.step) AS value FROM stepTable GROUP BY month ORDER BY month DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final List<HistoryItem.GroupByMonth> _result = new ArrayList<HistoryItem.GroupByMonth>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryItem.GroupByMonth _item;
        _item = new HistoryItem.GroupByMonth();
        _item.month = _cursor.getString(_cursorIndexOfMonth);
        _item.value = _cursor.getDouble(_cursorIndexOfValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Step> getUnuploadedStep(int count) {
    final String _sql = "SELECT * FROM stepTable WHERE stepTable.isUploaded = 0 ORDER BY stepTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfStep = _cursor.getColumnIndexOrThrow("step");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Step> _result = new ArrayList<Step>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Step _item;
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
        final int _tmpStep;
        _tmpStep = _cursor.getInt(_cursorIndexOfStep);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Step(_tmpUserBeingId,_tmpTimestamp,_tmpStep,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public int isExist(String userBeingId, Date timestamp, int step) {
    final String _sql = "SELECT COUNT(*) FROM stepTable WHERE stepTable.timestamp = ? AND stepTable.step >= ? AND stepTable.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.toLong(timestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, step);
    _argIndex = 3;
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
}
