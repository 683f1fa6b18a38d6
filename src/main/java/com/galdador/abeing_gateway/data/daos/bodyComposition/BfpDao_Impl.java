/*
 * Implements BfpDao over a RoomDatabase for bfpTable. The constructor builds the write statements
 * once and the write methods reuse them: insert-or-replace, delete by id, update by id, and delete
 * all. Each read method acquires a RoomSQLiteQuery, binds its arguments, walks a Cursor and
 * rebuilds Bfp objects column by column. Every write runs between beginTransaction and
 * endTransaction, and commits only once setTransactionSuccessful has been reached. Timestamps pass
 * through DateConverter in both directions and are stored as a nullable long column. getBfpDatas
 * is the only read that returns LiveData, and it re-runs its query whenever bfpTable changes.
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
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bfp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class BfpDao_Impl implements BfpDao {
  /**
   * Database that every adapter and statement is bound to; it also supplies the transactions and
   * the invalidation tracker used by getBfpDatas.
   */
  private final RoomDatabase __db;

  /**
   * Binds all seven columns of a Bfp; only insert uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBfp;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBfp;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBfp;

  /**
   * Shared statement for deleteAll; each acquire must be paired with a release, which deleteAll
   * does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BfpDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBfp = new EntityInsertionAdapter<Bfp>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid; any other id is
        // written as given and, with OR REPLACE, overwrites a row that conflicts with it. Example:
        // a Bfp with id 0 gets a new id, while one with id 5 replaces the existing row 5.
        return "INSERT OR REPLACE INTO `bfpTable`(`id`,`userBeingId`,`timestamp`,`bfp`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bfp value) {
        // Binding order must match the column list in createQuery: id, userBeingId, timestamp,
        // bfp, modelName, macAddress, isUploaded.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // A null result from the converter is bound as SQL NULL instead of being unboxed into
        // bindLong.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindDouble(4, value.bfp);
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
        // isUploaded is stored as an integer; getUnuploadedBfp selects rows where it equals 0.
        stmt.bindLong(7, value.isUploaded);
      }
    };
    this.__deletionAdapterOfBfp = new EntityDeletionOrUpdateAdapter<Bfp>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, so the other fields of the passed Bfp have no effect on
        // which row is deleted.
        return "DELETE FROM `bfpTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bfp value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfBfp = new EntityDeletionOrUpdateAdapter<Bfp>(__db) {
      @Override
      public String createQuery() {
        // The eighth placeholder is the WHERE id. Because id is bound both in SET and in WHERE,
        // the key stays unchanged. OR REPLACE resolves a constraint conflict by removing the
        // conflicting row.
        return "UPDATE OR REPLACE `bfpTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`bfp` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bfp value) {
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
        stmt.bindDouble(4, value.bfp);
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
        // Same value as parameter 1, because the row is located by its current id.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed for every user.
        final String _query = "DELETE from bfpTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Bfp bfp) {
    // The result is the rowid returned by insertAndReturnId. If the insert throws, endTransaction
    // runs without the success mark and the insert is rolled back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfBfp.insertAndReturnId(bfp);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Bfp bfp) {
    int _total = 0;
    __db.beginTransaction();
    try {
      int _tmp;
      // handle returns the number of rows affected, so the result is 0 when no row has this id.
      _tmp = __deletionAdapterOfBfp.handle(bfp);
      _total += _tmp;
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Bfp bfp) {
    int _total = 0;
    __db.beginTransaction();
    try {
      int _tmp;
      _tmp = __updateAdapterOfBfp.handle(bfp);
      _total += _tmp;
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released after endTransaction, so it
    // goes back to the shared pool even if executeUpdateDelete throws.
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
  public LiveData<List<Bfp>> getBfpDatas(final String userBeingId) {
    final String _sql = "SELECT * FROM bfpTable WHERE bfpTable.userBeingId = ? ORDER BY bfpTable.timestamp";
    // Unlike the other queries, this one is not released after its cursor closes, because compute
    // reuses it on every re-run; it is released in finalize instead.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. Since "= NULL" is never true in SQL, the query then returns no rows.
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    return new ComputableLiveData<List<Bfp>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Bfp> compute() {
        // The observer is registered on the first compute and kept in a field, so later
        // recomputations do not register duplicates. As a weak observer, it does not keep this
        // LiveData reachable from the tracker.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("bfpTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to bfpTable marks the data stale, which runs compute again and
              // publishes a fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up by name once per cursor, so the column order of SELECT *
          // does not matter; a missing column throws.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfBfp = _cursor.getColumnIndexOrThrow("bfp");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          // Sized to the row count so the list does not grow while rows are added.
          final List<Bfp> _result = new ArrayList<Bfp>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Bfp _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final Date _tmpTimestamp;
            final Long _tmp;
            // NULL is checked first because getLong cannot represent a NULL; the converter then
            // receives null instead of a number.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp);
            final double _tmpBfp;
            _tmpBfp = _cursor.getDouble(_cursorIndexOfBfp);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            // id is not a constructor argument, so it is set after construction to carry the
            // stored key back to the caller.
            _item = new Bfp(_tmpUserBeingId,_tmpTimestamp,_tmpBfp,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query statement stays alive for the next
          // recompute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query to Room's pool when this object is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Same query as getBfpDatas, but it runs once on the calling thread and returns a plain list. An
   * unknown user or an empty table yields an empty list, not null.
   */
  @Override
  public List<Bfp> getAllBfpData(final String userBeingId) {
    final String _sql = "SELECT * FROM bfpTable WHERE bfpTable.userBeingId = ? ORDER BY bfpTable.timestamp";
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
      final int _cursorIndexOfBfp = _cursor.getColumnIndexOrThrow("bfp");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Bfp> _result = new ArrayList<Bfp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bfp _item;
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
        final double _tmpBfp;
        _tmpBfp = _cursor.getDouble(_cursorIndexOfBfp);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Bfp(_tmpUserBeingId,_tmpTimestamp,_tmpBfp,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor is closed, because the cursor was produced from this statement.
      _statement.release();
    }
  }

  /**
   * Same mapping as the user-filtered overload, but without a WHERE clause, so rows of all users
   * come back in timestamp order.
   */
  @Override
  public List<Bfp> getAllBfpData() {
    final String _sql = "SELECT * FROM bfpTable ORDER BY bfpTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfBfp = _cursor.getColumnIndexOrThrow("bfp");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Bfp> _result = new ArrayList<Bfp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bfp _item;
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
        final double _tmpBfp;
        _tmpBfp = _cursor.getDouble(_cursorIndexOfBfp);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Bfp(_tmpUserBeingId,_tmpTimestamp,_tmpBfp,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<Bfp> getUnuploadedBfp(final int count) {
    // DESC ordering with LIMIT keeps the newest unuploaded rows. Example: with unuploaded
    // timestamps 1, 2 and 3 and a count of 2, rows 3 and 2 are returned in that order. A count of
    // 0 returns an empty list, and in SQLite a negative LIMIT means no limit.
    final String _sql = "SELECT * FROM bfpTable WHERE bfpTable.isUploaded = 0 ORDER BY bfpTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfBfp = _cursor.getColumnIndexOrThrow("bfp");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Bfp> _result = new ArrayList<Bfp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bfp _item;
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
        final double _tmpBfp;
        _tmpBfp = _cursor.getDouble(_cursorIndexOfBfp);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Bfp(_tmpUserBeingId,_tmpTimestamp,_tmpBfp,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public Bfp getLatestBfp() {
    // There is no userBeingId filter, so this is the newest row across all users.
    final String _sql = "SELECT * FROM bfpTable ORDER BY bfpTable.timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfBfp = _cursor.getColumnIndexOrThrow("bfp");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final Bfp _result;
      // moveToFirst returns false when the table is empty, and the method then returns null.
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
        final double _tmpBfp;
        _tmpBfp = _cursor.getDouble(_cursorIndexOfBfp);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _result = new Bfp(_tmpUserBeingId,_tmpTimestamp,_tmpBfp,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public int isExist(final String userBeingId, final Date timestamp, final double bfp) {
    // Counts rows that match all three values exactly. bfp is compared with = on a double, so only
    // an identical stored value matches.
    final String _sql = "SELECT COUNT(*) FROM bfpTable WHERE bfpTable.timestamp = ? AND bfpTable.bfp = ? AND bfpTable.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.toLong(timestamp);
    // A null timestamp binds NULL, and "timestamp = NULL" never matches, so the count is then 0.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Argument indexes follow the placeholder order in the SQL (timestamp, bfp, userBeingId), not
    // the method's parameter order.
    _argIndex = 2;
    _statement.bindDouble(_argIndex, bfp);
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields a single row whose first column is the count; the else branch runs only if
      // the cursor comes back empty.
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
