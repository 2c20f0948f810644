/*
 * Opens the separate database uedapmexception.db at version 6, whose only table built here,
 * proto_exception, stores an insert time and a BLOB payload. getHelper hands out one static
 * instance, and an upgrade from any older version removes exception_cache before building
 * proto_exception.
 */
package com.cn21.ued.apm.util.db.exception;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.ued.apm.util.log.AppLogger;

public class ExceptionDBHelper extends SQLiteOpenHelper {


    private static ExceptionDBHelper instance;

    private ExceptionDBHelper(Context context) {
        super(context, "uedapmexception.db", null, 6);
        AppLogger.i("ExceptionDBHelper","ux create db uedapmexception success !");
    }

    /**
     * Errors while constructing are swallowed, so a failed first call returns null and a later
     * call tries again.
     */
    public static ExceptionDBHelper getHelper(Context context) {
        try {
            if (instance == null) {
                instance = new ExceptionDBHelper(context);
            }
        } catch (Exception e) {

        }
        return instance;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE if not exists proto_exception (" +
                "insertTime datetime, " +
                "datas BLOB);");

        AppLogger.i("ExceptionDBHelper","------> ux create table proto_exception success !");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            try {
                // Every older version is migrated: exception_cache is dropped if present and
                // proto_exception is created.
                if (oldVersion < 6) {
                    db.execSQL("DROP TABLE if exists exception_cache;");
                    onCreate(db);
                }
            } catch (Exception e) {
                // The exception is only logged, so the helper still marks the file as version 6.
                AppLogger.i("ExceptionDBHelper","------> exceptionDB upgrade faile !");
            }
        }
    }


}
