/*
 * Room data access for the event_statistics table: inserts one row at a time, counts and lists the
 * rows, and deletes every row up to an id. The insert adapter and the delete statement are built
 * once in the constructor and reused. Each write runs in its own transaction. Each read acquires a
 * query, walks a cursor, and closes and releases both in finally. Every method blocks the calling
 * thread.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Room implementation of EventStatisticsDao, written out as the annotation processor would. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventStatisticsDaoImpl implements EventStatisticsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EventStatisticsInfo> __insertionAdapterOfEventStatisticsInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public EventStatisticsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventStatisticsInfo = new EntityInsertionAdapter<EventStatisticsInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of an id of 0, and OR REPLACE overwrites a row whose
        // key conflicts.
        return "INSERT OR REPLACE INTO `event_statistics` (`id`,`esId`,`eventId`,`itemId`,`moduleId`,`prefix`,`timeTag`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventStatisticsInfo value) {
        // Positions follow the column list above; only prefix is bound null-aware, and a null in
        // any other string field makes bindString throw.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getEsId());
        stmt.bindString(3, value.getEventId());
        stmt.bindString(4, value.getItemId());
        stmt.bindString(5, value.getModuleId());
        if (value.getPrefix() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrefix());
        }
        stmt.bindString(7, value.getTimeTag());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This deletes a range, not a single id: deleteById(50) removes the rows with ids 3, 17
        // and 50 alike.
        return "DELETE FROM event_statistics where id<=?";
      }
    };
  }

  @Override
  public void insert(final EventStatisticsInfo eventStatisticsInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventStatisticsInfo.insert(eventStatisticsInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in finally, so it returns for reuse even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int getCount() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM event_statistics", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) yields one row; 0 covers a cursor that cannot move to it.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventStatisticsInfo> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM event_statistics", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name, so the order of SELECT * does not matter; a missing column
      // throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEsId = CursorUtil.getColumnIndexOrThrow(_cursor, "esId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleId");
      final int _cursorIndexOfPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "prefix");
      final int _cursorIndexOfTimeTag = CursorUtil.getColumnIndexOrThrow(_cursor, "timeTag");
      // An empty table gives an empty list, never null.
      final List<EventStatisticsInfo> _result = new ArrayList<EventStatisticsInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Only prefix is read null-aware, matching the one nullable binding on insert.
        _result.add(new EventStatisticsInfo(
            _cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfEsId),
            _cursor.getString(_cursorIndexOfEventId),
            _cursor.getString(_cursorIndexOfItemId),
            _cursor.getString(_cursorIndexOfModuleId),
            _cursor.isNull(_cursorIndexOfPrefix) ? null : _cursor.getString(_cursorIndexOfPrefix),
            _cursor.getString(_cursorIndexOfTimeTag)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No converters are needed: every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
