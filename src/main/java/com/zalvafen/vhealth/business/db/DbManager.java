package com.zalvafen.vhealth.business.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the chat database (business.im.IMDataBase) for the chat services and screens. The helper
 * is set once by whoever starts first; execute runs a task on the calling thread with the open
 * database, because the tasks also update the screen's views.
 */
public class DbManager {

    private static DbManager instance;
    private static SQLiteOpenHelper helper;

    private DbManager() {
    }

    public static synchronized void setInitializer(SQLiteOpenHelper openHelper) {
        if (helper == null) {
            helper = openHelper;
        }
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    public void execute(DbTask task) {
        if (helper == null) {
            throw new IllegalStateException("DbManager.setInitializer was not called");
        }
        SQLiteDatabase db;
        synchronized (DbManager.class) {
            db = helper.getWritableDatabase();
        }
        task.execute(db);
    }
}
