// Stand-in for LitePal 3.x (SQLite ORM, not served): opens the database on Android's SQLite and runs the
// static queries. Without LitePal.use(...) the database is "litepal.db", version 1; a model's table is made
// (or given its new columns) on first use. Where-clauses: the first condition, its ? filled by the others.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;

import org.litepal.crud.Crud;
import org.litepal.crud.async.FindExecutor;
import org.litepal.crud.async.FindMultiExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;
import org.litepal.tablemanager.callback.DatabaseListener;

public class LitePal {
    private static Context context;
    private static LitePalDB config;
    private static DatabaseListener listener;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context c) {
        // Closing the open database here is particular to this stub; LitePal's initialize only
        // stores the context.
        close();
        context = c;
    }

    public static synchronized void use(LitePalDB litePalDB) {
        close();
        config = litePalDB;
    }

    public static void registerDatabaseListener(DatabaseListener databaseListener) {
        listener = databaseListener;
    }

    public static synchronized boolean deleteDatabase(String dbName) {
        String file = fileName(dbName);
        if (fileName(current().getDbName()).equals(file)) close();
        return context.deleteDatabase(file);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            final LitePalDB db = current();
            helper = new SQLiteOpenHelper(context, fileName(db.getDbName()), null, db.getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase sqLiteDatabase) {
                    makeTables(sqLiteDatabase, db);
                    if (listener != null) listener.onCreate();
                }

                @Override
                public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
                    makeTables(sqLiteDatabase, db);
                    if (listener != null) listener.onUpgrade(oldVersion, newVersion);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = Crud.query(modelClass, new String[]{"id = ?", String.valueOf(id)}, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) return Crud.query(modelClass, null, null, null);
        String[] conditions = new String[ids.length + 1];
        String[] marks = new String[ids.length];
        Arrays.fill(marks, "?");
        conditions[0] = "id in (" + String.join(",", marks) + ")";
        for (int i = 0; i < ids.length; i++) conditions[i + 1] = String.valueOf(ids[i]);
        return Crud.query(modelClass, conditions, null, null);
    }

    public static <T> FindExecutor<T> findAsync(Class<T> modelClass, long id) {
        return new FindExecutor<>(() -> find(modelClass, id));
    }

    public static <T> FindMultiExecutor<T> findAllAsync(Class<T> modelClass, long... ids) {
        return new FindMultiExecutor<>(() -> findAll(modelClass, ids));
    }

    public static int delete(Class<?> modelClass, long id) {
        return Crud.delete(modelClass, new String[]{"id = ?", String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Crud.delete(modelClass, conditions);
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(Class<?> modelClass, String... conditions) {
        return new UpdateOrDeleteExecutor(() -> deleteAll(modelClass, conditions));
    }

    /**
     * Real LitePal falls back to the name, version and model classes in assets/litepal.xml when
     * use() was never called; this stub uses a fixed name litepal at version 1 instead.
     */
    private static LitePalDB current() {
        return config != null ? config : new LitePalDB("litepal", 1);
    }

    private static String fileName(String dbName) {
        return dbName.endsWith(".db") ? dbName : dbName + ".db";
    }

    private static void makeTables(SQLiteDatabase db, LitePalDB config) {
        for (String name : config.getClassNames()) {
            try {
                Crud.table(db, Class.forName(name));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void close() {
        if (helper != null) helper.close();
        helper = null;
    }
}
