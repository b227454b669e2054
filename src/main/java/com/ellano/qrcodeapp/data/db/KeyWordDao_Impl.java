/*
 * Implements KeyWordDao on Room for the qrCode_searchKey table of search keywords. Insert and
 * delete each run one adapter inside their own transaction. getSearchHistory reads up to 16 rows,
 * highest id first, mapping each to a KeyWord. The RoomDatabase passed in is used by all three
 * calls.
 */
package com.ellano.qrcodeapp.data.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KeyWordDao_Impl implements KeyWordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<KeyWord> __insertionAdapterOfKeyWord;

  private final EntityDeletionOrUpdateAdapter<KeyWord> __deletionAdapterOfKeyWord;

  public KeyWordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes a row that clashes with an existing unique or primary key value
    // overwrite that row rather than fail.
    this.__insertionAdapterOfKeyWord = new EntityInsertionAdapter<KeyWord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `qrCode_searchKey` (`word`,`id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyWord value) {
        // A null word is bound as SQL NULL instead of through bindString.
        if (value.getWord() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWord());
        }
        stmt.bindLong(2, value.getId());
      }
    };
    this.__deletionAdapterOfKeyWord = new EntityDeletionOrUpdateAdapter<KeyWord>(__db) {
      @Override
      public String createQuery() {
        // Deletes by word, not id, so every row with that word goes. A null word binds NULL, and
        // word = NULL matches no row.
        return "DELETE FROM `qrCode_searchKey` WHERE `word` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyWord value) {
        if (value.getWord() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getWord());
        }
      }
    };
  }

  @Override
  public void insert(KeyWord word) {
    // This rejects a call made inside a suspending transaction. The transaction then makes the
    // insert atomic, and endTransaction in finally rolls back if setTransactionSuccessful was not
    // reached.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKeyWord.insert(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(KeyWord bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfKeyWord.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<KeyWord> getSearchHistory() {
    final String _sql = "SELECT * FROM qrCode_searchKey ORDER BY id DESC LIMIT 16";
    // acquire takes a pooled query with no bind arguments; release in the finally returns it after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Sized to the cursor's row count, which the LIMIT keeps at 16 or fewer.
      final List<KeyWord> _result = new ArrayList<KeyWord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KeyWord _item;
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new KeyWord(_tmpWord,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
