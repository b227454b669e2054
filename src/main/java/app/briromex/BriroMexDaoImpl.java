/*
 * Implements BriroMexDao against a RoomDatabase. Three entity adapters and one shared delete
 * statement are built once in the constructor and reused on every call. Each write runs in its own
 * transaction: begin, run the statement, mark it successful, then end it in finally. If the
 * statement throws, the transaction is never marked successful, so ending it rolls back. Reads
 * acquire a pooled query, map cursor columns onto new BriroMexEntry objects by column name, and
 * close the cursor and release the query in finally.
 */
package app.briromex;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.storage3.BriroMexEntry;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BriroMexDaoImpl extends BriroMexDao {
  // Every adapter, statement and transaction in this class runs on this one database.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<BriroMexEntry> __insertionAdapterOfBriroMexEntry;

  public final EntityInsertionAdapter<BriroMexEntry> __replacementAdapterOfBriroMexEntry;

  public final EntityDeletionOrUpdateAdapter<BriroMexEntry> __updateAdapterOfBriroMexEntry;

  // A single compiled DELETE is reused across deleteByToken calls. It must be acquired before
  // binding and released after use.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByToken;

  public BriroMexDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBriroMexEntry = new EntityInsertionAdapter<BriroMexEntry>(__db) {
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BriroMexEntry entity) {
        // Bind indexes follow the column order in createQuery: productId is 1, purchaseToken is 2,
        // orderId is 3.
        statement.bindString(1, entity.getProductId());
        statement.bindString(2, entity.getPurchaseToken());
        statement.bindString(3, entity.getOrderId());
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes an insert whose key clashes with an existing row throw, and that
        // statement's changes are undone.
        return "INSERT OR ABORT INTO `vip_cache` (`productId`,`purchaseToken`,`orderId`) VALUES (?,?,?)";
      }
    };
    this.__replacementAdapterOfBriroMexEntry = new EntityInsertionAdapter<BriroMexEntry>(__db) {
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BriroMexEntry entity) {
        statement.bindString(1, entity.getProductId());
        statement.bindString(2, entity.getPurchaseToken());
        statement.bindString(3, entity.getOrderId());
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE deletes the clashing row and inserts this one, so the call succeeds where
        // insert would throw.
        return "INSERT OR REPLACE INTO `vip_cache` (`productId`,`purchaseToken`,`orderId`) VALUES (?,?,?)";
      }
    };
    this.__updateAdapterOfBriroMexEntry = new EntityDeletionOrUpdateAdapter<BriroMexEntry>(__db) {
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BriroMexEntry entity) {
        statement.bindString(1, entity.getProductId());
        statement.bindString(2, entity.getPurchaseToken());
        statement.bindString(3, entity.getOrderId());
        // Index 4 binds productId again for the WHERE clause. The row is therefore located by the
        // entity's own productId, and the SET rewrites that column with the same value.
        statement.bindString(4, entity.getProductId());
      }

      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE OR ABORT `vip_cache` SET `productId` = ?,`purchaseToken` = ?,`orderId` = ? WHERE `productId` = ?";
      }
    };
    this.__preparedStmtOfDeleteByToken = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM vip_cache WHERE purchaseToken=?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrReplace(@NonNull final BriroMexEntry book) {
    // This check runs before a blocking transaction is opened, so the call fails fast when made
    // from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __replacementAdapterOfBriroMexEntry.insert(book);
      // Marking success must come after the insert. If the insert throws, this line is skipped and
      // endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(@NonNull final BriroMexEntry book) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBriroMexEntry.insert(book);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(@NonNull final BriroMexEntry book) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no stored row has the entity's productId, the update changes nothing and raises no
      // error.
      __updateAdapterOfBriroMexEntry.handle(book);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUids(@NonNull final ArrayList<String> uidList) {
    __db.assertNotSuspendingTransaction();
    // The SQL text depends on the list length. For three tokens, appendPlaceholders adds "?,?,?",
    // giving "IN (?,?,?)".
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM vip_cache WHERE purchaseToken IN (");
    final int _inputSize = uidList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh on each call, because its placeholder count varies and so it
    // cannot be shared like the single-token delete.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Tokens are bound in list iteration order from index 1. With three tokens they fill indexes
    // 1, 2 and 3, matching the placeholders exactly.
    for (String _item : uidList) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByToken(@NonNull final String purchaseToken) {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally, so it is returned for reuse even if the
    // delete or the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByToken.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, purchaseToken);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByToken.release(_stmt);
    }
  }

  @Override
  @NonNull
  public List<BriroMexEntry> getAll() {
    final String _sql = "SELECT * FROM vip_cache ";
    // The query takes zero bound arguments. It is released together with the cursor in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the row loop. A missing column throws
      // instead of being read as a wrong index.
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      // The list is presized to the cursor's row count. An empty table yields an empty list, never
      // null.
      final List<BriroMexEntry> _result = new ArrayList<BriroMexEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BriroMexEntry _item;
        _item = new BriroMexEntry();
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        _item.setProductId(_tmpProductId);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _item.setPurchaseToken(_tmpPurchaseToken);
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        _item.setOrderId(_tmpOrderId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @Nullable
  public BriroMexEntry getByToken(@NonNull final String purchaseToken) {
    final String _sql = "SELECT * FROM vip_cache WHERE purchaseToken=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, purchaseToken);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final BriroMexEntry _result;
      // Only the first matching row is mapped. Any further rows with the same token are ignored,
      // and no match returns null.
      if (_cursor.moveToFirst()) {
        _result = new BriroMexEntry();
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        _result.setProductId(_tmpProductId);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _result.setPurchaseToken(_tmpPurchaseToken);
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        _result.setOrderId(_tmpOrderId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // An empty list means the entity's columns need no type converters.
    return Collections.emptyList();
  }
}
