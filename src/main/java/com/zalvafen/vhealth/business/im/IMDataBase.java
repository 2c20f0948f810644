/*
 * Creates and upgrades the local SQLite database for chat data through Android's SQLiteOpenHelper.
 * The helper calls onCreate when the database file does not exist yet, and onUpgrade when the
 * stored version is lower than DB_VERSION. onCreate builds three tables: one for sessions, and two
 * with identical message columns, named by Session.TABLE_NAME, Message.TABLE_NAME and
 * Message.ATABLE_NAME. The column names here must match the keys MessageDao puts into
 * ContentValues and reads back from cursors.
 */
package com.zalvafen.vhealth.business.im;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IMDataBase extends SQLiteOpenHelper{
	/** 数据库名称 */
	public static final String DB_NAME = "EHealthIMDatabase.db";
	/** 数据库版本号 */
	private static final int DB_VERSION = 3;
	private static final String _ID = "_id";

	/**
	 * Nothing is opened here; the file is created or upgraded on the first getWritableDatabase or
	 * getReadableDatabase call.
	 */
	public IMDataBase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder proSql = new StringBuilder();
		// Every session column is declared text, so numeric values written here are stored as text
		// under SQLite's type affinity.
		proSql.append("create table ").append(" ").append(Session.TABLE_NAME).append("(");// 建表
		proSql.append(_ID).append(" integer primary key autoincrement,");
		proSql.append("sessionId").append(" text,");
		proSql.append("creatTime").append(" text,");
		proSql.append("statue").append(" text,");
		proSql.append("photoMe").append(" text,");
		proSql.append("photoReversed").append(" text");
		proSql.append(")");

		db.execSQL(proSql.toString());

		StringBuilder msgSql = new StringBuilder();
		// Every name in this table is a key used by MessageDao.insertMsg and its readers; _id
		// grows with each insert, and MessageDao pages by _id rather than by time.
		msgSql.append("create table ").append(" ").append(Message.TABLE_NAME).append("(");// 建表
		msgSql.append(_ID).append(" integer primary key autoincrement,");
		msgSql.append("msgId").append(" text,");
		msgSql.append("sessionId").append(" text,");
		msgSql.append("time").append(" text,");
		msgSql.append("msgType").append(" text,");
		msgSql.append("msgContent").append(" text,");
		msgSql.append("isMe").append(" text,");
		msgSql.append("name").append(" text,");
		msgSql.append("title").append(" text,");
		// The declared types userId and mediaId match none of SQLite's affinity keywords, so these
		// two columns get NUMERIC affinity while the other columns get TEXT.
		msgSql.append("userId").append(" userId,");
		msgSql.append("mediaId").append(" mediaId,");
		msgSql.append("isSent").append(" text");
		msgSql.append(")");

		db.execSQL(msgSql.toString());

		StringBuilder amsgSql = new StringBuilder();
		// The second message table has the same columns, so the same MessageDao methods work on
		// either table through their table-name argument.
		amsgSql.append("create table ").append(" ").append(Message.ATABLE_NAME).append("(");// 建表
		amsgSql.append(_ID).append(" integer primary key autoincrement,");
		amsgSql.append("msgId").append(" text,");
		amsgSql.append("sessionId").append(" text,");
		amsgSql.append("time").append(" text,");
		amsgSql.append("msgType").append(" text,");
		amsgSql.append("msgContent").append(" text,");
		amsgSql.append("isMe").append(" text,");
		amsgSql.append("name").append(" text,");
		amsgSql.append("title").append(" text,");
		amsgSql.append("userId").append(" userId,");
		amsgSql.append("mediaId").append(" mediaId,");
		amsgSql.append("isSent").append(" text");
		amsgSql.append(")");

		db.execSQL(amsgSql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping must come first, because the create statements below have no if-not-exists
		// clause and would throw on an existing table.
		db.execSQL("drop table if exists " + Message.TABLE_NAME);
		db.execSQL("drop table if exists " + Message.ATABLE_NAME);
		StringBuilder msgSql = new StringBuilder();
		msgSql.append("create table ").append(" ").append(Message.TABLE_NAME).append("(");// 建表
		msgSql.append(_ID).append(" integer primary key autoincrement,");
		msgSql.append("msgId").append(" text,");
		msgSql.append("sessionId").append(" text,");
		msgSql.append("time").append(" text,");
		msgSql.append("msgType").append(" text,");
		msgSql.append("msgContent").append(" text,");
		msgSql.append("isMe").append(" text,");
		msgSql.append("name").append(" text,");
		msgSql.append("title").append(" text,");
		msgSql.append("userId").append(" userId,");
		msgSql.append("mediaId").append(" mediaId,");
		msgSql.append("isSent").append(" text");
		msgSql.append(")");

		db.execSQL(msgSql.toString());

		StringBuilder amsgSql = new StringBuilder();
		amsgSql.append("create table ").append(" ").append(Message.ATABLE_NAME).append("(");// 建表
		amsgSql.append(_ID).append(" integer primary key autoincrement,");
		amsgSql.append("msgId").append(" text,");
		amsgSql.append("sessionId").append(" text,");
		amsgSql.append("time").append(" text,");
		amsgSql.append("msgType").append(" text,");
		amsgSql.append("msgContent").append(" text,");
		amsgSql.append("isMe").append(" text,");
		amsgSql.append("name").append(" text,");
		amsgSql.append("title").append(" text,");
		amsgSql.append("userId").append(" userId,");
		amsgSql.append("mediaId").append(" mediaId,");
		amsgSql.append("isSent").append(" text");
		amsgSql.append(")");

		db.execSQL(amsgSql.toString());
	}

}
