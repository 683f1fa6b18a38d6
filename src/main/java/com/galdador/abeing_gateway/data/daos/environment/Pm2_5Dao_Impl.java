/*
 * Stores and reads Pm2_5 rows in pm2_5Table through Room. The constructor builds the insert,
 * delete, update and delete-all statements once, and each write method runs its statement inside a
 * transaction that commits only when the call returns normally. Each read binds its parameters,
 * walks the cursor and maps every row into a Pm2_5, turning the stored long timestamp back into a
 * Date through DateConverter. The reads and deleteAll release their cursor and pooled statement in
 * a finally block, so later calls can reuse them.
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
import com.galdador.abeing_gateway.data.tables.environment.Pm2_5;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Pm2_5Dao_Impl implements Pm2_5Dao {
  /**
   * Database handle shared by every adapter and query below; its begin/setSuccessful/end calls
   * frame each write.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPm2_5;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPm2_5;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPm2_5;

  /**
   * One compiled DELETE statement, handed out by acquire and returned by release, so deleteAll
   * does not recompile it on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public Pm2_5Dao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPm2_5 = new EntityInsertionAdapter<Pm2_5>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid; any other id
        // takes OR REPLACE, which overwrites the row holding that id.
        return "INSERT OR REPLACE INTO `pm2_5Table`(`id`,`userBeingId`,`timestamp`,`pm2_5`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pm2_5 value) {
        stmt.bindLong(1, value.id);
        // A null string goes through bindNull so the column stores SQL NULL.
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // The Date is stored as a Long from DateConverter; a null result leaves the timestamp
        // column NULL.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.pm2_5);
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
        // isUploaded is an int flag, and getUnuploadedPm25 picks only the rows where it is 0.
        stmt.bindLong(7, value.isUploaded);
      }
    };
    this.__deletionAdapterOfPm2_5 = new EntityDeletionOrUpdateAdapter<Pm2_5>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so the other fields of the passed object play no part.
        return "DELETE FROM `pm2_5Table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pm2_5 value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPm2_5 = new EntityDeletionOrUpdateAdapter<Pm2_5>(__db) {
      @Override
      public String createQuery() {
        // Both id placeholders get value.id, so the row keeps its key; OR REPLACE removes a row
        // that conflicts on a unique value instead of failing.
        return "UPDATE OR REPLACE `pm2_5Table` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`pm2_5` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pm2_5 value) {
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
        stmt.bindLong(4, value.pm2_5);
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
        // Slot 8 is the WHERE key; if no row has this id, nothing changes and update returns 0.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so rows for every userBeingId are removed.
        final String _query = "DELETE from pm2_5Table";
        return _query;
      }
    };
  }

  /**
   * Returns the rowid of the inserted or replacing row. For an object with id 0 this is the newly
   * assigned id, and this method does not store it back into pm2_5.id.
   */
  @Override
  public long insert(Pm2_5 pm2_5) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPm2_5.insertAndReturnId(pm2_5);
      // Marked successful only after the insert returns; if it throws, endTransaction in finally
      // rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows removed: 1 when a row with this id exists, 0 otherwise.
   */
  @Override
  public int delete(Pm2_5 pm2_5) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __deletionAdapterOfPm2_5.handle(pm2_5);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows the UPDATE touched, 0 when the id is not in the table.
   */
  @Override
  public int update(Pm2_5 pm2_5) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfPm2_5.handle(pm2_5);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement goes back to the pool even when the delete throws.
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

  /**
   * Rows for one userBeingId in ascending timestamp order. A null argument binds NULL, and because
   * "= NULL" never matches in SQL the result is then an empty list, not the rows with a null user.
   */
  @Override
  public List<Pm2_5> getAllPm25Data(String userBeingId) {
    final String _sql = "SELECT * FROM pm2_5Table WHERE pm2_5Table.userBeingId = ? ORDER BY pm2_5Table.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before the loop; getColumnIndexOrThrow fails at once
      // if the result lacks a column the mapping needs.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfPm25 = _cursor.getColumnIndexOrThrow("pm2_5");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      // The list is presized to the row count, so an empty table yields an empty list, never null.
      final List<Pm2_5> _result = new ArrayList<Pm2_5>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        // isNull is checked first so a NULL timestamp becomes a null Long, and DateConverter
        // receives null rather than a number.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpPm2_5;
        _tmpPm2_5 = _cursor.getInt(_cursorIndexOfPm25);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        // The constructor takes no id, so the row's id is assigned just after building the object.
        final Pm2_5 _item = new Pm2_5(_tmpUserBeingId,_tmpTimestamp,_tmpPm2_5,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
   * Every user's rows in ascending timestamp order, mapped the same way as the per-user overload.
   */
  @Override
  public List<Pm2_5> getAllPm25Data() {
    final String _sql = "SELECT * FROM pm2_5Table ORDER BY pm2_5Table.timestamp";
    // No parameters, so the pooled query is acquired with an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfPm25 = _cursor.getColumnIndexOrThrow("pm2_5");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Pm2_5> _result = new ArrayList<Pm2_5>(_cursor.getCount());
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
        final int _tmpPm2_5;
        _tmpPm2_5 = _cursor.getInt(_cursorIndexOfPm25);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        final Pm2_5 _item = new Pm2_5(_tmpUserBeingId,_tmpTimestamp,_tmpPm2_5,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
   * Returns at most count rows with isUploaded = 0, newest first. With 120 pending rows and count
   * 50, the 50 latest come back. A count of 0 gives an empty list, and in SQLite a negative LIMIT
   * means no limit.
   */
  @Override
  public List<Pm2_5> getUnuploadedPm25(int count) {
    final String _sql = "SELECT * FROM pm2_5Table WHERE pm2_5Table.isUploaded = 0 ORDER BY pm2_5Table.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // count is bound as a long into the LIMIT placeholder.
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfPm25 = _cursor.getColumnIndexOrThrow("pm2_5");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Pm2_5> _result = new ArrayList<Pm2_5>(_cursor.getCount());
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
        final int _tmpPm2_5;
        _tmpPm2_5 = _cursor.getInt(_cursorIndexOfPm25);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        final Pm2_5 _item = new Pm2_5(_tmpUserBeingId,_tmpTimestamp,_tmpPm2_5,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
   * Counts rows whose timestamp, pm2_5 and userBeingId all equal the arguments, so 0 means no
   * match and more than 1 means duplicates. A null timestamp or user binds NULL and matches
   * nothing, so the result is 0.
   */
  @Override
  public int isExist(String userBeingId, Date timestamp, int pm2_5) {
    final String _sql = "SELECT COUNT(*) FROM pm2_5Table WHERE pm2_5Table.timestamp = ? AND pm2_5Table.pm2_5 = ? AND pm2_5Table.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    // The timestamp goes through the same DateConverter.toLong used on insert, so it is compared
    // with the stored long value.
    _tmp = DateConverter.toLong(timestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, pm2_5);
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields one row; the 0 fallback covers a cursor with no rows.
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
