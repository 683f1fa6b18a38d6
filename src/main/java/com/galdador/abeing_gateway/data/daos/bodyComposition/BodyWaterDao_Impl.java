/*
 * Implements the body-water DAO on a Room database: it writes, updates and deletes
 * `bodyWaterTable` rows and reads them back as `BodyWater` objects. The constructor builds one
 * reusable statement adapter per write operation. Each write method runs its adapter inside its
 * own transaction. The read methods bind their arguments, run a `RoomSQLiteQuery` and map each
 * cursor row with the same column-by-column steps. `getBodyWaterDatas` alone returns a `LiveData`
 * that queries the table again whenever the table changes.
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
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyWater;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class BodyWaterDao_Impl implements BodyWaterDao {
  /**
   * Every adapter and every query below runs against this database; transactions, queries and
   * invalidation tracking all go through it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT for `insert`; Room's adapter acquires and releases the underlying
   * statement on each call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBodyWater;

  /**
   * Deletes by primary key only, so the other fields of the passed entity do not matter.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBodyWater;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBodyWater;

  /**
   * Shared statement for `deleteAll`, acquired and released around each call so it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds all write adapters up front; none runs SQL until one of the DAO methods uses it.
   */
  public BodyWaterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBodyWater = new EntityInsertionAdapter<BodyWater>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL rather than storing a literal 0, so a new
        // entity with id 0 gets its key from SQLite when id is the integer primary key. OR REPLACE
        // deletes any conflicting row first, so re-inserting an existing id overwrites it.
        return "INSERT OR REPLACE INTO `bodyWaterTable`(`id`,`userBeingId`,`timestamp`,`value`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BodyWater value) {
        // Parameter positions 1 to 7 must follow the column order in the INSERT text above; adding
        // a column means changing both places.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // The converter's result is checked for null, and a null result is stored as SQL NULL
        // instead of a number.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // `value` is a primitive double, so it is always bound and never NULL.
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
        // `isUploaded` is an int flag bound as an integer; the queries below treat 0 as not
        // uploaded.
        stmt.bindLong(7, value.isUploaded);
      }
    };
    this.__deletionAdapterOfBodyWater = new EntityDeletionOrUpdateAdapter<BodyWater>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `bodyWaterTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BodyWater value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfBodyWater = new EntityDeletionOrUpdateAdapter<BodyWater>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: position 1 sets the new id and position 8 picks the row in WHERE.
        // Both are bound from the same field, so the key never changes. OR REPLACE resolves a
        // unique-constraint clash by removing the other row.
        return "UPDATE OR REPLACE `bodyWaterTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`value` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BodyWater value) {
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
        // WHERE parameter; if no row has this id, nothing is updated and `update` returns 0.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from bodyWaterTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(BodyWater bodyWaterData) {
    // The transaction wraps one insert so a failure rolls it back; `setTransactionSuccessful` is
    // reached only when no exception was thrown, and `endTransaction` in finally always closes the
    // transaction.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigned or reused, which for a new entity with id 0 is the key
      // it was given.
      long _result = __insertionAdapterOfBodyWater.insertAndReturnId(bodyWaterData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(BodyWater bodyWaterData) {
    // `_total` is the number of rows deleted: 1 when a row with the entity's id existed, 0 when
    // none did.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfBodyWater.handle(bodyWaterData);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(BodyWater bodyWaterData) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, 0 when no row has this id.
      _total += __updateAdapterOfBodyWater.handle(bodyWaterData);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is returned for reuse even when the delete throws.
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
  public LiveData<List<BodyWater>> getBodyWaterDatas(String userBeingId) {
    // Rows for one user in ascending timestamp order. A null `userBeingId` binds NULL, and `=
    // NULL` matches no row in SQL, so the list is then empty.
    final String _sql = "SELECT * FROM bodyWaterTable WHERE bodyWaterTable.userBeingId = ? ORDER BY bodyWaterTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // `ComputableLiveData` runs `compute` off the main thread and publishes its result; calling
    // `invalidate` makes it run `compute` again and post a new list.
    return new ComputableLiveData<List<BodyWater>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<BodyWater> compute() {
        // The observer is created on the first compute only; later recomputes reuse it, so it is
        // registered just once.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("bodyWaterTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any committed change to `bodyWaterTable` triggers this, so observers receive a
              // fresh list after inserts, updates or deletes.
              invalidate();
            }
          };
          // A weak observer does not keep this LiveData alive; once it is garbage collected, the
          // tracker can drop the observer.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The bound statement is reused by every recompute, which is why it is released in
        // `finalize` and not after this query.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up once per query instead of once per row;
          // `getColumnIndexOrThrow` throws if a column is missing from the result.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
          final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
          final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
          // Sized to the row count, so the list does not grow while rows are added.
          final List<BodyWater> _result = new ArrayList<BodyWater>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            final Date _tmpTimestamp;
            final Long _tmp;
            // The timestamp is read as a nullable Long, so a NULL column reaches the converter as
            // null and not as 0.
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
            final BodyWater _item;
            _item = new BodyWater(_tmpUserBeingId,_tmpTimestamp,_tmpValue,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
            // The id is set after construction because the constructor takes no id.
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
        // Returns the shared query to Room's pool only when this object is finalized, since each
        // recompute still needs it.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<BodyWater> getAllBwData(String userBeingId) {
    // Same query as `getBodyWaterDatas`, run once on the calling thread; the statement is released
    // in finally because it is not reused.
    final String _sql = "SELECT * FROM bodyWaterTable WHERE bodyWaterTable.userBeingId = ? ORDER BY bodyWaterTable.timestamp";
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
      final List<BodyWater> _result = new ArrayList<BodyWater>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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
        final BodyWater _item;
        _item = new BodyWater(_tmpUserBeingId,_tmpTimestamp,_tmpValue,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<BodyWater> getAllBwData() {
    // Rows of every user, oldest first; an empty table gives an empty list.
    final String _sql = "SELECT * FROM bodyWaterTable ORDER BY bodyWaterTable.timestamp";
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
      final List<BodyWater> _result = new ArrayList<BodyWater>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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
        final BodyWater _item;
        _item = new BodyWater(_tmpUserBeingId,_tmpTimestamp,_tmpValue,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<BodyWater> getUnuploadedBw(int count) {
    // Newest rows not yet uploaded, at most `count` of them; for example, a count of 3 with five
    // pending rows returns the three latest. A count of 0 returns an empty list, and in SQLite a
    // negative LIMIT removes the limit.
    final String _sql = "SELECT * FROM bodyWaterTable WHERE bodyWaterTable.isUploaded = 0 ORDER BY bodyWaterTable.timestamp DESC LIMIT ?";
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
      final List<BodyWater> _result = new ArrayList<BodyWater>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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
        final BodyWater _item;
        _item = new BodyWater(_tmpUserBeingId,_tmpTimestamp,_tmpValue,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public BodyWater getLatestBw() {
    // The newest row across all users, not limited to one user.
    final String _sql = "SELECT * FROM bodyWaterTable ORDER BY bodyWaterTable.timestamp DESC LIMIT 1";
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
      final BodyWater _result;
      // `moveToFirst` is false on an empty table, and the method then returns null, so callers
      // must handle null.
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
        _result = new BodyWater(_tmpUserBeingId,_tmpTimestamp,_tmpValue,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public int isExist(String userBeingId, Date timestamp, double value) {
    // Counts rows that exactly match all three values; the double is compared with `=`, so a value
    // that differs only in its last bits does not match. Any NULL argument compares as unknown and
    // gives a count of 0.
    final String _sql = "SELECT COUNT(*) FROM bodyWaterTable WHERE bodyWaterTable.timestamp = ? AND bodyWaterTable.value = ? AND bodyWaterTable.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.toLong(timestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Parameter positions follow the order of the placeholders in the SQL (timestamp, value,
    // user), not the order of the method's parameters.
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
      // COUNT(*) always returns one row, so the 0 fallback below applies only if that row is
      // somehow missing.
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
