package app.briromex;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

import app.storage3.BriroMexEntry;

import od.l_2;
import od.m_2;

@Dao
public abstract class BriroMexDao {

    @Query("SELECT * FROM vip_cache ")
    @l_2
    public abstract List<BriroMexEntry> getAll();

    /**
     * Returns null when no row has this purchaseToken.
     */
    @Query("SELECT * FROM vip_cache WHERE purchaseToken=:purchaseToken")
    @m_2
    public abstract BriroMexEntry getByToken(@l_2 String purchaseToken);

    /**
     * On a key conflict, REPLACE deletes the existing row and writes this one. The generated
     * update matches rows by productId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertOrReplace(@l_2 BriroMexEntry book);

    @Insert
    public abstract void insert(@l_2 BriroMexEntry book);

    @Update
    public abstract void update(@l_2 BriroMexEntry book);

    /**
     * Each value in the list is matched against purchaseToken.
     */
    @Query("DELETE FROM vip_cache WHERE purchaseToken IN (:uidList)")
    public abstract void deleteByUids(@l_2 ArrayList<String> uidList);

    @Query("DELETE FROM vip_cache WHERE purchaseToken=:purchaseToken")
    public abstract void deleteByToken(@l_2 String purchaseToken);

}
