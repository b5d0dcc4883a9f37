/*
 * Backs the abstract CommonDatabase with a Room database that holds one table, event_statistics.
 * createOpenHelper hands a RoomOpenHelper delegate to the configured SQLite helper factory, and
 * that delegate creates, drops, validates and opens the schema at version 1. onOpen stores the
 * opened database in mDatabase and starts the invalidation tracker, which watches only
 * event_statistics. commonDao lazily builds one EventStatisticsDaoImpl bound to this database.
 * clearAllTables empties the table in a transaction and then compacts the file.
 */
package com.zalravia.common.persistence.database;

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

import unnamed.EventStatisticsDao;
import unnamed.EventStatisticsDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonDatabase_Impl extends CommonDatabase {
  // Volatile so that a thread which sees a non-null value in commonDao's unlocked check also sees
  // a fully built DAO.
  public volatile EventStatisticsDao eventStatisticsDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares version 1 with the version stored in the file to choose between
    // create, migrate or destructive recreate, and checks the two hash strings passed after the
    // delegate against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // prefix is the only column allowed to be NULL; onValidateSchema must list the same
        // columns, types and nullability, or opening fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event_statistics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `esId` TEXT NOT NULL, `eventId` TEXT NOT NULL, `itemId` TEXT NOT NULL, `moduleId` TEXT NOT NULL, `prefix` TEXT, `timeTag` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with the fixed id 42 stores the identity hash, and INSERT OR REPLACE keeps a
        // single such row each time the tables are recreated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cb2ce96b6006789ac34073c32dfe01fa')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only event_statistics is dropped; room_master_table stays and is rewritten by
        // createAllTables when the schema is recreated.
        _db.execSQL("DROP TABLE IF EXISTS `event_statistics`");
        // mCallbacks is null when no callbacks were registered, hence the guard in each hook.
        if (CommonDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CommonDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CommonDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (CommonDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CommonDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CommonDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before the user onOpen callbacks run,
        // so those callbacks can already query and see change tracking.
        CommonDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (CommonDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CommonDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CommonDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of event_statistics. The Column arguments are name, type,
        // not-null flag, primary-key position (1 for id, 0 for all others) and default value.
        final HashMap<String, TableInfo.Column> _columnsEventStatistics = new HashMap<String, TableInfo.Column>(7);
        _columnsEventStatistics.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventStatistics.put("esId", new TableInfo.Column("esId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventStatistics.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventStatistics.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventStatistics.put("moduleId", new TableInfo.Column("moduleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventStatistics.put("prefix", new TableInfo.Column("prefix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventStatistics.put("timeTag", new TableInfo.Column("timeTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventStatistics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventStatistics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventStatistics = new TableInfo("event_statistics", _columnsEventStatistics, _foreignKeysEventStatistics, _indicesEventStatistics);
        // Reads the live table and compares it with the expected one. Any difference in columns,
        // foreign keys or indices (the last two are expected to be empty) fails validation, and
        // the message shows both shapes.
        final TableInfo _existingEventStatistics = TableInfo.read(_db, "event_statistics");
        if (!_infoEventStatistics.equals(_existingEventStatistics)) {
          return new RoomOpenHelper.ValidationResult(false, "event_statistics(com.zalravia.common.persistence.database.event.EventStatisticsInfo).\n"
                  + " Expected:\n" + _infoEventStatistics + "\n"
                  + " Found:\n" + _existingEventStatistics);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cb2ce96b6006789ac34073c32dfe01fa", "4943a68e7f6efbf4a5a3f055386da886");
    // The helper comes from whatever factory the configuration carries and uses the file name from
    // configuration.name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // event_statistics is the only observed table; no shadow tables or views map onto it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "event_statistics");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because it does writes and a VACUUM.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `event_statistics`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint flushes the write-ahead log into the main file so that VACUUM can reclaim
      // the space of the deleted rows. It sits in finally, so it also runs after a failed delete.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped while the caller still holds an outer
      // one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers the converter classes that EventStatisticsDaoImpl reports as required for its DAO.
    _typeConvertersMap.put(EventStatisticsDao.class, EventStatisticsDaoImpl.getRequiredConverters());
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
    // No auto migrations, matching the empty spec set above.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public EventStatisticsDao commonDao() {
    // Double-checked locking: once the DAO exists, the fast path skips synchronization. The second
    // null check under the lock stops two racing threads from each creating a DAO.
    if (eventStatisticsDao != null) {
      return eventStatisticsDao;
    } else {
      synchronized(this) {
        if(eventStatisticsDao == null) {
          eventStatisticsDao = new EventStatisticsDaoImpl(this);
        }
        return eventStatisticsDao;
      }
    }
  }
}
