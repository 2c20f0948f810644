/*
 * Defines the app's local SQLite schema and rebuilds part of it when the version rises. onCreate
 * builds six tables: province, city and area for the region tree, plus hospital, department and
 * usermsg. onUpgrade drops and recreates only province, city, area and usermsg, so hospital and
 * department keep their rows and columns across upgrades. RegionDao reads and writes the region
 * tables through a new instance of this helper on each call.
 */
package com.zalvafen.vhealth.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DatabaseHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "EHealthDatabase.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on installs that already hold an older
     * database; onCreate runs only when no database file exists yet.
     */
    private final static int VERSION = 5;
    /**
     * The null cursor factory means default cursors; the file is not opened here but on the first
     * getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // provinceId is text here and in city and area, which link back to a province by that
        // value rather than by _ID.
        db.execSQL("create table  " + "province"
                 + "(" + BaseColumns._ID + " integer primary key autoincrement,"
                 + "provinceId" + " text,"
                 + "provinceName" + " text"
                 + ")");

         // hotStatus and hotPriority drive RegionDao.getHotCities, which keeps rows with hotStatus
         // 1 ordered by hotPriority ascending.
         db.execSQL("create table  " + "city" + "("
                 + BaseColumns._ID + " integer primary key autoincrement,"
                 + "cityId" + " integer,"
                 + "hasValidHos" + " integer,"
                 + "famousStatus" + " text,"
                 + "provinceId" + " text,"
                 + "hotPriority" + " integer,"
                 + "hotStatus" + " text,"
                 + "cityName" + " text"
                 + ")");

         // cityName and provinceId are repeated on each area so an area row can be read without
         // joining city.
         db.execSQL("create table " + "area"
                 + "(" + BaseColumns._ID
                 + " integer primary key autoincrement,"
                 + "areaId" + " integer,"
                 + "cityId" + " integer,"
                 + "cityName" + " text,"
                 + "provinceId" + " text,"
                 + "areaName" + " text"
                 + ")");

         // onUpgrade never touches this table, so its columns are fixed at first install.
         db.execSQL("create table "
                 + "hospital" + "("
                 + BaseColumns._ID + " integer primary key autoincrement,"
                 + "hospitalId" + " integer,"
                 + "provinceId" + " text,"
                 + "cityId" + " integer,"
                 + "areaId" + " integer,"
                 + "address" + " text,"
                 + "fax" + " text,"
                 + "grade" + " text,"
                 + "hospitalName" + " text,"
                 + "intro" + " text,"
                 + "largePhoto" + " text,"
                 + "letOutTime" + " text,"
                 + "level" + " text,"
                 + "guide" + " text,"
                 + "logoPhoto" + " text,"
                 + "majorDept" + " text,"
                 + "photo" + " text,"
                 + "telephone" + " text,"
                 + "ticketPlace" + " text,"
                 + "trafficGuide" + " text,"
                 + "website" + " text,"
                 + "zipCode" + " text,"
                 + "isNeedCard" + " integer,"
                 + "isSigned" + " integer,"
                 + "letOutDay" + " integer,"
                 + "serviceTag" + " integer,"
                 + "status" + " integer,"
                 + "totalDoc" + " integer,"
                 + "isRecommend" + " integer,"
                 + "isProLevel" + " integer,"
                 + "isCollection" + " integer,"
                 + "latitude" + " text,"
                 + "longitude" + " text,"
                 + "letouthour" + " text,"
                 + "isTogather" + " text,"
                 + "isUrgent" + " text,"
         		 + "hospNotice" + " text"
                 + ")");

         db.execSQL("create table "
                 + "department" + "("
                 + BaseColumns._ID + " integer primary key autoincrement,"
                 + "departmentId" + " integer,"
                 + "hospitalId" + " integer,"
                 + "departmentName" + " text,"
                 + "intro" + " text,"
                 + "provinceId" + " text,"
                 + "clinicscope" + " text"
                 + ")");


         // The read flag msghasread is kept as text, not integer.
         db.execSQL("create table "
                 + "usermsg" + "("
                 + BaseColumns._ID + " integer primary key autoincrement,"
                 + "msgid" + " text,"
                 + "msgorderid" + " text,"
                 + "msgcontent" + " text,"
                 + "msgtime" + " text,"
                 + "msghasread" + " text"
                 + ")");
    }

	/**
	 * oldVersion and newVersion are not consulted, so every upgrade has the same effect: all
	 * region rows and messages are lost, and RegionDao.isProvinceEmpty reports true until the
	 * regions are saved again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("drop table " + "province");
        db.execSQL("drop table " + "city");
        db.execSQL("drop table " + "area");
        
        // Dropped with if exists, so the upgrade continues when usermsg is absent.
        db.execSQL("drop table if exists " + "usermsg");

        // These definitions repeat the ones in onCreate; a column change to any of these four
        // tables must be made in both methods, or fresh and upgraded installs end up with
        // different schemas.
        db.execSQL("create table  " + "province"
                + "(" + BaseColumns._ID + " integer primary key autoincrement,"
                + "provinceId" + " text,"
                + "provinceName" + " text"
                + ")");

        db.execSQL("create table  " + "city" + "("
                + BaseColumns._ID + " integer primary key autoincrement,"
                + "cityId" + " integer,"
                + "hasValidHos" + " integer,"
                + "famousStatus" + " text,"
                + "provinceId" + " text,"
                + "hotPriority" + " integer,"
                + "hotStatus" + " text,"
                + "cityName" + " text"
                + ")");

        db.execSQL("create table " + "area"
                + "(" + BaseColumns._ID
                + " integer primary key autoincrement,"
                + "areaId" + " integer,"
                + "cityId" + " integer,"
                + "cityName" + " text,"
                + "provinceId" + " text,"
                + "areaName" + " text"
                + ")");

        db.execSQL("create table "
                + "usermsg" + "("
                + BaseColumns._ID + " integer primary key autoincrement,"
                + "msgid" + " text,"
                + "msgorderid" + " text,"
                + "msgcontent" + " text,"
                + "msgtime" + " text,"
                + "msghasread" + " text"
                + ")");
	}
}
