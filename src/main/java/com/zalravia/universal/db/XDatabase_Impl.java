/*
 * Implements the Room database for a single table, read_follow. createOpenHelper builds a
 * RoomOpenHelper delegate that creates, drops and validates that table and stores an identity
 * hash, then passes the callback to the configured SQLite helper factory. When the database opens,
 * the delegate stores the connection and starts the invalidation tracker, which watches
 * read_follow so observers hear about writes. clearAllTables empties the table in a transaction
 * and then compacts the file. getDao lazily builds one ReadFollowDaoImpl that every caller shares.
 */
package com.zalravia.universal.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ReadFollowDao;
import unnamed.ReadFollowDaoImpl;

public final class XDatabase_Impl extends XDatabase {
    /**
     * Declared volatile so the unlocked first check in getDao sees a fully built instance that
     * another thread wrote inside the synchronized block.
     */
    public volatile ReadFollowDao readFollowDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) marks schema version 1. RoomOpenHelper uses the two hash strings passed
        // after the delegate to check the hash stored in an existing database.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The columns and constraints here must match the TableInfo built in
                // onValidateSchema, or a database this method just created would fail validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `read_follow` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `recordFileName` TEXT NOT NULL, `text` TEXT NOT NULL, `userNo` TEXT NOT NULL, `recordResult` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash that RoomOpenHelper reads back on later opens to
                // decide whether the on-disk schema matches.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '46ee7e630c4669368bd29f94fdcf8248')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `read_follow`");
                // Registered callbacks are told after the drop, so they can react to the loss of
                // data. A null callback list skips notification.
                if (XDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = XDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        XDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (XDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = XDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        XDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored and the tracker set up before user callbacks run, so a
                // callback that uses the database finds it ready.
                XDatabase_Impl.this.mDatabase = _db;
                XDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (XDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = XDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        XDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration step and removes FTS sync triggers, so a migration can
                // change tables without those triggers interfering.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 6 matches the six columns. A primary-key position of 1 marks id as the
                // only key column, and 0 marks every other column as a non-key column.
                final HashMap<String, TableInfo.Column> _columnsReadFollow = new HashMap<String, TableInfo.Column>(6);
                _columnsReadFollow.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReadFollow.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReadFollow.put("recordFileName", new TableInfo.Column("recordFileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReadFollow.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReadFollow.put("userNo", new TableInfo.Column("userNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReadFollow.put("recordResult", new TableInfo.Column("recordResult", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysReadFollow = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesReadFollow = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoReadFollow = new TableInfo("read_follow", _columnsReadFollow, _foreignKeysReadFollow, _indicesReadFollow);
                // TableInfo.read reads the live schema of read_follow. equals compares column
                // names, types, nullability and key positions, plus foreign keys and indices,
                // which are expected to be empty here.
                final TableInfo _existingReadFollow = TableInfo.read(_db, "read_follow");
                if (!_infoReadFollow.equals(_existingReadFollow)) {
                    // On mismatch, the message names the entity class and prints both the expected
                    // and the found table description.
                    return new RoomOpenHelper.ValidationResult(false, "read_follow(com.zalravia.universal.db.readfollow.ReadFollowInfo).\n"
                            + " Expected:\n" + _infoReadFollow + "\n"
                            + " Found:\n" + _existingReadFollow);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "46ee7e630c4669368bd29f94fdcf8248", "d364623994b15293b3afe2f1bbb0df52");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no shadow tables or views, so read_follow is the
        // only table observed.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "read_follow");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the database was built to allow
        // main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `read_follow`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally, so a failed DELETE is rolled back instead of left
            // open.
            super.endTransaction();
            // The checkpoint folds write-ahead log pages into the main file first. VACUUM cannot
            // run inside a transaction, so it is skipped when the caller still holds an outer one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The converters are keyed by DAO class, so Room can check that each one the DAO needs was
        // supplied.
        _typeConvertersMap.put(ReadFollowDao.class, ReadFollowDaoImpl.getConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // An empty list means schema changes rely only on manually added migrations.
        List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    @Override
    public ReadFollowDao getDao() {
        // Double-checked locking: the fast path skips locking once the DAO exists, and the second
        // check inside the lock stops two threads from each building one.
        if (readFollowDao != null) {
            return readFollowDao;
        } else {
            synchronized(this) {
                if(readFollowDao == null) {
                    readFollowDao = new ReadFollowDaoImpl(this);
                }
                return readFollowDao;
            }
        }
    }
}
