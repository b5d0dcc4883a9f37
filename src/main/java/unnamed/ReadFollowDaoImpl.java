/*
 * Runs the insert, the two deletes and the lookup on the read_follow table against the
 * RoomDatabase passed in. Each write runs in its own transaction, which is committed only after
 * the statement succeeds. The delete statements are shared objects, acquired for each call and
 * released afterwards. The lookup builds a pooled query, reads at most the first row into a
 * ReadFollowInfo, and closes the cursor and the query in every case.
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

import java.util.Collections;
import java.util.List;

/** Room's implementation of ReadFollowDao over the read_follow table, in the form Room generates. */
public final class ReadFollowDaoImpl implements ReadFollowDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ReadFollowInfo> __insertionAdapterOfReadFollowInfo;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUserFileText;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ReadFollowDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReadFollowInfo = new EntityInsertionAdapter<ReadFollowInfo>(__db) {
            @Override
            public String createQuery() {
                // A conflicting row is replaced rather than rejected. nullif turns an id of 0 into
                // NULL, leaving the id for the database to assign, while a non-zero id such as 5
                // replaces any row already holding it.
                return "INSERT OR REPLACE INTO `read_follow` (`id`,`fileName`,`recordFileName`,`text`,`userNo`,`recordResult`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadFollowInfo value) {
                // The bind positions follow the column order of the INSERT above. bindString
                // rejects null, so every text field must be non-null.
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getFileName());
                stmt.bindString(3, value.getRecordFileName());
                stmt.bindString(4, value.getText());
                stmt.bindString(5, value.getUserNo());
                stmt.bindString(6, value.getRecordResult());
            }
        };
        this.__preparedStmtOfDeleteByUserFileText = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM read_follow where userNo=? and fileName= ? and text= ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM read_follow";
            }
        };
    }

    @Override
    public void insert(ReadFollowInfo item) {
        // Throws when called inside a suspending transaction, which this blocking write must not
        // run within.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfReadFollowInfo.insert(item);
            // Without this mark, endTransaction rolls back, so an exception from insert leaves the
            // table unchanged.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByUserFileText(String userNo, String fileName, String text) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken for this call and given back in finally, so a failed
        // delete does not keep it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserFileText.acquire();
        _stmt.bindString(1, userNo);
        _stmt.bindString(2, fileName);
        _stmt.bindString(3, text);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByUserFileText.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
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
    public ReadFollowInfo findByUserFileText(String userNo, String fileName, String text) {
        // The 3 is the number of arguments bound below, in the order userNo, fileName, text.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM read_follow where userNo=? and fileName= ? and text= ?", 3);
        _statement.bindString(1, userNo);
        _statement.bindString(2, fileName);
        _statement.bindString(3, text);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // With no matching row the result is null; with several matches, only the first row
            // the database returns is read.
            if (!_cursor.moveToFirst()) return null;
            // Column indexes are looked up by name, so a missing column throws instead of reading
            // the wrong field.
            return new ReadFollowInfo(
                    _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
                    _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fileName")),
                    _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "recordFileName")),
                    _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "text")),
                    _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "userNo")),
                    _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "recordResult")));
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The DAO uses no type converters, so the list is empty.
     */
    public static List<Class<?>> getConverters() {
        return Collections.emptyList();
    }
}
