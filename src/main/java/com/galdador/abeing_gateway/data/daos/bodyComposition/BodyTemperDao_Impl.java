/*
 * Stores, changes and reads body temperature records in the bodyTemperTable of a Room database.
 * The constructor builds one statement helper each for insert, delete by id, update and delete
 * all. Each write method runs its helper inside its own transaction on the shared __db. Read
 * methods bind their arguments into a pooled RoomSQLiteQuery, run it and map each cursor row to a
 * BodyTemper in the same way, turning the stored long timestamp back into a Date. One read returns
 * LiveData that runs its query again whenever the table is reported changed.
 */
package com.galdador.abeing_gateway.data.daos.bodyComposition;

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
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyTemper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class BodyTemperDao_Impl implements BodyTemperDao {
  /**
   * Database that all statements and queries run against; its transactions wrap every write below,
   * and its invalidation tracker drives the LiveData query.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT OR REPLACE statement once and binds a BodyTemper's seven columns into it
   * for each insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBodyTemper;

  /**
   * Deletes by matching only the id column, so the other fields of the passed record are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBodyTemper;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBodyTemper;

  /**
   * Shared statement for deleting every row; it is acquired and released around each use so one
   * compiled statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BodyTemperDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBodyTemper = new EntityInsertionAdapter<BodyTemper>(__db) {
      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL instead of 0, while any other id, such as 5, is written
        // as given; OR REPLACE then overwrites a row that conflicts with the new one, such as an
        // existing row 5.
        return "INSERT OR REPLACE INTO `bodyTemperTable`(`id`,`userBeingId`,`timestamp`,`bodyTemper`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BodyTemper value) {
        // The binding order must follow the column list in the query: id, userBeingId, timestamp,
        // bodyTemper, modelName, macAddress, isUploaded; reordering either one shifts values into
        // the wrong columns.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        // DateConverter turns the Date into a Long that may be null, and a null result is bound as
        // SQL NULL instead of being unboxed, which would throw.
        final Long _tmp;
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindDouble(4, value.bodyTemper);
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
    this.__deletionAdapterOfBodyTemper = new EntityDeletionOrUpdateAdapter<BodyTemper>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `bodyTemperTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BodyTemper value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfBodyTemper = new EntityDeletionOrUpdateAdapter<BodyTemper>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR REPLACE, if the new values clash with a uniqueness constraint held by
        // another row, that row is removed instead of the update failing.
        return "UPDATE OR REPLACE `bodyTemperTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`bodyTemper` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BodyTemper value) {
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
        stmt.bindDouble(4, value.bodyTemper);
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
        // The id is bound twice, as the new value at position 1 and here to select the row, so the
        // key itself stays the same; a record whose id matches no row changes nothing.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from bodyTemperTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(BodyTemper bodyTemper) {
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row; the insert is committed only once
      // setTransactionSuccessful is reached, and if an exception is thrown, endTransaction in
      // finally rolls it back.
      long _result = __insertionAdapterOfBodyTemper.insertAndReturnId(bodyTemper);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(BodyTemper bodyTemper) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed: 1 if a row with that id existed, otherwise 0.
      _total +=__deletionAdapterOfBodyTemper.handle(bodyTemper);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(BodyTemper bodyTemper) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, 0 when no row has the record's id.
      _total +=__updateAdapterOfBodyTemper.handle(bodyTemper);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it goes back to the shared pool even when execution throws.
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
  public LiveData<List<BodyTemper>> getBodyTemperDatas(String userBeingId) {
    final String _sql = "SELECT * FROM bodyTemperTable WHERE bodyTemperTable.userBeingId = ? ORDER BY bodyTemperTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userBeingId is bound as NULL, and because "= NULL" is never true in SQL, such a call
    // yields no rows.
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // ComputableLiveData runs compute on a background executor when the LiveData becomes active,
    // and again after each invalidate call.
    return new ComputableLiveData<List<BodyTemper>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<BodyTemper> compute() {
        // The observer is created and registered only on the first compute, so later recomputes
        // add no duplicate observers; because it is weak, it does not keep this LiveData
        // reachable.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("bodyTemperTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change reported for bodyTemperTable marks the data stale, so compute runs the
              // query again.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same _statement is reused on every recompute, which is why it is not released here.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfBodyTemper = _cursor.getColumnIndexOrThrow("bodyTemper");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          // The list is sized from the row count up front; an empty result gives an empty list,
          // never null.
          final List<BodyTemper> _result = new ArrayList<BodyTemper>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BodyTemper _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final Date _tmpTimestamp;
            final Long _tmp;
            // isNull is checked first so that a NULL timestamp maps to a null Date instead of
            // whatever getLong returns for NULL.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp);
            final double _tmpBodyTemper;
            _tmpBodyTemper = _cursor.getDouble(_cursorIndexOfBodyTemper);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            // The constructor takes every column except id, so the key is read and assigned
            // afterwards; for example, a row with id 7 gives an item whose id field is 7.
            _item = new BodyTemper(_tmpUserBeingId,_tmpTimestamp,_tmpBodyTemper,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this object is finalized, because compute may
        // need it again until then.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Runs the same query and row mapping as getBodyTemperDatas once, on the calling thread. The
   * cursor is closed and the query returned to the pool in finally.
   */
  @Override
  public List<BodyTemper> getAllData(String userBeingId) {
    final String _sql = "SELECT * FROM bodyTemperTable WHERE bodyTemperTable.userBeingId = ? ORDER BY bodyTemperTable.timestamp";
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
      final int _cursorIndexOfBodyTemper = _cursor.getColumnIndexOrThrow("bodyTemper");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<BodyTemper> _result = new ArrayList<BodyTemper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BodyTemper _item;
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
        final double _tmpBodyTemper;
        _tmpBodyTemper = _cursor.getDouble(_cursorIndexOfBodyTemper);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new BodyTemper(_tmpUserBeingId,_tmpTimestamp,_tmpBodyTemper,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every user's rows, oldest first by timestamp; in ascending order SQLite sorts NULL
   * timestamps before all others.
   */
  @Override
  public List<BodyTemper> getAllData() {
    final String _sql = "SELECT * FROM bodyTemperTable ORDER BY bodyTemperTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfBodyTemper = _cursor.getColumnIndexOrThrow("bodyTemper");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<BodyTemper> _result = new ArrayList<BodyTemper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BodyTemper _item;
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
        final double _tmpBodyTemper;
        _tmpBodyTemper = _cursor.getDouble(_cursorIndexOfBodyTemper);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new BodyTemper(_tmpUserBeingId,_tmpTimestamp,_tmpBodyTemper,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at most count rows whose isUploaded is 0, newest first. For example, count 10 with 3
   * such rows gives those 3, and count 0 gives an empty list; in SQLite a negative LIMIT sets no
   * limit.
   */
  @Override
  public List<BodyTemper> getUnuploadedTemper(int count) {
    final String _sql = "SELECT * FROM bodyTemperTable WHERE bodyTemperTable.isUploaded = 0 ORDER BY bodyTemperTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfBodyTemper = _cursor.getColumnIndexOrThrow("bodyTemper");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<BodyTemper> _result = new ArrayList<BodyTemper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BodyTemper _item;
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
        final double _tmpBodyTemper;
        _tmpBodyTemper = _cursor.getDouble(_cursorIndexOfBodyTemper);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new BodyTemper(_tmpUserBeingId,_tmpTimestamp,_tmpBodyTemper,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows with exactly this timestamp, temperature and user, so a result above 0 means the
   * reading is already stored. The double is compared for exact equality, so 36.5 matches only a
   * stored 36.5.
   */
  @Override
  public int isExist(String userBeingId, Date timestamp, double temper) {
    final String _sql = "SELECT COUNT(*) FROM bodyTemperTable WHERE bodyTemperTable.timestamp = ? AND bodyTemperTable.bodyTemper = ? AND bodyTemperTable.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.toLong(timestamp);
    // A null Date binds NULL, which matches no row, so the count is 0.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindDouble(_argIndex, temper);
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields a single row; the 0 fallback covers a cursor that has none.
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
