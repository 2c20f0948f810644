package com.zalvafen.vhealth.business.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * One piece of work on the chat database, handed to DbManager.execute.
 */
public interface DbTask {

    void execute(SQLiteDatabase db);
}
