/*
 * Room generates the implementation: a read of one category sorted on the stored milliseconds, and
 * a batch insert that overwrites rows whose newsId and newsType already exist.
 */
package com.alrevio.news.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DbNewsModelDao {
    /**
     * One category's rows, newest first.
     */
    @Query("SELECT * FROM DbNewsModel WHERE newsType = :newsType ORDER BY date DESC")
    List<DbNewsModel> getAllByType(int newsType);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(DbNewsModel... dbNewsModels);
}
