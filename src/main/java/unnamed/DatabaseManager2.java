/*
 * Shares one writable SQLite database among callers through a reference count: open() increments
 * it and fetches the database from the helper for the first opener, while close() decrements it
 * and closes the database at zero. The helper is set once by init(), and getInstance() supplies an
 * EnglishDatabaseHelperBackup when init() was never called.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalravia.fanzhuan.FlipAppContext;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager2 {

    public static DatabaseManager2 instance;
    public SQLiteDatabase database;

    public static SQLiteOpenHelper helper;
    public AtomicInteger openCount = new AtomicInteger();

    public synchronized static DatabaseManager2 getInstance() {
        if (instance == null) {
            init(new EnglishDatabaseHelperBackup(FlipAppContext.flipAppContext));
        }
        return instance;
    }

    public static synchronized void init(SQLiteOpenHelper help) {
        if (instance == null) {
            instance = new DatabaseManager2();
            helper = help;
        }
    }

    // Closes the database once the last opener has released it
    public synchronized void close() {
        // Each close must follow an open; after open, open, close the count is 1 and the database
        // stays open.
        if(openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    // Opens the database on the first call; later calls share the same instance
    public synchronized SQLiteDatabase open() {
        if(openCount.incrementAndGet() == 1) {
            database =  helper.getWritableDatabase();
        }
        return database;
    }
}
