package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference-counted holder for the one database of the helper set at start. Every open() or
 * getDatabase() must be matched by one close(); the last close() closes the database.
 */
public class DatabaseManager {

    public static DatabaseManager instance;
    public static SQLiteOpenHelper helper;
    public final AtomicInteger openCount = new AtomicInteger();
    public SQLiteDatabase database;

    public static synchronized void setDatabaseHelper(SQLiteOpenHelper databaseHelper) {
        helper = databaseHelper;
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public synchronized SQLiteDatabase open() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public SQLiteDatabase getDatabase() {
        return open();
    }

    public synchronized void close() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
