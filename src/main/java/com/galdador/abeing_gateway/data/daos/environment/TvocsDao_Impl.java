/*
 * Stores and reads Tvocs readings in the SQLite table tvocsTable through Room. The constructor
 * builds one reusable adapter or shared statement per kind of write. Each write method runs its
 * adapter inside a transaction, which is marked successful only if no exception escapes. Read
 * methods acquire a pooled RoomSQLiteQuery, bind its arguments, turn each cursor row into a new
 * Tvocs, and close the cursor and release the query in a finally block. Timestamps cross the
 * database boundary as longs through DateConverter in both directions. Every read repeats the same
 * column-to-field mapping.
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
import com.galdador.abeing_gateway.data.tables.environment.Tvocs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TvocsDao_Impl implements TvocsDao {
  /**
   * Database that owns the connection, the transactions and the statement pool used by every
   * method here.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTvocs;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTvocs;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTvocs;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TvocsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTvocs = new EntityInsertionAdapter<Tvocs>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so the database assigns the key, while id 7 is written
        // as 7. OR REPLACE turns a conflict on a unique column into removing the old row and
        // inserting the new one, instead of an error.
        return "INSERT OR REPLACE INTO `tvocsTable`(`id`,`userBeingId`,`timestamp`,`tvocs`,`modelName`,`macAddress`,`isUploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tvocs value) {
        // Placeholders are 1-based and follow the column order in createQuery. String fields that
        // are null go through bindNull, because bindString cannot take null.
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        // DateConverter's result decides between storing SQL NULL and storing a long for the
        // timestamp.
        final Long _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.tvocs);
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
    this.__deletionAdapterOfTvocs = new EntityDeletionOrUpdateAdapter<Tvocs>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id, so the other fields of the passed Tvocs play no part in the
        // delete.
        return "DELETE FROM `tvocsTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tvocs value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfTvocs = new EntityDeletionOrUpdateAdapter<Tvocs>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and matched, so an update rewrites every column of the row whose id
        // equals value.id. OR REPLACE makes a unique-constraint clash with another row replace
        // that row rather than abort.
        return "UPDATE OR REPLACE `tvocsTable` SET `id` = ?,`userBeingId` = ?,`timestamp` = ?,`tvocs` = ?,`modelName` = ?,`macAddress` = ?,`isUploaded` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tvocs value) {
        stmt.bindLong(1, value.id);
        if (value.userBeingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userBeingId);
        }
        final Long _tmp = DateConverter.toLong(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.tvocs);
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
        // Parameter 8 feeds the WHERE clause, so a Tvocs whose id is not in the table updates
        // nothing.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: removes every row in one statement.
        final String _query = "DELETE from tvocsTable";
        return _query;
      }
    };
  }

  @Override
  public long insert(Tvocs tvocs) {
    // Returns the rowid of the inserted or replacing row. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTvocs.insertAndReturnId(tvocs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Tvocs tvocs) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, so 0 means no row had this id.
      _total +=__deletionAdapterOfTvocs.handle(tvocs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Tvocs tvocs) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // The count is the number of rows changed; 0 means no row matched value.id.
      _total +=__updateAdapterOfTvocs.handle(tvocs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it returns for reuse even when the delete throws.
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
  public List<Tvocs> getAllTvocsData(String userBeingId) {
    // Returns only this user's rows, oldest timestamp first. A null argument binds NULL, and NULL
    // = NULL is not true in SQL, so null yields an empty list.
    final String _sql = "SELECT * FROM tvocsTable WHERE tvocsTable.userBeingId = ? ORDER BY tvocsTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once per query; getColumnIndexOrThrow fails at once if the
      // result lacks one of these columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfTvocs = _cursor.getColumnIndexOrThrow("tvocs");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      // getCount only presizes the list; one item is added per moveToNext.
      final List<Tvocs> _result = new ArrayList<Tvocs>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Tvocs _item;
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        final Date _tmpTimestamp;
        final Long _tmp;
        // The NULL check comes before getLong so that a missing timestamp reaches DateConverter as
        // null rather than as a number.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        final int _tmpTvocs;
        _tmpTvocs = _cursor.getInt(_cursorIndexOfTvocs);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        // The constructor takes no id, so the key is copied in afterwards. Without it, every item
        // read back would keep the default id, and a later update or delete would miss its row.
        _item = new Tvocs(_tmpUserBeingId,_tmpTimestamp,_tmpTvocs,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        final Long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query here frees both even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Tvocs> getAllTvocsData() {
    // Covers every row of every user, oldest timestamp first, mapped exactly as in the filtered
    // query.
    final String _sql = "SELECT * FROM tvocsTable ORDER BY tvocsTable.timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfTvocs = _cursor.getColumnIndexOrThrow("tvocs");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Tvocs> _result = new ArrayList<Tvocs>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Tvocs _item;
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
        final int _tmpTvocs;
        _tmpTvocs = _cursor.getInt(_cursorIndexOfTvocs);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Tvocs(_tmpUserBeingId,_tmpTimestamp,_tmpTvocs,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        final Long _tmpId;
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
  public List<Tvocs> getUnuploadedTvocs(int numberOfRecords) {
    // Picks rows with isUploaded 0, newest first, and caps their number. With five such rows and
    // numberOfRecords 3, the three latest come back; 0 gives an empty list, and a negative value
    // removes the cap in SQLite.
    final String _sql = "SELECT * FROM tvocsTable WHERE tvocsTable.isUploaded = 0 ORDER BY tvocsTable.timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, numberOfRecords);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfTvocs = _cursor.getColumnIndexOrThrow("tvocs");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("modelName");
      final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("macAddress");
      final int _cursorIndexOfIsUploaded = _cursor.getColumnIndexOrThrow("isUploaded");
      final List<Tvocs> _result = new ArrayList<Tvocs>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Tvocs _item;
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
        final int _tmpTvocs;
        _tmpTvocs = _cursor.getInt(_cursorIndexOfTvocs);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final int _tmpIsUploaded;
        _tmpIsUploaded = _cursor.getInt(_cursorIndexOfIsUploaded);
        _item = new Tvocs(_tmpUserBeingId,_tmpTimestamp,_tmpTvocs,_tmpModelName,_tmpMacAddress,_tmpIsUploaded);
        final Long _tmpId;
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
  public int isExist(String userBeingId, Date timestamp, int tVOCsValue) {
    // Counts rows matching all three values: 0 means absent, and more than 1 means duplicates
    // already exist. A null timestamp or userBeingId binds NULL, which matches no row, so the
    // count is 0.
    final String _sql = "SELECT COUNT(*) FROM tvocsTable WHERE tvocsTable.timestamp = ? AND tvocsTable.tvocs = ? AND tvocsTable.userBeingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp = DateConverter.toLong(timestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, tVOCsValue);
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields one row even when nothing matches, so the 0 fallback covers only an empty
      // cursor.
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
