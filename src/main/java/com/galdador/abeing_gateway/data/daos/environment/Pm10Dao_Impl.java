/*
 * Stores and reads PM10 readings in the Room table pm10Table through one shared RoomDatabase. The
 * constructor builds one reusable adapter or statement per write operation, and each write method
 * runs it inside a transaction that commits only if setTransactionSuccessful is reached before
 * endTransaction. The three list readers run a SELECT, find each column's position by name, and
 * rebuild Pm10 objects row by row, turning the stored long timestamp back into a Date through
 * DateConverter. isExist returns a row count instead of rows.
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
import com.galdador.abeing_gateway.data.tables.environment.Pm10;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public class Pm10Dao_Impl implements Pm10Dao {
  /**
   * Every adapter, statement and query in this class runs on this database, and each one opens its
   * own transaction on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPm10;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPm10;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPm10;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public Pm10Dao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPm10 = new EntityInsertionAdapter<Pm10>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, so the database chooses the key; any other id is
        // written as given, and OR REPLACE overwrites an existing row that has the same id.
        return "INSERT OR REPLACE INTO `pm10Table`(`id`,`userBeingId`,`timestamp`,`pm10`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pm10 value) {
        // Bind positions 1 to 7 follow the column order in the INSERT text, so reordering either
        // one means changing the other.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp;
        // The Date goes through DateConverter.toLong, and when that returns null the column gets
        // SQL NULL instead of a failed unboxing.
        _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // pm10 and isUploaded are primitives, so they are always bound as numbers and never as
        // NULL.
        stmt.bindLong(4, value.pm10);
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
    this.__deletionAdapterOfPm10 = new EntityDeletionOrUpdateAdapter<Pm10>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so the object's other fields do not matter.
        return "DELETE FROM `pm10Table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pm10 value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPm10 = new EntityDeletionOrUpdateAdapter<Pm10>(__db) {
      @Override
      public String createQuery() {
        // The first seven placeholders rewrite every column, id included, and the eighth picks the
        // row by that same id, so a row's id never changes; OR REPLACE settles constraint clashes
        // by dropping the conflicting row.
        return "UPDATE OR REPLACE `pm10Table` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`pm10` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pm10 value) {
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
        stmt.bindLong(4, value.pm10);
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
        // The WHERE id comes from the same object as the SET id, so an object with no matching row
        // updates nothing.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This statement has no placeholders, so one compiled statement can be acquired and reused
        // for every call.
        final String _query = "DELETE from pm10Table";
        return _query;
      }
    };
  }

  @Override
  public long insert(Pm10 pm10) {
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the row id of the written row, so for an object with id 0 this is
      // the newly chosen key.
      long _result = __insertionAdapterOfPm10.insertAndReturnId(pm10);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction sits in finally, so an exception thrown before setTransactionSuccessful
      // rolls the insert back.
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Pm10 pm10) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed: 0 when no row has this id, 1 when one does.
      _total +=__deletionAdapterOfPm10.handle(pm10);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Pm10 pm10) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // The result is the number of rows changed, so 0 means no row with this id existed.
      _total +=__updateAdapterOfPm10.handle(pm10);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally, even when
    // the delete throws, so later calls can reuse it.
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
  public List<Pm10> getAllPm10Data(String _userBeingId) {
    // Sorting is ascending on the stored long timestamp; in SQLite, NULL timestamps sort before
    // all others.
    final String _sql = "SELECT * FROM pm10Table WHERE pm10Table.userBeingId = ? ORDER BY pm10Table.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null user id is bound as NULL, and because `= NULL` never matches in SQL, passing null
    // returns an empty list.
    if (_userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Looking up positions by name keeps reads right if the column order changes; a missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfPm10 = _cursor.getColumnIndexOrThrow("pm10");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      // The list is sized to the row count up front, so adding the rows never makes it grow.
      final List<Pm10> _result = new ArrayList<Pm10>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pm10 _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        // isNull is checked first because getLong reads a NULL as 0, which would turn a missing
        // timestamp into a real Date instead of null.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpPm10;
        _tmpPm10 = _cursor.getInt(_cursorIndexOfPm10);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        // The constructor does not take an id, so the stored key is assigned right after it.
        _item = new Pm10(_tmpUserBeingId,_tmpTimestamp,_tmpPm10,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<Pm10> getAllPm10Data() {
    // This reads every user's rows, with the same ordering and row mapping as the per-user
    // variant.
    final String _sql = "SELECT * FROM pm10Table ORDER BY pm10Table.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfPm10 = _cursor.getColumnIndexOrThrow("pm10");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Pm10> _result = new ArrayList<Pm10>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pm10 _item;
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
        final int _tmpPm10;
        _tmpPm10 = _cursor.getInt(_cursorIndexOfPm10);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Pm10(_tmpUserBeingId,_tmpTimestamp,_tmpPm10,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public List<Pm10> getUnuploadedPm10(int count) {
    // The newest unuploaded rows come first, up to count of them: with 120 pending and count 50,
    // the 50 latest come back; a count of 0 returns none, and in SQLite a negative LIMIT means no
    // limit.
    final String _sql = "SELECT * FROM pm10Table WHERE pm10Table.isUploaded = 0 ORDER BY pm10Table.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfPm10 = _cursor.getColumnIndexOrThrow("pm10");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Pm10> _result = new ArrayList<Pm10>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pm10 _item;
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
        final int _tmpPm10;
        _tmpPm10 = _cursor.getInt(_cursorIndexOfPm10);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Pm10(_tmpUserBeingId,_tmpTimestamp,_tmpPm10,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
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
  public int isExist(String userBeingId, Date timestamp, int pm10) {
    // Placeholders are bound in SQL order (timestamp, pm10, user id), which differs from the
    // parameter order.
    final String _sql = "SELECT COUNT(*) FROM pm10Table WHERE pm10Table.timestamp = ? AND pm10Table.pm10 = ? AND pm10Table.userBeingId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.toLong(timestamp);
    // A null timestamp or user id binds NULL, which never matches `=`, so the count is 0.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, pm10);
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) always yields one row; the 0 fallback covers a cursor that comes back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // release returns the query object to Room's pool, so it must come after the cursor is
      // closed and must not be used again.
      _statement.release();
    }
  }
}
