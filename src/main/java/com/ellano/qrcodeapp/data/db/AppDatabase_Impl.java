/*
 * Creates and checks the SQLite schema for the search-keyword table at version 2, and hands out
 * one KeyWordDao. createOpenHelper builds a RoomOpenHelper callback that creates the table, stores
 * identity hash "qrCode_searchKey-2" in room_master_table, and on open compares the real table
 * with the expected columns. createInvalidationTracker lets Room notify observers when
 * qrCode_searchKey changes. clearAllTables empties the table off the main thread, and
 * keyWordDaoDao creates the DAO lazily.
 */
package com.ellano.qrcodeapp.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's implementation of AppDatabase (what its annotation processor writes): one table,
 * qrCode_searchKey, for the search history.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // The field is volatile so the unlocked read in keyWordDaoDao sees a fully built DAO published
  // by another thread.
  private volatile KeyWordDao _keyWordDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 2 is compared with the version stored in the file; a different value makes Room
    // migrate before the schema check runs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // word may not be null, and id is the integer primary key, so a second row with an
        // existing id collides with the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS `qrCode_searchKey` (`word` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads this row back on each open and rejects the file if the stored hash differs
        // from the hash passed below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'qrCode_searchKey-2')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Rows are dropped with the table; Room calls this when it rebuilds the schema
        // destructively.
        db.execSQL("DROP TABLE IF EXISTS `qrCode_searchKey`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // Starts change tracking on this connection so queries observing qrCode_searchKey run
        // again after writes.
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Column args are name, type, not-null, primary-key position (0 means not in the key) and
        // default value, so id is key column 1 and word is 0.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(2);
        _columns.put("word", new TableInfo.Column("word", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("qrCode_searchKey", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(db, "qrCode_searchKey");
        // Any difference, e.g. word nullable in the file, returns an invalid result with both
        // descriptions, and Room fails the open with that message.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "qrCode_searchKey(com.ellano.qrcodeapp.data.db.KeyWord).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "qrCode_searchKey-2", "qrCode_searchKey-2");
    // The file name and context come from the Room builder's config; the configured factory
    // creates the SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    // There are no shadow tables or views, so only qrCode_searchKey is tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "qrCode_searchKey");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries are allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE removes the rows but keeps the table and its schema.
      _db.execSQL("DELETE FROM `qrCode_searchKey`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint copies write-ahead-log pages into the main file so the VACUUM below can
      // shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM can't run inside a transaction, so it is skipped when this call is nested in an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public KeyWordDao keyWordDaoDao() {
    // Double-checked: once the DAO exists this path takes no lock, and the second check inside
    // synchronized stops two threads from creating two DAOs.
    if (_keyWordDao != null) {
      return _keyWordDao;
    } else {
      synchronized(this) {
        if(_keyWordDao == null) {
          _keyWordDao = new KeyWordDao_Impl(this);
        }
        return _keyWordDao;
      }
    }
  }
}
