/*
 * Implements myDao against a RoomDatabase. Two statement adapters are built once in the
 * constructor and reused on every call. Each write runs in its own transaction, and getHistory
 * maps every row of history into a new HistoryItem. Each method asserts that it is not called
 * inside a suspending transaction.
 */
package api.app.pingtoolkit;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class myDao_Impl implements myDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryItem> __insertionAdapterOfHistoryItem;

  private final EntityDeletionOrUpdateAdapter<HistoryItem> __deletionAdapterOfHistoryItem;

  public myDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryItem = new EntityInsertionAdapter<HistoryItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of a zero pk, so an unsaved record with pk 0 does not
        // replace a row keyed 0. A record read back with pk 7 replaces row 7.
        return "INSERT OR REPLACE INTO `history` (`pk`,`time`,`connection`,`server`,`sessionLog`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryItem value) {
        // Parameter indexes 1 to 5 follow the column order in the INSERT text. Each nullable
        // string gets bindNull rather than bindString when it is null.
        stmt.bindLong(1, value.getPk());
        if (value.getTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTime());
        }
        if (value.getConnection() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConnection());
        }
        if (value.getServer() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServer());
        }
        if (value.getSessionLog() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSessionLog());
        }
      }
    };
    this.__deletionAdapterOfHistoryItem = new EntityDeletionOrUpdateAdapter<HistoryItem>(__db) {
      @Override
      public String createQuery() {
        // The delete matches on pk alone, so an item with the right pk but stale other fields
        // still removes its row.
        return "DELETE FROM `history` WHERE `pk` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryItem value) {
        stmt.bindLong(1, value.getPk());
      }
    };
  }

  @Override
  public void addRecord(final HistoryItem record) {
    __db.assertNotSuspendingTransaction();
    // endTransaction in finally commits only if setTransactionSuccessful was reached. If insert
    // throws, the change is rolled back and the table is left unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryItem.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecord(final HistoryItem record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfHistoryItem.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HistoryItem> getHistory() {
    final String _sql = "select * from history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument means the query is not wrapped in a transaction, and null means it has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails here at once if a column is missing from the result, before
      // any row is read.
      final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection");
      final int _cursorIndexOfServer = CursorUtil.getColumnIndexOrThrow(_cursor, "server");
      final int _cursorIndexOfSessionLog = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionLog");
      // The list is presized to the row count; an empty table yields an empty list, not null.
      final List<HistoryItem> _result = new ArrayList<HistoryItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryItem _item;
        _item = new HistoryItem();
        _item.setPk(_cursor.getInt(_cursorIndexOfPk));
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        final String _tmpConnection;
        if (_cursor.isNull(_cursorIndexOfConnection)) {
          _tmpConnection = null;
        } else {
          _tmpConnection = _cursor.getString(_cursorIndexOfConnection);
        }
        _item.setConnection(_tmpConnection);
        final String _tmpServer;
        if (_cursor.isNull(_cursorIndexOfServer)) {
          _tmpServer = null;
        } else {
          _tmpServer = _cursor.getString(_cursorIndexOfServer);
        }
        _item.setServer(_tmpServer);
        final String _tmpSessionLog;
        if (_cursor.isNull(_cursorIndexOfSessionLog)) {
          _tmpSessionLog = null;
        } else {
          _tmpSessionLog = _cursor.getString(_cursorIndexOfSessionLog);
        }
        _item.setSessionLog(_tmpSessionLog);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released back to its pool even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because this DAO uses no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
