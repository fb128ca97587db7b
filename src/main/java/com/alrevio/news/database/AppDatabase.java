/*
 * Room schema with the single DbNewsModel table at version 1, where DateConverter converts Date
 * columns and dbNewsModelDao supplies the queries.
 */
package com.alrevio.news.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

@Database(entities = {DbNewsModel.class}, version = 1, exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class AppDatabase extends RoomDatabase {
    public abstract DbNewsModelDao dbNewsModelDao();
}
