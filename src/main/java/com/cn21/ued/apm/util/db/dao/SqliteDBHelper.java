/*
 * Opens the local database file uedapm.db at schema version 10 and keeps its table layout in step
 * with that version. A fresh install runs onCreate, which builds the two proto_ tables (id, insert
 * time and a BLOB payload) plus the user, page_info and product_info tables. An existing file at a
 * lower version goes through onUpgrade, which picks the branch for the stored version, adds the
 * proto_ tables, drops the older cache tables newest first, and rebuilds the three shared tables.
 * Every createTable_ and dropTable_ method runs fixed CREATE IF NOT EXISTS or DROP IF EXISTS
 * statements, so repeating them or targeting absent tables does not fail. One helper is kept in a
 * static field and handed out by getHelper.
 */
package com.cn21.ued.apm.util.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.ued.apm.util.log.AppLogger;

public class SqliteDBHelper extends SQLiteOpenHelper {


    /**
     * Held statically so all callers of getHelper share one helper.
     */
    private static SqliteDBHelper instance;

    public SqliteDBHelper(Context context) {
        // Name uedapm.db, default cursor factory, version 10; raising this number is what makes
        // Android call onUpgrade on existing files, and the branches there are written for a
        // target of 10.
        super(context, "uedapm.db", null, 10);
    }

    /**
     * Builds the helper from the first context passed in; later calls ignore their argument and
     * return that same instance.
     */
    public static SqliteDBHelper getHelper(Context context) {
        if (instance == null) {
            instance = new SqliteDBHelper(context);
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new file gets only the current layout: the two proto_ tables and the three shared
        // tables from createTable_v0, with none of the numbered cache tables.
        createTable_v10(db);
        createTable_v9(db);
        createTable_v0(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Equal or lower new versions fall through with no change.
        if (newVersion > oldVersion) {
            // At most one branch below matches, since each tests one exact stored version. An
            // exception stops the rest of that branch and is only logged; because it is not
            // rethrown, the helper still records version 10 and keeps the steps already run.
            try {
                // Each branch for versions 1 to 8 follows one pattern: add the proto_ tables, drop
                // the tables of the stored version and of every lower one from newest to oldest,
                // then rebuild the shared tables with createTable_v0.
                if (oldVersion == 1) {
                    createTable_v10(db);
                    createTable_v9(db);
                    dropTable_v1(db);
                    createTable_v0(db);
                }
                if (oldVersion == 2) {
                    createTable_v10(db);
                    createTable_v9(db);
                    dropTable_v2(db);
                    dropTable_v1(db);
                    createTable_v0(db);
                }
                if (oldVersion == 3) {
                    createTable_v10(db);
                    createTable_v9(db);
                    dropTable_v3(db);
                    dropTable_v2(db);
                    dropTable_v1(db);
                    createTable_v0(db);
                }
                // Example for stored version 4: proto_trafficInfo and proto_uxInfo are created;
                // http_cache, product_info, page_info, customevent_cache, ue_cache, ub_cache and
                // exception_cache are dropped; then user is kept, and page_info and product_info
                // come back empty.
                if (oldVersion == 4) {
                    createTable_v10(db);
                    createTable_v9(db);
                    dropTable_v4(db);
                    dropTable_v3(db);
                    dropTable_v2(db);
                    dropTable_v1(db);
                    createTable_v0(db);
                }
                if (oldVersion == 5) {
                    createTable_v10(db);
                    createTable_v9(db);
                    dropTable_v5(db);
                    dropTable_v4(db);
                    dropTable_v3(db);
                    dropTable_v2(db);
                    dropTable_v1(db);
                    createTable_v0(db);
                }
                if (oldVersion == 6) {
                    createTable_v10(db);
                    createTable_v9(db);
                    dropTable_v6(db);
                    dropTable_v5(db);
                    dropTable_v4(db);
                    dropTable_v3(db);
                    dropTable_v2(db);
                    dropTable_v1(db);
                    createTable_v0(db);
                }
                if (oldVersion == 7) {
                    createTable_v10(db);
                    createTable_v9(db);
                    dropTable_v7(db);
                    dropTable_v6(db);
                    dropTable_v5(db);
                    dropTable_v4(db);
                    dropTable_v3(db);
                    dropTable_v2(db);
                    dropTable_v1(db);
                    createTable_v0(db);
                }
                if (oldVersion == 8) {
                    createTable_v10(db);
                    createTable_v9(db);
                    dropTable_v8(db);
                    dropTable_v7(db);
                    dropTable_v6(db);
                    dropTable_v5(db);
                    dropTable_v4(db);
                    dropTable_v3(db);
                    dropTable_v2(db);
                    dropTable_v1(db);
                    createTable_v0(db);
                }
                // Version 9 gets only proto_trafficInfo added; nothing is dropped, so every
                // existing table keeps its rows.
                if (oldVersion == 9) {
                    createTable_v10(db);
                }
            } catch (Exception e) {
                AppLogger.i("SqliteDBHelper","------> Database upgrade faile !");
            }
        }
    }

    /**
     * Traffic records: auto-increment id, insert time kept as text, payload as a BLOB.
     */
    public void createTable_v10(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE if not exists proto_trafficInfo (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "insertTime VARCHAR, " +
                "datas BLOB);");
    }

    /**
     * Same layout as proto_trafficInfo, for ux records.
     */
    public void createTable_v9(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE if not exists proto_uxInfo (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "insertTime VARCHAR, " +
                "datas BLOB);");
    }

    /**
     * Builds the three tables that dropTable_v8 removes, each holding a text insert time and a
     * text payload.
     */
    public void createTable_v8(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE if not exists fps_cache (" +
                "insertTime VARCHAR, " +
                "insertData VARCHAR);");

        db.execSQL("CREATE TABLE if not exists fpsown_cache (" +
                "insertTime VARCHAR, " +
                "insertData VARCHAR);");

        db.execSQL("CREATE TABLE if not exists trafficinfoown_cache (" +
                "insertTime VARCHAR, " +
                "insertData VARCHAR);");


    }

    public void createTable_v7(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE if not exists network_cache (" +
                "insertTime VARCHAR, " +
                "insertData VARCHAR);");
    }

    public void createTable_v6(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE if not exists blockown_cache (" +
                "insertTime VARCHAR, " +
                "insertData VARCHAR);");
    }

    public void createTable_v5(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE if not exists package_cache (" +
                "insertTime VARCHAR, " +
                "insertData VARCHAR);");

        db.execSQL("CREATE TABLE if not exists ubueown_cache (" +
                "insertTime VARCHAR, " +
                "insertData VARCHAR);");

        db.execSQL("CREATE TABLE if not exists httpown_cache (" +
                "insertTime VARCHAR, " +
                "insertData VARCHAR);");

        db.execSQL("CREATE TABLE if not exists customeventown_cache (" +
                "insertTime VARCHAR, " +
                "insertData VARCHAR);");

        db.execSQL("CREATE TABLE if not exists common_cache (" +
                "insertTime VARCHAR, " +
                "insertData VARCHAR);");
    }

    public void createTable_v4(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE if not exists http_cache (" +
                "insertTime VARCHAR, " +
                "insertData VARCHAR);");
    }

    public void createTable_v3(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE if not exists product_info (" +
                "productId VARCHAR, " +
                "publicKey VARCHAR);");
    }

    public void createTable_v2(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE if not exists page_info (" +
                "pageMark VARCHAR, " +
                "status VARCHAR);");

        db.execSQL("CREATE TABLE if not exists  customevent_cache (" +
                "insertTime datetime, " +
                "insertData VARCHAR);");

    }

    public void createTable_v1(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE if not exists user (" +
                "imei VARCHAR, " +
                "mac VARCHAR, " +
                "apmid VARCHAR, " +
                "createTime VARCHAR);");

        db.execSQL("CREATE TABLE if not exists ue_cache (" +
                "insertTime datetime," +
                " insertData VARCHAR);");

        db.execSQL("CREATE TABLE if not exists ub_cache (" +
                "insertTime datetime, " +
                "insertData VARCHAR);");

        db.execSQL("CREATE TABLE if not exists exception_cache (" +
                "insertTime datetime, " +
                "insertData VARCHAR);");
    }

    /**
     * Shared tables rebuilt at the end of every upgrade branch; user has the same columns as in
     * createTable_v1, so running both still leaves one table.
     */
    public void createTable_v0(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE if not exists user (" +
                "imei VARCHAR, " +
                "mac VARCHAR, " +
                "apmid VARCHAR, " +
                "createTime VARCHAR);");

        db.execSQL("CREATE TABLE if not exists page_info (" +
                "pageMark VARCHAR, " +
                "status VARCHAR);");

        db.execSQL("CREATE TABLE if not exists product_info (" +
                "productId VARCHAR, " +
                "publicKey VARCHAR);");
    }

    /**
     * Called first in the drop chain of a stored version 8.
     */
    public void dropTable_v8(SQLiteDatabase db) {

        db.execSQL("DROP TABLE if exists fps_cache;");

        db.execSQL("DROP TABLE if exists fpsown_cache;");

        db.execSQL("DROP TABLE if exists trafficinfoown_cache ;");

    }

    public void dropTable_v7(SQLiteDatabase db) {

        db.execSQL("DROP TABLE if exists network_cache;");
    }

    public void dropTable_v6(SQLiteDatabase db) {

        db.execSQL("DROP TABLE if exists blockown_cache;");
    }

    public void dropTable_v5(SQLiteDatabase db) {

        db.execSQL("DROP TABLE if exists package_cache;");

        db.execSQL("DROP TABLE if exists ubueown_cache;");

        db.execSQL("DROP TABLE if exists httpown_cache;");

        db.execSQL("DROP TABLE if exists customeventown_cache;");

        db.execSQL("DROP TABLE if exists common_cache;");
    }

    public void dropTable_v4(SQLiteDatabase db) {

        db.execSQL("DROP TABLE if exists http_cache;");
    }

    /**
     * Removes product_info with its rows; upgrade branches recreate it empty afterwards through
     * createTable_v0.
     */
    public void dropTable_v3(SQLiteDatabase db) {

        db.execSQL("DROP TABLE if exists product_info;");
    }

    /**
     * Removes page_info with its rows, which createTable_v0 later recreates empty, and
     * customevent_cache for good.
     */
    public void dropTable_v2(SQLiteDatabase db) {

        db.execSQL("DROP TABLE if exists page_info;");

        db.execSQL("DROP TABLE if exists  customevent_cache;");
    }

    /**
     * Last in every drop chain; user is not dropped by any method, so its rows survive each
     * upgrade.
     */
    public void dropTable_v1(SQLiteDatabase db) {

        db.execSQL("DROP TABLE if exists ue_cache;");

        db.execSQL("DROP TABLE if exists ub_cache;");

        db.execSQL("DROP TABLE if exists exception_cache;");
    }
}
