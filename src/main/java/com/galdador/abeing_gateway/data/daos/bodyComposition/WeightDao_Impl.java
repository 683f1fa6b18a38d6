/*
 * Implements the WeightDao contract against weightTable through Room's RoomDatabase. Writes go
 * through three prepared adapters and a shared delete-all statement, each wrapped in its own
 * transaction. Reads bind their arguments into a pooled RoomSQLiteQuery, run it, copy every cursor
 * row into a new Weight, and release the cursor and query when done. getWeightDatas is the
 * exception: it returns LiveData that re-runs its query whenever weightTable changes, so it keeps
 * its query open for as long as that LiveData lives. The timestamp column is stored as a Long, and
 * DateConverter converts it in both directions on every path.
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
import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public  class WeightDao_Impl implements WeightDao {
  /**
   * Source of transactions, queries and the invalidation tracker; every method below runs against
   * this one database.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call, so the SQL is prepared only
   * once.
   */
  private final EntityInsertionAdapter __insertionAdapterOfWeight;

  /**
   * Deletes match on the primary key alone, so only the id of the passed Weight matters.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfWeight;

  /**
   * Shares the column binding order of the insertion adapter, plus a trailing id for the WHERE
   * clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfWeight;

  /**
   * Pooled statement: deleteAll must acquire it and release it again, or later calls cannot reuse
   * it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WeightDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeight = new EntityInsertionAdapter<Weight>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an id of 0 never reaches the table as
        // 0. OR REPLACE makes a row that breaks a uniqueness constraint replace the existing row
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `weightTable`(`id`,`userBeingId`,`timestamp`,`weight`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Weight value) {
        // Placeholders are 1-based and follow the column list above: id, userBeingId, timestamp,
        // weight, modelName, macAddress, isUploaded.
        stmt.bindLong(1, value.id);
        // Object columns need an explicit bindNull, because bindString does not accept null.
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // The Date is stored as its Long form; a null result is kept as SQL NULL rather than
        // becoming 0.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindDouble(4, value.weight);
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
        // isUploaded is an int flag. getUnuploadedWeight treats 0 as not yet uploaded.
        stmt.bindLong(7, value.isUploaded);
      }
    };
    this.__deletionAdapterOfWeight = new EntityDeletionOrUpdateAdapter<Weight>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `weightTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Weight value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfWeight = new EntityDeletionOrUpdateAdapter<Weight>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `weightTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`weight` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Weight value) {
        // The id is written back into the SET list as well, so the full row is rewritten.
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
        stmt.bindDouble(4, value.weight);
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
        // The same id is bound a second time for the WHERE clause. For example, a Weight with id 7
        // rewrites row 7, and handle reports 0 if no such row exists.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every user's rows are removed.
        final String _query = "DELETE from weightTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Weight weight) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped, so endTransaction rolls
    // the insert back.
    __db.beginTransaction();
    try {
      // Returns the rowid that SQLite assigned to the inserted or replacing row.
      long _result = __insertionAdapterOfWeight.insertAndReturnId(weight);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Weight weight) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted: 0 when no row has this id, 1 when one did.
      _total +=__deletionAdapterOfWeight.handle(weight);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Weight weight) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // The affected-row count is returned as is, so callers can see an update that matched no
      // row.
      _total +=__updateAdapterOfWeight.handle(weight);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts and released last, after
    // endTransaction, so it returns to the pool even when the delete throws.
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
  public LiveData<List<Weight>> getWeightDatas(final String userBeingId) {
    // Ascending order by timestamp, oldest first. A null userBeingId binds NULL, and "= NULL"
    // matches no row in SQL, so that case always yields an empty list.
    final String _sql = "SELECT * FROM weightTable WHERE weightTable.userBeingId = ? ORDER BY weightTable.timestamp";
    // The second argument is the number of placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // ComputableLiveData runs compute off the main thread and pushes each result to the returned
    // LiveData.
    return new ComputableLiveData<List<Weight>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Weight> compute() {
        // The observer is registered lazily on the first compute, and the null check keeps it from
        // being added again on each recompute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("weightTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to weightTable marks this LiveData stale, which triggers another compute
              // with the same bound query.
              invalidate();
            }
          };
          // Weak registration keeps the tracker from holding this LiveData alive after its users
          // drop it.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same _statement is queried again on every recompute, which is why it is not released
        // here.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query; a missing column throws instead
          // of reading the wrong field.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfModelname = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          // getCount sizes the list to the exact number of rows.
          final List<Weight> _result = new ArrayList<Weight>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Weight _item;
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final Date _tmpTimestamp;
            final Long _tmp;
            // Cursor.getLong returns 0 for NULL, so the explicit isNull check lets a NULL
            // timestamp reach DateConverter.toDate as null instead of 0.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp);
            final double _tmpWeight;
            _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
            final String _tmpModelname;
            _tmpModelname = _cursor.getString(_cursorIndexOfModelname);
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final int _tmpIsUploaded;
            _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
            // The constructor takes every column except id, so the id is assigned afterwards.
            _item = new Weight(_tmpUserBeingId,_tmpTimestamp,_tmpWeight,_tmpModelname,_tmpMacAddress,_tmpIsUploaded);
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
        // The pooled query is released only when this object is garbage-collected, because every
        // compute reuses it.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<Weight> getAllWeightData(final String userBeingId) {
    // Same query as getWeightDatas, but it runs once and returns a plain list, so it must not be
    // called on a thread that forbids database access.
    final String _sql = "SELECT * FROM weightTable WHERE weightTable.userBeingId = ? ORDER BY weightTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // No transaction is opened here, because a single SELECT reads a consistent snapshot.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
      final int _cursorIndexOfModelname = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Weight> _result = new ArrayList<Weight>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Weight _item;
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
        final double _tmpWeight;
        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
        final String _tmpModelname;
        _tmpModelname = _cursor.getString(_cursorIndexOfModelname);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Weight(_tmpUserBeingId,_tmpTimestamp,_tmpWeight,_tmpModelname,_tmpMacAddress,_tmpIsUploaded);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the query returns to Room's pool, and both steps run in
      // finally so an exception cannot leak them.
      _statement.release();
    }
  }

  @Override
  public List<Weight> getAllWeightData() {
    // Every user's rows are returned, oldest first; an empty table yields an empty list, never
    // null.
    final String _sql = "SELECT * FROM weightTable ORDER BY weightTable.timestamp";
    // Zero placeholders, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
      final int _cursorIndexOfModelname = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Weight> _result = new ArrayList<Weight>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Weight _item;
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
        final double _tmpWeight;
        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
        final String _tmpModelname;
        _tmpModelname = _cursor.getString(_cursorIndexOfModelname);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Weight(_tmpUserBeingId,_tmpTimestamp,_tmpWeight,_tmpModelname,_tmpMacAddress,_tmpIsUploaded);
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
  public List<Weight> getUnuploadedWeight(final int limitCount) {
    // Newest first, so the limit keeps the most recent pending rows. For example, with 120 rows at
    // isUploaded = 0 and limitCount 50, the 50 latest timestamps come back, in descending order.
    final String _sql = "SELECT * FROM weightTable WHERE weightTable.isUploaded = 0 ORDER BY weightTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound as a number. A limit of 0 returns no rows, and in SQLite a negative LIMIT
    // means no limit at all.
    _statement.bindLong(_argIndex, limitCount);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
      final int _cursorIndexOfModelname = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Weight> _result = new ArrayList<Weight>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Weight _item;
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
        final double _tmpWeight;
        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
        final String _tmpModelname;
        _tmpModelname = _cursor.getString(_cursorIndexOfModelname);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Weight(_tmpUserBeingId,_tmpTimestamp,_tmpWeight,_tmpModelname,_tmpMacAddress,_tmpIsUploaded);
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
  public Weight getLatestWeight(final String macAddress) {
    // DESC with LIMIT 1 picks the row with the largest timestamp for this macAddress. A null
    // macAddress binds NULL, which matches nothing.
    final String _sql = "SELECT * FROM weightTable WHERE weightTable.macAddress = ? ORDER BY weightTable.timestamp DESC LIMIT 1";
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
      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
      final int _cursorIndexOfModelname = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final Weight _result;
      // moveToFirst is false when no row matched, and the method then returns null, so callers
      // must handle a null result.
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
        final double _tmpWeight;
        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
        final String _tmpModelname;
        _tmpModelname = _cursor.getString(_cursorIndexOfModelname);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _result = new Weight(_tmpUserBeingId,_tmpTimestamp,_tmpWeight,_tmpModelname,_tmpMacAddress,_tmpIsUploaded);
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
  public Weight getLatestWeight() {
    // Latest row across all users and devices, or null when the table is empty.
    final String _sql = "SELECT * FROM weightTable ORDER BY weightTable.timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
      final int _cursorIndexOfModelname = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final Weight _result;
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
        final double _tmpWeight;
        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
        final String _tmpModelname;
        _tmpModelname = _cursor.getString(_cursorIndexOfModelname);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _result = new Weight(_tmpUserBeingId,_tmpTimestamp,_tmpWeight,_tmpModelname,_tmpMacAddress,_tmpIsUploaded);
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
  public int isExist(final String userBeingId, final Date weightDate, final double weight) {
    // Matches a reading on all three fields at once. The weight is compared with exact double
    // equality, so a value that differs in the last bit does not count as a match.
    final String _sql = "SELECT COUNT(*) FROM weightTable WHERE weightTable.timestamp = ? AND weightTable.weight = ? AND weightTable.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    // The Date is converted the same way the insert path converts it, so equal Dates compare equal
    // as Longs. A null Date binds NULL and matches nothing.
    _tmp = DateConverter.toLong(weightDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Each index is set explicitly to follow the placeholder order in the SQL: timestamp, then
    // weight, then userBeingId.
    _argIndex = 2;
    _statement.bindDouble(_argIndex, weight);
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields a single row, so column 0 holds the number of matching rows. The result is
      // that count rather than a 0 or 1 flag, and the else branch falls back to 0.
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
