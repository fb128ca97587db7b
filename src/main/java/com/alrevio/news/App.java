/*
 * Opens the Room database news.db once when the process starts and publishes it in the static db
 * field for other classes.
 */
package com.alrevio.news;

import android.app.Application;

import androidx.room.Room;

import com.alrevio.news.database.AppDatabase;

public class App extends Application {
    public static AppDatabase db;

    @Override
    public void onCreate() {
        super.onCreate();
        db = Room.databaseBuilder(this, AppDatabase.class, "news.db").build();
    }
}
