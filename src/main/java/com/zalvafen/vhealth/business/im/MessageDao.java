/*
 * Reads and writes chat messages in the tables created by IMDataBase, using a SQLiteDatabase
 * handed in by the caller; it never opens or closes that database itself. Most methods take the
 * table name, so the same code serves both message tables. insertMsg copies Message fields into
 * ContentValues. getMsgsByWhere and getMsgsOrderBy turn cursor rows back into Message objects;
 * they swallow errors and return whatever rows were read. Batch insert and delete-all each run in
 * one transaction, which commits only when setTransactionSuccessful is reached.
 */
package com.zalvafen.vhealth.business.im;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDao {

	private static final String _ID = "_id";
	/**
	 * Shared by every method; the caller keeps ownership and must keep it open while this object
	 * is used.
	 */
	private SQLiteDatabase sQLiteDatabase;

	public MessageDao(SQLiteDatabase sQLiteDatabase, Context context) {
		this.sQLiteDatabase = sQLiteDatabase;
		this.mContext = context;
	}

	private Context mContext;

	/**
	 * 关闭游标
	 * 
	 * @param cursor
	 */
	protected void closeCursor(Cursor cursor) {
		if (cursor != null)
			cursor.close();
	}

	/**
	 * 插入消息
	 * 
	 * @param msg
	 * @return 消息id
	 */
	public long insertMsg(Message msg,String tablename) {

		// saveType, statu, fromId, fromHeadimgurl, picupload, prograss and consulttype are not
		// copied, so they are lost on a round trip through the table.
		ContentValues values = new ContentValues();

		values.put("msgId", msg.getMsgId());
		values.put("time", msg.getTime());
		values.put("sessionId", msg.getSessionId());
		values.put("msgType", msg.getMsgType());
		values.put("msgContent", msg.getMsgContent());
		values.put("isMe", msg.getIsMe());
		values.put("isSent", msg.getIsSent());
		values.put("title", msg.getTitle());
		values.put("name", msg.getName());
		values.put("userId", msg.getUserId());
		values.put("mediaId", msg.getMediaId());


		// The nullColumnHack _id lets SQLite insert a row even if values were empty; insert
		// returns the new row id, or -1 when the insert fails, instead of throwing.
		return sQLiteDatabase.insert(tablename, _ID, values);
	}

	/**
	 * 批量插入消息
	 * 
	 * @param msgs
	 * @return
	 */
	public boolean insertMsgs(List<Message> msgs,String table) {
		// An exception skips setTransactionSuccessful, so endTransaction rolls back every row of
		// the batch and false is returned; an empty list commits nothing and returns true.
		sQLiteDatabase.beginTransaction();
		try {
			for (Message msg : msgs) {
				insertMsg(msg,table);
			}
			sQLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			sQLiteDatabase.endTransaction();
		}
	}


	/**
	 * Sets isSent to 1 on every row whose msgId equals the argument; if no row matches, nothing
	 * changes.
	 */
	public void updateMsgByMsgId(int msgId,String tablename) {
		ContentValues values = new ContentValues();
		values.put("isSent", 1);

		sQLiteDatabase.update(tablename, values, " msgId = " +msgId, null);
	}

	/**
	 * Matches on the exact time value, so every message sharing that time is marked sent.
	 */
	public void updateMsgByMsgTime(long msgTime,String tablename) {
		ContentValues values = new ContentValues();
		values.put("isSent", 1);

		sQLiteDatabase.update(tablename, values, " time = " +msgTime, null);
	}

	/**
	 * 获取所有消息个数
	 * 
	 * @return
	 */
	public Integer getCounts(String tablename) {
		// count(1) always yields exactly one row, so moveToFirst succeeds and getInt(0) is the row
		// count, which is 0 for an empty table.
		String sql = "select count(1)" + " from " + tablename+" ";
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		Integer count = cursor.getInt(0);
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * 根据条件获取消息
	 * 
	 * @param where
	 * @return
	 */
	public List<Message> getMsgsByWhere(String where,String tablename) {
		// No bound arguments are passed, so the where text must carry literal values.
		return getMsgsByWhere(where, null, tablename);
	}

	/** 根据条件及绑定参数获取消息 */
	private List<Message> getMsgsByWhere(String where, String[] whereArgs, String tablename) {
		// A null or empty where reads the whole table.
		String sql = "select * from" + " " + tablename;
		if (where != null && !"".equals(where))
			sql += " where " + where;

		Cursor mCursor = null;
		List<Message> msgs = new ArrayList<Message>();
		try {
			mCursor = sQLiteDatabase.rawQuery(sql, whereArgs);
			// An empty result skips the loop and returns an empty list; moveToFirst is needed
			// because the do-while reads the current row before advancing.
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					Message msg = new Message();
					msgs.add(msg);
					msg.setMsgId(mCursor.getLong(mCursor
							.getColumnIndex("msgId")));
					msg.setSessionId(mCursor.getInt(mCursor
							.getColumnIndex("sessionId")));
					msg.setTime(mCursor.getLong(mCursor.getColumnIndex("time")));
					msg.setMsgType(mCursor.getString(mCursor
							.getColumnIndex("msgType")));
					msg.setTitle(mCursor.getString(mCursor
							.getColumnIndex("title")));
					msg.setName(mCursor.getString(mCursor
							.getColumnIndex("name")));
					msg.setMsgContent(mCursor.getString(mCursor
							.getColumnIndex("msgContent")));// Content
					msg.setMediaId(mCursor.getString(mCursor
							.getColumnIndex("mediaId")));
					msg.setIsMe(mCursor.getInt(mCursor.getColumnIndex("isMe")));
					msg.setIsSent(mCursor.getInt(mCursor
							.getColumnIndex("isSent")));
					// Marks the object as loaded from the database, whereas a new Message keeps
					// saveType 0; userId is not read back, so it stays null.
					msg.setSaveType(1);

				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			// Runs on both success and failure, so the cursor is released even when a column read
			// throws.
			closeCursor(mCursor);
		}
		return msgs;
	}

	/**
	 * 获取某个会话下的消息
	 * 
	 * @param sessionId
	 * @return
	 */
	public List<Message> getMsgsBySessionId(int sessionId,String tablename) {
		// sessionId is an int, so the clause is a plain number, for example sessionId = 42.
		String where = "sessionId = " + sessionId;
		return getMsgsByWhere(where,tablename);
	}


	/**
	 * 删除某个会话下的所有内容
	 * 
	 * @param sessionId
	 */
	public void deleteMsgBySessionId(int sessionId,String tablename) {
		// Removes every message of that session from the given table and leaves the session table
		// as it is.
		sQLiteDatabase.delete(tablename, " sessionId = " + sessionId, null);
	}

	/**
	 * 删除一条消息
	 * 
	 * @param msgId
	 */
	public void deleteMsgByMsgId(long msgId,String tablename) {
		sQLiteDatabase.delete(tablename, " msgId = " + msgId, null);
	}

	/** 删除所有会话和消息 */
	public boolean deleteSessions() {
		// The three deletes commit together; if any of them throws, none takes effect and false is
		// returned.
		sQLiteDatabase.beginTransaction();
		try {
			sQLiteDatabase.delete(Session.TABLE_NAME, null, null);
			sQLiteDatabase.delete(Message.TABLE_NAME, null, null);
			sQLiteDatabase.delete(Message.ATABLE_NAME, null, null);
			sQLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			sQLiteDatabase.endTransaction();
		}
	}

	/**
	 * 获取未发送的消息
	 * 
	 * @return
	 */
	public List<Message> getMsgsNoToNet(String userId,String tableName,String sessionId) {
		String where = "";
		String[] whereArgs;
		// With sessionId null, the filter covers all sessions of the user; otherwise both user and
		// session must match, and rows already set to 1 by the update methods are excluded.
		if(sessionId!=null){
			where = "userId = ?" + " and " + "isSent = 0 and sessionId = ?";
			whereArgs = new String[] { userId, sessionId };
		}else{
			where = "userId = ?" + " and " + "isSent = 0";
			whereArgs = new String[] { userId };
		}
		
		
		return getMsgsByWhere(where,whereArgs,tableName);
	}

	/**
	 * 按分页获取获取消息
	 * 
	 * @return
	 */
	public List<Message> getLastTenMsg(int pagesize, int nowpage, String userId,String tablename) {
		// nowpage is 1-based: pagesize 10 with nowpage 2 gives offset 10 and the limit "10 , 10",
		// which selects the 11th to 20th newest rows; nowpage 1 gives offset 0.
		int fromNum = pagesize * (nowpage - 1);
		String limit = fromNum + " , " + pagesize;
		List<Message> sessions = getMsgsOrderBy(limit, userId,tablename);
		// The query returns the newest row first; reversing the list puts the page in
		// oldest-to-newest order.
		Collections.reverse(sessions);
		return sessions;
	}

	/**
	 * 按用户倒序获取消息
	 * 
	 * @return
	 */
	public List<Message> getMsgsOrderBy(String limit, String userId ,String tablename) {
		// Rows are ordered by _id, that is by insertion order, not by the time column; limit is
		// appended as given, either "count" or "offset , count".
		String sql = "select * from" + " " + tablename + " where userId = ?"
				+ " order by " + _ID + " desc limit ";
		if (limit != null && !"".equals(limit))
			sql += limit;

		Cursor mCursor = null;
		List<Message> msgs = new ArrayList<Message>();
		try {
			mCursor = sQLiteDatabase.rawQuery(sql, new String[] { userId });
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					Message msg = new Message();
					msg.setMsgId(mCursor.getLong(mCursor
							.getColumnIndex("msgId")));
					msg.setSessionId(mCursor.getInt(mCursor
							.getColumnIndex("sessionId")));
					msg.setTime(mCursor.getLong(mCursor.getColumnIndex("time")));
					msg.setMsgType(mCursor.getString(mCursor
							.getColumnIndex("msgType")));
					msg.setTitle(mCursor.getString(mCursor
							.getColumnIndex("title")));
					msg.setName(mCursor.getString(mCursor
							.getColumnIndex("name")));
					msg.setMsgContent(mCursor.getString(mCursor
							.getColumnIndex("msgContent")));// Content
					msg.setIsMe(mCursor.getInt(mCursor.getColumnIndex("isMe")));
					msg.setIsSent(mCursor.getInt(mCursor
							.getColumnIndex("isSent")));
					msg.setMediaId(mCursor.getString(mCursor
							.getColumnIndex("mediaId")));
					msg.setSaveType(1);
					msgs.add(msg);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			closeCursor(mCursor);
		}

		return msgs;
	}
	
	
}
