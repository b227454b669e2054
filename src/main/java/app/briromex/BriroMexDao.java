/*
 * Declares the Room queries for the vip_cache table of BriroMexEntry rows: read all rows or one
 * row by purchase token, insert, replace, update, and delete by one token or by a list of tokens.
 * A purchase token with no matching row makes getByToken return null.
 */
package app.briromex;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

import app.storage3.BriroMexEntry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Dao
public abstract class BriroMexDao {

    @Query("SELECT * FROM vip_cache ")
    @NonNull
    public abstract List<BriroMexEntry> getAll();

    @Query("SELECT * FROM vip_cache WHERE purchaseToken=:purchaseToken")
    @Nullable
    public abstract BriroMexEntry getByToken(@NonNull String purchaseToken);

    /**
     * When the new row's key clashes with a stored row, the stored row is replaced. Plain insert
     * below fails on the same clash instead.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertOrReplace(@NonNull BriroMexEntry book);

    @Insert
    public abstract void insert(@NonNull BriroMexEntry book);

    @Update
    public abstract void update(@NonNull BriroMexEntry book);

    /**
     * Despite the parameter name, rows are matched on purchaseToken. Each string in the list
     * removes the rows whose token equals it.
     */
    @Query("DELETE FROM vip_cache WHERE purchaseToken IN (:uidList)")
    public abstract void deleteByUids(@NonNull ArrayList<String> uidList);

    @Query("DELETE FROM vip_cache WHERE purchaseToken=:purchaseToken")
    public abstract void deleteByToken(@NonNull String purchaseToken);

}
