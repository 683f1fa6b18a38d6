/*
 * Stores and reads MuscleMass readings in muscleMassTable through Room. The constructor builds
 * reusable insert, delete, update and delete-all statements on one RoomDatabase, and each write
 * method runs its statement inside a transaction. Each read method acquires a RoomSQLiteQuery,
 * binds its arguments, runs it on the same database and maps every cursor row back into a
 * MuscleMass. Timestamps are stored as longs through DateConverter on the way in and turned back
 * into Date on the way out. getMuscleMassDatas returns LiveData that queries again whenever the
 * invalidation tracker reports a change to muscleMassTable, so committed writes refresh its
 * observers.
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
import com.galdador.abeing_gateway.data.tables.bodyComposition.MuscleMass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class MuscleMassDao_Impl implements MuscleMassDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfMuscleMass;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMuscleMass;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMuscleMass;
  /**
   * The shared delete-all statement is reused across calls, so every use must acquire it and then
   * release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MuscleMassDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMuscleMass = new EntityInsertionAdapter<MuscleMass>(__db) {
      @Override
      public String createQuery() {
        // nullif sends an id of 0 as NULL, so an object whose id was never set is inserted without
        // an explicit key. OR REPLACE removes a row that clashes on a unique or primary key and
        // inserts this one instead of failing.
        return "INSERT OR REPLACE INTO `muscleMassTable`(`id`,`userBeingId`,`timestamp`,`value`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MuscleMass value) {
        // Bind indexes 1 to 7 follow the column list in createQuery. Reordering one side without
        // the other stores values in the wrong columns.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // The null check below covers a timestamp that converts to null, which is stored as SQL
        // NULL.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindDouble(4, value.value);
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
        // isUploaded is stored as an integer, and getUnuploadedMm selects only rows where it
        // equals 0.
        stmt.bindLong(7, value.isUploaded);
      }
    };
    this.__deletionAdapterOfMuscleMass = new EntityDeletionOrUpdateAdapter<MuscleMass>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `muscleMassTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MuscleMass value) {
        // Only the key is bound, so the row matching value.id is removed whatever the other fields
        // hold. An id that matches no row deletes nothing, and handle returns 0.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfMuscleMass = new EntityDeletionOrUpdateAdapter<MuscleMass>(__db) {
      @Override
      public String createQuery() {
        // The SET id and the WHERE id are both bound from value.id, so this statement never
        // changes a row's key. OR REPLACE lets the update overwrite a row it would clash with on a
        // unique constraint.
        return "UPDATE OR REPLACE `muscleMassTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`value` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MuscleMass value) {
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
        stmt.bindDouble(4, value.value);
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
        // Parameter 8 is the WHERE key. An object whose id matches no row updates nothing.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row of every user.
        final String _query = "DELETE from muscleMassTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(MuscleMass muscleMass) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
    // finally rolls the insert back.
    __db.beginTransaction();
    try {
      // Yields the rowid of the row just inserted, including the new row written by a replace.
      long _result = __insertionAdapterOfMuscleMass.insertAndReturnId(muscleMass);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(MuscleMass muscleMass) {
    // _total ends as the number of rows handle removed: 0 when no row had that id, 1 when one did.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfMuscleMass.handle(muscleMass);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(MuscleMass muscleMass) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // As in delete, the result is the number of rows changed, 0 when value.id is not in the
      // table.
      _total += __updateAdapterOfMuscleMass.handle(muscleMass);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction. That way it is returned for reuse even when the delete throws.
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
  public LiveData<List<MuscleMass>> getMuscleMassDatas(String userBeingId) {
    // Returns one user's rows in ascending timestamp order. A null userBeingId binds NULL, and
    // because = NULL is never true in SQL, it matches no rows.
    final String _sql = "SELECT * FROM muscleMassTable WHERE muscleMassTable.userBeingId = ? ORDER BY muscleMassTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // ComputableLiveData calls compute when the LiveData becomes active and again after each
    // invalidate. The query therefore runs lazily, not in this method.
    return new ComputableLiveData<List<MuscleMass>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<MuscleMass> compute() {
        // The observer is created and registered only on the first compute, and later runs reuse
        // it. It is added weakly, so the _observer field is what keeps it alive while this object
        // lives.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("muscleMassTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to muscleMassTable marks the data stale, so compute runs again and
              // publishes a fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // _statement is reused on every recompute. It is therefore not released here, only in
        // finalize.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          // The list is sized from the cursor count. An empty result yields an empty list, never
          // null.
          final List<MuscleMass> _result = new ArrayList<MuscleMass>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MuscleMass _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final Date _tmpTimestamp;
            final Long _tmp;
            // Checked explicitly so that a NULL column reaches DateConverter as null rather than
            // as a number.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp);
            final double _tmpValue;
            _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            // The constructor takes every column except id, so id is read from its own column and
            // assigned afterwards.
            _item = new MuscleMass(_tmpUserBeingId,_tmpTimestamp,_tmpValue,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
        // The query object goes back to Room's pool only when this object is collected, because
        // compute may run again at any time before then.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<MuscleMass> getAllMmData(String userBeingId) {
    // Same query as getMuscleMassDatas, but it runs once on the calling thread and returns a plain
    // list. The cursor and the statement are both freed in finally.
    final String _sql = "SELECT * FROM muscleMassTable WHERE muscleMassTable.userBeingId = ? ORDER BY muscleMassTable.timestamp";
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
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<MuscleMass> _result = new ArrayList<MuscleMass>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MuscleMass _item;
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
        final double _tmpValue;
        _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new MuscleMass(_tmpUserBeingId,_tmpTimestamp,_tmpValue,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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

  @Override
  public List<MuscleMass> getAllMmData() {
    // Rows of all users, oldest first. The query has no placeholders, hence acquire with 0
    // arguments.
    final String _sql = "SELECT * FROM muscleMassTable ORDER BY muscleMassTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<MuscleMass> _result = new ArrayList<MuscleMass>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MuscleMass _item;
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
        final double _tmpValue;
        _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new MuscleMass(_tmpUserBeingId,_tmpTimestamp,_tmpValue,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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

  @Override
  public List<MuscleMass> getUnuploadedMm(int count) {
    // Returns the unuploaded rows newest first, at most count of them. For example, count 50 with
    // 120 pending rows returns the 50 latest. In SQLite, count 0 returns nothing and a negative
    // count removes the limit.
    final String _sql = "SELECT * FROM muscleMassTable WHERE muscleMassTable.isUploaded = 0 ORDER BY muscleMassTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<MuscleMass> _result = new ArrayList<MuscleMass>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MuscleMass _item;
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
        final double _tmpValue;
        _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new MuscleMass(_tmpUserBeingId,_tmpTimestamp,_tmpValue,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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

  @Override
  public MuscleMass getLatestMm() {
    // Returns the single newest row across every user by timestamp.
    final String _sql = "SELECT * FROM muscleMassTable ORDER BY muscleMassTable.timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final MuscleMass _result;
      // moveToFirst is false on an empty table, which leads to the null branch, so the caller gets
      // null rather than an exception.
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
        final double _tmpValue;
        _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _result = new MuscleMass(_tmpUserBeingId,_tmpTimestamp,_tmpValue,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.id = _tmpId;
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
  public int isExist(String userBeingId, Date timestamp, double value) {
    // Counts rows equal on all three fields. value compares doubles exactly, so 70.5 does not
    // match a stored 70.50001. A null timestamp or user binds NULL, which never matches, so the
    // count is 0. The result is a count, and duplicate rows can make it greater than 1.
    final String _sql = "SELECT COUNT(*) FROM muscleMassTable WHERE muscleMassTable.timestamp = ? AND muscleMassTable.value = ? AND muscleMassTable.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.toLong(timestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Argument indexes follow the placeholder order in the SQL (timestamp, value, user), not the
    // order of the method's parameters.
    _argIndex = 2;
    _statement.bindDouble(_argIndex, value);
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) without GROUP BY always returns one row. The else branch is a guard that yields
      // 0.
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
