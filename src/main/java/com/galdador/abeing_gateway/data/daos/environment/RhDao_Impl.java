/*
 * Reads and writes relative-humidity readings in `rhTable` through Room, converting each `Rh`
 * object to a row and back. The single-row writes each run one statement built in the constructor,
 * inside a database transaction. The read methods open a cursor, find the column positions by name
 * and build one `Rh` per row, in timestamp order. `getRhDatas` returns a live list that reloads
 * whenever `rhTable` changes. `isExist` counts rows with an exact match on timestamp, value and
 * user.
 */
package com.galdador.abeing_gateway.data.daos.environment;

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
import com.galdador.abeing_gateway.data.tables.environment.Rh;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class RhDao_Impl implements RhDao {
  /**
   * Database shared by every statement and query below. It supplies the transactions and the
   * invalidation tracker that `getRhDatas` depends on.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRh;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRh;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRh;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RhDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRh = new EntityInsertionAdapter<Rh>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL, so SQLite can choose the key for a new row.
        // `OR REPLACE` means a row that conflicts, for example on the same id, is overwritten
        // rather than rejected.
        return "INSERT OR REPLACE INTO `rhTable`(`id`,`userBeingId`,`timestamp`,`rh`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rh value) {
        // Bind positions 1 to 7 must follow the column order in the INSERT text. Nullable strings
        // bind NULL explicitly.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // The `Date` is stored as the Long from `DateConverter`. A null result binds NULL in place
        // of a number.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindDouble(4, value.rh);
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
    // Matches the row by `id` alone. An `Rh` whose id was never set from the table matches
    // nothing.
    this.__deletionAdapterOfRh = new EntityDeletionOrUpdateAdapter<Rh>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `rhTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rh value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfRh = new EntityDeletionOrUpdateAdapter<Rh>(__db) {
      @Override
      public String createQuery() {
        // `OR REPLACE` lets the new values overwrite another row that would otherwise conflict
        // with them.
        return "UPDATE OR REPLACE `rhTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`rh` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rh value) {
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
        stmt.bindDouble(4, value.rh);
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
        // The id is bound twice: position 1 for the SET clause and position 8 for the WHERE
        // clause. With the same value in both, the row keeps its key.
        stmt.bindLong(8, value.id);
      }
    };
    // One DELETE statement with no arguments, reused through acquire/release on every `deleteAll`
    // call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from rhTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Rh rh) {
    // `setTransactionSuccessful` is reached only if the insert returns normally. If the adapter
    // throws, `endTransaction` in the finally block rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigned or replaced, which the caller can put back into
      // `rh.id`.
      long _result = __insertionAdapterOfRh.insertAndReturnId(rh);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Rh rh) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // `handle` returns the number of rows deleted, so a result of 0 means no row had that id.
      _total += __deletionAdapterOfRh.handle(rh);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Rh rh) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // Returns the number of rows changed; a result of 0 means no row had `rh.id`.
      _total += __updateAdapterOfRh.handle(rh);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts. It is released only after
    // `endTransaction`, so it goes back to the pool whether the delete succeeds or throws.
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
  public LiveData<List<Rh>> getRhDatas(String userBeingId) {
    // A null `userBeingId` is bound as NULL. `= NULL` never matches in SQL, so that case yields an
    // empty list.
    final String _sql = "SELECT * FROM rhTable WHERE rhTable.userBeingId = ? ORDER BY rhTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // The query object is bound once and reused on every recompute. For that reason it is released
    // only when this object is finalized, not after each query.
    return new ComputableLiveData<List<Rh>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Rh> compute() {
        // The observer is created on the first compute only. It is registered weakly, so this
        // object's `_observer` field is what keeps it registered. Any write to `rhTable` calls
        // `invalidate()`, which runs `compute` again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("rhTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once, before the loop. `getColumnIndexOrThrow`
          // throws if the table lacks a column.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRh = _cursor.getColumnIndexOrThrow("rh");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          final List<Rh> _result = new ArrayList<Rh>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Rh _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final Date _tmpTimestamp;
            final Long _tmp;
            // The cursor's NULL is checked first, because `getLong` cannot return null. The null
            // Long is then passed on to `DateConverter.toDate`.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp);
            final double _tmpRh;
            _tmpRh = _cursor.getDouble(_cursorIndexOfRh);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            // The constructor takes no id, so the key is read and assigned separately right after
            // construction.
            _item = new Rh(_tmpUserBeingId,_tmpTimestamp,_tmpRh,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<Rh> getAllData(String userBeingId) {
    final String _sql = "SELECT * FROM rhTable WHERE rhTable.userBeingId = ? ORDER BY rhTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // The same row mapping as `getRhDatas`, but run once, with the cursor and the query both
    // released in the finally block.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRh = _cursor.getColumnIndexOrThrow("rh");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Rh> _result = new ArrayList<Rh>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Rh _item;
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
        final double _tmpRh;
        _tmpRh = _cursor.getDouble(_cursorIndexOfRh);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Rh(_tmpUserBeingId,_tmpTimestamp,_tmpRh,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<Rh> getAllData() {
    // Returns the readings of every user, in one list, ordered by timestamp only.
    final String _sql = "SELECT * FROM rhTable ORDER BY rhTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRh = _cursor.getColumnIndexOrThrow("rh");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Rh> _result = new ArrayList<Rh>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Rh _item;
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
        final double _tmpRh;
        _tmpRh = _cursor.getDouble(_cursorIndexOfRh);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Rh(_tmpUserBeingId,_tmpTimestamp,_tmpRh,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<Rh> getUnuploadedRh(int count) {
    // Newest readings first across all users, capped at `count`. A count of 0 gives an empty list.
    // Because SQLite treats a negative LIMIT as no limit, `count = -1` returns every unuploaded
    // row.
    final String _sql = "SELECT * FROM rhTable WHERE rhTable.isUploaded = 0 ORDER BY rhTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRh = _cursor.getColumnIndexOrThrow("rh");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Rh> _result = new ArrayList<Rh>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Rh _item;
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
        final double _tmpRh;
        _tmpRh = _cursor.getDouble(_cursorIndexOfRh);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Rh(_tmpUserBeingId,_tmpTimestamp,_tmpRh,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public int isExist(String userBeingId, Date timestamp, double rh) {
    // Equality is exact, including on the double `rh`. Storing the same user, timestamp and value
    // twice makes this return 2. A null timestamp or user never matches and gives 0.
    final String _sql = "SELECT COUNT(*) FROM rhTable WHERE rhTable.timestamp = ? AND rhTable.rh = ? AND rhTable.userBeingId = ?";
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
    _statement.bindDouble(_argIndex, rh);
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // `COUNT(*)` always yields one row. The fallback to 0 only covers a cursor with no rows.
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
