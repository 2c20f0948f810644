/*
 * Callback that receives an open SQLiteDatabase to run its queries on.
 */
package com.zalvafen.vhealth.business.im;

import android.database.sqlite.SQLiteDatabase;

public interface QueryExecutor {
	/**
	 * 执行查询
	 */
	void run(SQLiteDatabase sQLiteDatabase);
}
