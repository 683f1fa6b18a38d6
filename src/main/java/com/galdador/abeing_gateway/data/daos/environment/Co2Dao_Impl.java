/*
 * Carries out Co2Dao against a RoomDatabase. The constructor builds one statement holder per
 * write. Each method binds a Co2's fields or its arguments to numbered placeholders, runs the SQL,
 * and maps cursor rows back into Co2 objects. Every write runs inside a transaction that commits
 * only when setTransactionSuccessful is reached, so an exception rolls the change back. Timestamps
 * cross into and out of the database as longs through DateConverter. Each read closes its cursor
 * and releases its pooled query in a finally block.
 */
package com.galdador.abeing_gateway.data.daos.environment;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.galdador.abeing_gateway.data.DateConverter;
import com.galdador.abeing_gateway.data.tables.environment.Co2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Co2Dao_Impl implements Co2Dao {
  /**
   * Every statement and query runs on this database, which also supplies the transaction calls the
   * write methods use.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and the binding that insert uses.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCo2;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCo2;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCo2;

  /**
   * A compiled DELETE that is reused across deleteAll calls; each acquire must be matched by a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public Co2Dao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCo2 = new EntityInsertionAdapter<Co2>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a Co2 that has not been stored yet gets its key
        // from the database. OR REPLACE drops any existing row that conflicts on a key or unique
        // column and writes this one in its place.
        return "INSERT OR REPLACE INTO `co2Table`(`id`,`userBeingId`,`timestamp`,`co2`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Co2 value) {
        // Placeholders are 1-based and follow the column list in the SQL. Each nullable field is
        // checked so that SQL NULL is bound explicitly.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // The Date goes through DateConverter, and a null result is stored as SQL NULL rather than
        // as a number.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.co2);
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
        // isUploaded is stored as an integer in the same column that getUnuploadedCo2 filters on
        // 0.
        stmt.bindLong(7, value.isUploaded);
      }
    };
    this.__deletionAdapterOfCo2 = new EntityDeletionOrUpdateAdapter<Co2>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, so only the id of the passed Co2 matters. An id with no
        // matching row deletes nothing, and delete then returns 0.
        return "DELETE FROM `co2Table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Co2 value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfCo2 = new EntityDeletionOrUpdateAdapter<Co2>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, including id, and then matches the row by its id. OR REPLACE removes
        // any other row that the new values would clash with on a unique constraint.
        return "UPDATE OR REPLACE `co2Table` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`co2` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Co2 value) {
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
        stmt.bindLong(4, value.co2);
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
        // Placeholder 8 is the WHERE id and gets the same value as placeholder 1, so update
        // rewrites the row in place and never moves it to another key.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from co2Table";
        return _query;
      }
    };
  }

  @Override
  public long insert(Co2 co2) {
    // The transaction wraps a single statement. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the rowid of the newly written row, which is the new key when id was 0.
      long _result = __insertionAdapterOfCo2.insertAndReturnId(co2);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Co2 co2) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is 0 when no row has this id.
      _total += __deletionAdapterOfCo2.handle(co2);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Co2 co2) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Counts the rows changed. The count is 0 when no row has this id, and in that case nothing
      // is written.
      _total += __updateAdapterOfCo2.handle(co2);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is taken before the transaction and handed back in finally, even if the
    // delete fails, so the next deleteAll can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Empties co2Table in one statement. The rows are gone only once endTransaction commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Co2> getAllCo2Data(String userBeingId) {
    final String _sql = "SELECT * FROM co2Table WHERE co2Table.userBeingId = ? ORDER BY co2Table.timestamp";
    // Acquires a pooled query with room for one argument; the release in finally returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userBeingId binds SQL NULL. Because NULL = NULL is not true in SQL, that call matches
    // no rows and returns an empty list.
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // instead of letting the loop read the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfCo2 = _cursor.getColumnIndexOrThrow("co2");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      // The list is sized to the row count, so an empty result gives an empty list and never null.
      final List<Co2> _result = new ArrayList<Co2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Co2 _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        // isNull is checked first so that a NULL timestamp reaches DateConverter.toDate as null
        // instead of as a number.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpCo2;
        _tmpCo2 = _cursor.getInt(_cursorIndexOfCo2);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        // The constructor takes every column except id, so the row's key is set afterward. delete
        // and update both match on this id.
        _item = new Co2(_tmpUserBeingId,_tmpTimestamp,_tmpCo2,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both calls run even when mapping a row throws, so the cursor is closed and the query is
      // returned to the pool on every path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Co2> getAllCo2Data() {
    // Uses the same mapping as the per-user overload, but over every row in timestamp order, with
    // no arguments bound.
    final String _sql = "SELECT * FROM co2Table ORDER BY co2Table.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfCo2 = _cursor.getColumnIndexOrThrow("co2");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Co2> _result = new ArrayList<Co2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Co2 _item;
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
        final int _tmpCo2;
        _tmpCo2 = _cursor.getInt(_cursorIndexOfCo2);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Co2(_tmpUserBeingId,_tmpTimestamp,_tmpCo2,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<Co2> getUnuploadedCo2(int count) {
    // LIMIT takes the bound count. For example, a count of 50 with 80 pending rows returns the 50
    // rows with the latest timestamps. A count of 0 returns none, and SQLite treats a negative
    // limit as no limit.
    final String _sql = "SELECT * FROM co2Table WHERE co2Table.isUploaded = 0 ORDER BY co2Table.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfCo2 = _cursor.getColumnIndexOrThrow("co2");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Co2> _result = new ArrayList<Co2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Co2 _item;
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
        final int _tmpCo2;
        _tmpCo2 = _cursor.getInt(_cursorIndexOfCo2);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Co2(_tmpUserBeingId,_tmpTimestamp,_tmpCo2,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public Co2 getLastCo2Data() {
    // Picks the row with the highest id, which is not necessarily the one with the latest
    // timestamp.
    final String _sql = "SELECT * FROM co2Table ORDER BY co2Table.id DESC LIMIT(1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfCo2 = _cursor.getColumnIndexOrThrow("co2");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final Co2 _result;
      // moveToFirst is false on an empty table, and the method then returns null, so callers must
      // check the result.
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
        final int _tmpCo2;
        _tmpCo2 = _cursor.getInt(_cursorIndexOfCo2);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _result = new Co2(_tmpUserBeingId,_tmpTimestamp,_tmpCo2,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public int isExist(String userBeingId, Date timestamp, int co2) {
    // COUNT(*) yields one row even when nothing matches, so the result is 0 or more; the else
    // branch only guards against a cursor with no row.
    final String _sql = "SELECT COUNT(*) FROM co2Table WHERE co2Table.timestamp = ? AND co2Table.co2 = ? AND co2Table.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Arguments are bound in placeholder order (timestamp, co2, then userBeingId), not in
    // parameter order. Mixing up the indexes would compare values against the wrong columns.
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.toLong(timestamp);
    // A null timestamp or userBeingId binds NULL, which equals no stored value, so the count comes
    // back 0.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, co2);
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
        // Column 0 is the only column the query returns, and it holds the count.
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
