/*
 * Keeps a local SQLite copy of a region tree (province, city, area), of hospitals with their
 * departments, and of user messages, and converts between table rows and the domain objects. The
 * context constructor opens one writable database through the inner SQLiteOpenHelper, and every
 * method shares that single sQLiteDatabase handle until close releases it. Bulk inserts walk
 * nested lists: a province writes its cities, each city writes its areas, and each hospital writes
 * its departments, with each batch in a transaction. Query methods build a select, step a Cursor
 * row by row into new objects and close the cursor before returning. Many query methods take a raw
 * SQL where clause from the caller.
 */
package com.zalvafen.vhealth.utils.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.domain.UserMsg;
import com.zalvafen.vhealth.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDataBase {

	/**
	 * Primary key column created in every table. It is also passed to insert as the null-column
	 * hack, so an empty ContentValues still produces a valid INSERT.
	 */
	private static final String _ID = "_id";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on devices that already hold an
	 * older file.
	 */
	private static final int DB_VERSION = 4;
	public static final String DB_NAME = "EHealthDatabase.db";
	private DatabaseHelper databaseHelper = null;
	/**
	 * Shared handle used by every read and write. It stays null if the context constructor fails
	 * to open it, or if the no-argument constructor was used.
	 */
	public SQLiteDatabase sQLiteDatabase = null;

	/**
	 * Leaves both the helper and the handle null, and nothing else in this class opens the
	 * database later.
	 */
	public MyDataBase() {
	}

	public MyDataBase(Context ctx) {
		databaseHelper = new DatabaseHelper(ctx);
		// On first open, getWritableDatabase creates the file (running onCreate) or upgrades it
		// (running onUpgrade). Any exception from that is discarded and sQLiteDatabase remains
		// null.
		try {
			if (sQLiteDatabase == null) {
				sQLiteDatabase = databaseHelper.getWritableDatabase();
			}
		} catch (Exception e) {

		}
	}

	public SQLiteDatabase getsQLiteDatabase() {
		return this.sQLiteDatabase;
	}

	/**
	 * Turns a Java string into an SQL literal for concatenated where clauses. Null becomes the
	 * bare keyword NULL; any other value is single-quoted with inner quotes doubled, so 12'3
	 * becomes '12''3'. A clause such as provinceId = NULL matches no row, because SQL comparisons
	 * with NULL are never true.
	 */
	private static String quoteValue(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}

	// 向province表中插入数据
	public long insertProvince(Province pro) {
		// Maps only provinceId and provinceName. Cities attached to pro are not written here;
		// insertProvinces writes them.
		ContentValues values = new ContentValues();
		values.put("provinceId", pro.getProvinceId());
		values.put("provinceName", pro.getProvinceName());

		return insertProvince(values);
	}

	// 向province表中插入数据
	public long insertProvince(ContentValues contentValue) {
		// SQLiteDatabase.insert returns the new row id, or logs and returns -1 on an SQL error
		// instead of throwing. The batch methods' catch blocks therefore see only other kinds of
		// exception.
		return sQLiteDatabase.insert("province", _ID,
				contentValue);
	}

	public boolean insertProvinces(List<Province> models) {
		// Each province is written, then its city list through insertCitys, which opens a nested
		// transaction. On Android the inner work is committed only when this outer transaction
		// ends successfully. If any nested block ends without being marked successful, the whole
		// batch rolls back.
		sQLiteDatabase.beginTransaction();
		try {
			for (Province pro : models) {
				insertProvince(pro);
				// 同时插入省下面的城市
				List<City> citys = pro.getCities();
				if (citys != null) {
					insertCitys(citys);
				}
			}
			// Reached only when nothing threw. endTransaction in finally then commits; after a
			// caught exception this line is skipped and the batch rolls back.
			sQLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			sQLiteDatabase.endTransaction();
		}
	}

	public boolean deleteProvinces() {
		// Clears province, city and area in one transaction, so the region tree is never left half
		// deleted. The hospital, department and usermsg tables are untouched.
		sQLiteDatabase.beginTransaction();
		try {
			sQLiteDatabase.delete("province", null, null);
			sQLiteDatabase.delete("city", null, null);
			sQLiteDatabase.delete("area", null, null);
			sQLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			sQLiteDatabase.endTransaction();
		}
	}

	/**
	 * where is raw SQL appended after " where ", so callers must quote values themselves, as
	 * getProvince does with quoteValue. A null or empty where selects every province. With
	 * longSearch each province also gets its cities, but without their areas. Errors are swallowed
	 * and the provinces read so far are returned, so the list is never null.
	 */
	public List<Province> getProvincesByWhere(String where, boolean longSearch) {
		String sql = "select * from province";
		if (where != null && !"".equals(where)) {
			sql += " where " + where;
		}
		Cursor mCursor = null;
		List<Province> provinces = new ArrayList<Province>();
		try {
			mCursor = sQLiteDatabase.rawQuery(sql, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					Province province = new Province();
					// The province is added before its fields are filled, so an error partway
					// through leaves a partly set object at the end of the list.
					provinces.add(province);
					String proId = mCursor.getString(mCursor
							.getColumnIndex("provinceId"));
					province.setProvinceId(proId);
					if (longSearch) {
						// 遍历获取城市
						List<City> citys = getCitysByWhere(false, "provinceId=" + quoteValue(proId));
						province.setCities(citys);
					}
					province.setProvinceName(mCursor
							.getString(mCursor
									.getColumnIndex("provinceName")));
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return provinces;
	}

	// 获取所有的地址,完整信息
	public List<Province> getAllAddress() {
		// Always loads the full tree: provinces, then cities, then areas, with one query per
		// province and one per city. For example, 3 provinces of 10 cities each cost 1 + 3 + 30 =
		// 34 queries. Unlike getProvincesByWhere this is not wrapped in try, so a database error
		// propagates to the caller.
		String sql = "select * from province";
		Cursor mCursor = null;
		List<Province> provinces = new ArrayList<Province>();
		mCursor = sQLiteDatabase.rawQuery(sql, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			do {
				Province province = new Province();
				provinces.add(province);
				String proId = mCursor.getString(mCursor
						.getColumnIndex("provinceId"));
				province.setProvinceId(proId);

				// 遍历获取城市
				List<City> citys = getCitysByWhere(true, "provinceId=" + quoteValue(proId));
				province.setCities(citys);

				province.setProvinceName(mCursor.getString(mCursor
						.getColumnIndex("provinceName")));
			} while (mCursor.moveToNext());
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return provinces;
	}

	/**
	 * Wraps proId as a quoted literal, so proId 11 yields provinceId = '11'. A null proId yields
	 * provinceId = NULL and therefore an empty list.
	 */
	public List<Province> getProvince(String proId, boolean longSearch) {
		String where = "provinceId = " + quoteValue(proId);
		return getProvincesByWhere(where, longSearch);
	}

	/**
	 * Runs a full select only to read getCount. Returns true when the table has no rows or the
	 * cursor is null.
	 */
	public boolean isProvincesEmpty() {
		String sql = "select * from province";

		Cursor mCursor = sQLiteDatabase.rawQuery(sql, null);
		boolean empty = mCursor == null || mCursor.getCount() <= 0;
		if (mCursor != null) {
			mCursor.close();
		}
		return empty;
	}

	// 向city表中插入数据
	public long insertCity(City city) {
		ContentValues values = new ContentValues();
		values.put("cityId", city.getCityId());
		values.put("hasValidHos", city.getHasValidHos());
		values.put("cityName", city.getCityName());
		values.put("provinceId", city.getProvinceId());
		values.put("hotPriority", city.getHotPriority());
		values.put("hotStatus", city.getHotStatus());
		
		// 同时插入city下面的area数据
		List<Area> modls = city.getAreas();
		// Areas are inserted before the city row, through insertAreas and its own transaction.
		// When this runs inside insertCitys, both writes belong to the same outer transaction.
		if (modls != null && modls.size() > 0) {
			insertAreas(modls);
		}
		// Only the city's row id is returned; the results of the area inserts are not reported.
		return insertCity(values);
	}

	// 向city表中插入数据
	public long insertCity(ContentValues contentValue) {
		return sQLiteDatabase.insert("city", _ID, contentValue);
	}

	/**
	 * Null entries are skipped. An exception from any insert leaves the transaction unmarked, so
	 * every city and area row of this batch rolls back and false is returned.
	 */
	public boolean insertCitys(List<City> models) {
		sQLiteDatabase.beginTransaction();
		try {
			for (City city : models) {
				if (city != null) {
					insertCity(city);
				}
			}
			sQLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			sQLiteDatabase.endTransaction();
		}
	}

	public boolean deleteCitysByProId(String proId) {
		// A non-null proId removes only the areas and cities whose provinceId equals it, bound as
		// a parameter; null clears both tables. Areas go first, then cities, in one transaction.
		// Unlike isCitysEmpty, an empty string here is a real filter value, not "all".
		sQLiteDatabase.beginTransaction();
		try {
			if (proId != null) {
				sQLiteDatabase.delete("area", "provinceId=?", new String[] { proId });
				sQLiteDatabase.delete("city", "provinceId=?", new String[] { proId });
			} else {
				sQLiteDatabase.delete("area", null, null);
				sQLiteDatabase.delete("city", null, null);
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
	 * A null or empty proId checks the whole city table; otherwise only rows of that province
	 * count.
	 */
	public boolean isCitysEmpty(String proId) {
		String sql = "select * from city";
		String[] args = null;
		if (proId != null && proId.length() > 0) {
			sql += " where provinceId = ?";
			args = new String[] { proId };
		}
		Cursor mCursor = sQLiteDatabase.rawQuery(sql, args);
		boolean empty = mCursor == null || mCursor.getCount() <= 0;
		if (mCursor != null) {
			mCursor.close();
		}
		return empty;
	}

	/**
	 * Returns null, not an empty list, when the table has no rows.
	 */
	public List<City> getAllCitys() {
		return getCitysByWhere(false, null);
	}

	public List<City> getHotCitys() {
		// The clause carries its own order by, giving "select * from city where hotStatus=1 order
		// by hotPriority asc", so lower hotPriority values come first.
		return getCitysByWhere(false, "hotStatus=1 order by "
				+ "hotPriority asc");
	}

	public City getCityByName(String name) {
		// 名称经转义后再拼入查询条件
		List<City> citys = getCitysByWhere(false, " "
				+ "cityName like " + DatabaseUtils.sqlEscapeString("%" + name + "%") + " ");
		if (citys != null && citys.size() > 0) {
			return citys.get(0);
		} else {
			return null;
		}
	}

	public City getCityById(String id) {
		// Compares the integer cityId column to a quoted string and returns the first match, or
		// null when nothing matches.
		List<City> citys = getCitysByWhere(false, "cityId = " + quoteValue(id));
		if (citys != null && citys.size() > 0) {
			return citys.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Shared reader for city rows. where is raw SQL placed after " where "; null means no filter,
	 * but an empty string leaves a dangling where, which throws and is caught. Returns null both
	 * when nothing matches and when an error occurs, so callers must test for null rather than
	 * emptiness. With longSearch each city also gets its areas, at the cost of one extra query per
	 * city.
	 */
	public List<City> getCitysByWhere(boolean longSearch, String where) {
		String sql = "select * from city";
		if (where != null) {
			sql += " where " + where;
		}
		Cursor mCursor = null;
		List<City> citys = null;
		try {
			mCursor = sQLiteDatabase.rawQuery(sql, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				// The list is created only once a row exists, which is why an empty result comes
				// back as null.
				citys = new ArrayList<City>();
				do {
					City city = new City();
					citys.add(city);
					city.setCityId(mCursor.getInt(mCursor
							.getColumnIndex("cityId")));
					city.setHasValidHos(mCursor.getInt(mCursor
							.getColumnIndex("hasValidHos")));
					city.setCityName(mCursor.getString(mCursor
							.getColumnIndex("cityName")));
					city.setProvinceId(mCursor.getString(mCursor
							.getColumnIndex("provinceId")));
					city.setHotPriority(mCursor.getString(mCursor
							.getColumnIndex("hotPriority")));
					city.setHotStatus(mCursor.getString(mCursor
							.getColumnIndex("hotStatus")));
					// 同时获取area
					if (longSearch) {
						// Uses the cityId just read from this row, so areas are matched by cityId
						// alone.
						city.setAreas(getAreasByCityId(city.getCityId()));
					}
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return citys;
	}

	// 向area表中插入数据
	public long insertArea(Area area) {
		// provinceId is written here, and deleteCitysByProId relies on it to remove a province's
		// areas. getAreasByCityId and getAreaById do not read it back.
		ContentValues values = new ContentValues();
		values.put("areaId", area.getAreaId());
		values.put("cityId", area.getCityId());
		values.put("areaName", area.getAreaName());
		values.put("cityName", area.getCityName());
		values.put("provinceId", area.getProvinceId());
		return insertArea(values);
	}

	/**
	 * Joins the caller's transaction when reached from insertCity inside insertCitys, and commits
	 * on its own when called directly. It always returns true.
	 */
	public boolean insertAreas(List<Area> models) {
		sQLiteDatabase.beginTransaction();
		for (Area area : models) {
			insertArea(area);
		}
		sQLiteDatabase.setTransactionSuccessful();
		sQLiteDatabase.endTransaction();
		return true;
	}

	public List<Area> getAreasByCityId(int cityId) {
		// cityId is an int and is concatenated directly, so 42 gives "select * from area where
		// cityId = 42". Returns null when no area matches or on an error.
		String sql = "select * from area where "
				+ "cityId = " + cityId;
		Cursor mCursor = null;
		List<Area> modls = null;
		try {
			mCursor = sQLiteDatabase.rawQuery(sql, null);
			if (mCursor != null && mCursor.getCount() > 0) {

				modls = new ArrayList<Area>();
				mCursor.moveToFirst();
				do {
					Area model = new Area();
					model.setAreaId(mCursor.getInt(mCursor
							.getColumnIndex("areaId")));
					model.setCityId(mCursor.getInt(mCursor
							.getColumnIndex("cityId")));
					model.setAreaName(mCursor.getString(mCursor
							.getColumnIndex("areaName")));
					model.setCityName(mCursor.getString(mCursor
							.getColumnIndex("cityName")));
					modls.add(model);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return modls;
	}

	public Area getAreaById(String areaId) {
		// areaId is bound as a parameter against an integer column. All matching rows are read but
		// only the first is returned; null comes back for no match or an error.
		String sql = "select * from area where "
				+ "areaId = ?";
		Cursor mCursor = null;
		try {
			mCursor = sQLiteDatabase.rawQuery(sql, new String[] { areaId });
			if (mCursor != null && mCursor.getCount() > 0) {
				List<Area> modls = new ArrayList<Area>();
				mCursor.moveToFirst();
				do {
					Area model = new Area();
					model.setAreaId(mCursor.getInt(mCursor
							.getColumnIndex("areaId")));
					model.setCityId(mCursor.getInt(mCursor
							.getColumnIndex("cityId")));
					model.setAreaName(mCursor.getString(mCursor
							.getColumnIndex("areaName")));
					model.setCityName(mCursor.getString(mCursor
							.getColumnIndex("cityName")));
					modls.add(model);
				} while (mCursor.moveToNext());
				return modls.get(0);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	// 向area表中插入数据
	public long insertArea(ContentValues contentValue) {
		return sQLiteDatabase.insert("area", _ID, contentValue);
	}

	/**
	 * Creates the schema on first open and rebuilds part of it on a version change. It is reached
	 * only through getWritableDatabase in the context constructor.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * Creates six tables, each with its own autoincrement _id: province, city and area for the
		 * region tree, hospital and department, and usermsg. No unique constraints are declared,
		 * so inserting the same provinceId, cityId or hospitalId twice creates duplicate rows.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// 省份
			StringBuilder proSql = new StringBuilder();
			proSql.append("create table  ").append("province")
					.append("(").append(_ID).append(" integer primary key autoincrement,")
					.append("provinceId").append(" text,")
					.append("provinceName").append(" text").append(")");
			db.execSQL(proSql.toString());

			StringBuilder citySql = new StringBuilder();
			citySql.append("create table  ").append("city")
					.append("(").append(_ID).append(" integer primary key autoincrement,")
					.append("cityId").append(" integer,")
					.append("hasValidHos").append(" integer,")
					.append("provinceId").append(" text,")
					.append("hotPriority").append(" integer,")
					.append("hotStatus").append(" text,")
					.append("cityName").append(" text").append(")");
			db.execSQL(citySql.toString());

			StringBuilder areaSql = new StringBuilder();
			areaSql.append("create table ").append("area")
					.append("(").append(_ID).append(" integer primary key autoincrement,")
					.append("areaId").append(" integer,")
					.append("cityId").append(" integer,")
					.append("cityName").append(" text,")
					.append("provinceId").append(" text,")
					.append("areaName").append(" text").append(")");
			db.execSQL(areaSql.toString());

			// 医院信息
			StringBuilder hospotalSql = new StringBuilder();
			hospotalSql.append("create table ").append("hospital")
					.append("(").append(_ID).append(" integer primary key autoincrement,")
					.append("hospitalId").append(" integer,")
					.append("provinceId").append(" text,")
					.append("cityId").append(" integer,")
					.append("areaId").append(" integer,")
					.append("address").append(" text,")
					.append("fax").append(" text,")
					.append("grade").append(" text,")
					.append("hospitalName").append(" text,")
					.append("intro").append(" text,")
					.append("largePhoto").append(" text,")
					.append("letOutTime").append(" text,")
					.append("level").append(" text,")
					.append("guide").append(" text,")
					.append("logoPhoto").append(" text,")
					.append("majorDept").append(" text,")
					.append("photo").append(" text,")
					.append("telephone").append(" text,")
					.append("ticketPlace").append(" text,")
					.append("trafficGuide").append(" text,")
					.append("website").append(" text,")
					.append("zipCode").append(" text,")
					.append("isNeedCard").append(" integer,")
					.append("isSigned").append(" integer,")
					.append("letOutDay").append(" integer,")
					.append("serviceTag").append(" integer,")
					.append("status").append(" integer,")
					.append("totalDoc").append(" integer,")
					.append("isRecommend").append(" integer,")
					.append("isProLevel").append(" integer,")
					.append("isCollection").append(" integer,")
					.append("latitude").append(" text,")
					.append("longitude").append(" text,")
					.append("letouthour").append(" text,")
					.append("isTogather").append(" text,")
					.append("isUrgent").append(" text,")
					.append("hospNotice").append(" text").append(")");
			db.execSQL(hospotalSql.toString());

			// 科室信息
			StringBuilder departmentSql = new StringBuilder();
			departmentSql.append("create table ").append("department")
					.append("(").append(_ID).append(" integer primary key autoincrement,")
					.append("departmentId").append(" integer,")
					.append("hospitalId").append(" integer,")
					.append("departmentName").append(" text,")
					.append("intro").append(" text,")
					.append("provinceId").append(" text,")
					.append("clinicscope").append(" text").append(")");
			db.execSQL(departmentSql.toString());

			// 消息
			StringBuilder userMsgSql = new StringBuilder();
			userMsgSql.append("create table ").append("usermsg")
					.append("(").append(_ID).append(" integer primary key autoincrement,")
					.append("msgid").append(" text,")
					.append("msgorderid").append(" text,")
					.append("msgcontent").append(" text,")
					.append("msgtime").append(" text,")
					.append("msghasread").append(" text").append(")");
			db.execSQL(userMsgSql.toString());
		}

		/**
		 * Drops and recreates province, city, area and usermsg with the same definitions as
		 * onCreate, discarding their rows whatever oldVersion and newVersion are. The first three
		 * drops expect their tables to exist, while usermsg is dropped only if present. The
		 * hospital and department tables keep their schema and data.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table " + "province");
			db.execSQL("drop table " + "city");
			db.execSQL("drop table " + "area");
			db.execSQL("drop table if exists usermsg");

			// 省份
			StringBuilder proSql = new StringBuilder();
			proSql.append("create table  ").append("province")
					.append("(").append(_ID).append(" integer primary key autoincrement,")
					.append("provinceId").append(" text,")
					.append("provinceName").append(" text").append(")");
			db.execSQL(proSql.toString());

			StringBuilder citySql = new StringBuilder();
			citySql.append("create table  ").append("city").append("(")
					.append(_ID).append(" integer primary key autoincrement,")
					.append("cityId").append(" integer,")
					.append("hasValidHos").append(" integer,")
					.append("provinceId").append(" text,")
					.append("hotPriority").append(" integer,")
					.append("hotStatus").append(" text,")
					.append("cityName").append(" text").append(")");
			db.execSQL(citySql.toString());

			StringBuilder areaSql = new StringBuilder();
			areaSql.append("create table ").append("area").append("(")
					.append(_ID).append(" integer primary key autoincrement,")
					.append("areaId").append(" integer,")
					.append("cityId").append(" integer,")
					.append("cityName").append(" text,")
					.append("provinceId").append(" text,")
					.append("areaName").append(" text").append(")");
			db.execSQL(areaSql.toString());

			StringBuilder userMsgSql = new StringBuilder();
			userMsgSql.append("create table ").append("usermsg")
					.append("(").append(_ID).append(" integer primary key autoincrement,")
					.append("msgid").append(" text,")
					.append("msgorderid").append(" text,")
					.append("msgcontent").append(" text,")
					.append("msgtime").append(" text,")
					.append("msghasread").append(" text").append(")");
			db.execSQL(userMsgSql.toString());

		}
	}

	public long insertHospital(Hospital model) {
		// 同时插入hospital下面的department数据
		List<Department> departments = model.getDepartments();
		// Departments are written first through insertDepartments, then the hospital row. Only the
		// hospital's row id is returned. The column names here match those that
		// getHospitalsByWhere reads back.
		if (departments != null && departments.size() > 0) {
			insertDepartments(departments);
		}

		ContentValues values = new ContentValues();
		values.put("hospitalId", model.getHospitalId());
		values.put("cityId", model.getCityId());
		values.put("areaId", model.getAreaId());
		values.put("address", model.getAddress());
		values.put("fax", model.getFax());
		values.put("grade", model.getGrade());
		values.put("hospitalName", model.getHospitalName());
		values.put("intro", model.getIntro());
		values.put("largePhoto", model.getLargePhoto());
		values.put("letOutTime", model.getLetOutTime());
		values.put("level", model.getLevel());
		values.put("logoPhoto", model.getLogoPhoto());
		values.put("majorDept", model.getMajorDept());
		values.put("photo", model.getPhoto());
		values.put("telephone", model.getTelephone());
		values.put("ticketPlace", model.getTicketPlace());
		values.put("trafficGuide", model.getTrafficGuide());
		values.put("website", model.getWebsite());
		values.put("zipCode", model.getZipCode());
		values.put("fax", model.getFax());
		values.put("isRecommend", model.getIsRecommend());
		values.put("letOutDay", model.getLetOutDay());
		values.put("isProLevel", model.getIsProLevel());
		values.put("isNeedCard", model.getIsNeedCard());
		values.put("isSigned", model.getIsSigned());
		values.put("serviceTag", model.getServiceTag());
		values.put("status", model.getStatus());
		values.put("totalDoc", model.getTotalDoc());
		values.put("latitude", model.getLatitude());
		values.put("longitude", model.getLongitude());
		values.put("hospNotice", model.getHospNotice());
		values.put("guide", model.getGuide());
		values.put("letouthour", model.getLetOutHour());
		values.put("isTogather", model.getIsTogather());
		values.put("isUrgent", model.getIsUrgent());
		values.put("provinceId", model.getProvinceId());
		return insertHospital(values);
	}

	public long insertHospital(ContentValues contentValue) {
		return sQLiteDatabase.insert("hospital", _ID, contentValue);
	}

	/**
	 * An exception from any hospital is logged, and the whole batch, hospitals and their
	 * departments, rolls back with false returned.
	 */
	public boolean insertHospitals(List<Hospital> models) {
		sQLiteDatabase.beginTransaction();
		try {
			for (Hospital model : models) {
				insertHospital(model);
			}
			sQLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			LogUtils.i("批量插入医院失败");
			return false;
		} finally {
			sQLiteDatabase.endTransaction();
		}
	}

	public boolean deleteHospitalsByProId(String proId) {
		// A null proId empties both tables; otherwise only rows of that province are removed.
		// Departments match on their own provinceId column, which insertDepartment fills from
		// Department.getProvinceId, not from the parent hospital.
		sQLiteDatabase.beginTransaction();
		try {
			if (proId != null) {
				sQLiteDatabase.delete("department",
						"provinceId=?", new String[] { proId });
				sQLiteDatabase.delete("hospital",
						"provinceId=?", new String[] { proId });
			} else {
				sQLiteDatabase.delete("department", null, null);
				sQLiteDatabase.delete("hospital", null, null);
			}
			sQLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			sQLiteDatabase.endTransaction();
		}
	}

	public List<Hospital> getHospitalsByCityId(int id, int isUrgentOrTogether) {
		// Flag 1 adds isUrgent = '1', flag 2 adds isTogather = '1', and any other value adds no
		// filter. For example, id 7 with flag 2 gives cityId = 7 and isTogather = '1'.
		String where = "cityId = " + id;
		switch (isUrgentOrTogether) {
			case 1:
				where = where + " and isUrgent = " + "\'1\'";
				break;
			case 2:
				where = where + " and isTogather = " + "\'1\'";
				break;
		}
		return getHospitalsByWhere(where);
	}

	public List<Hospital> getHospitalsByAreaId(int id, String proId, String cityId, int isUrgentOrTogether) {
		String where = "";
		// When id is 9999, the area filter is replaced by isProLevel = 1 plus quoted provinceId
		// and cityId, so proId and cityId are used only in that case. Any other id filters by
		// areaId alone. The same urgent/together flag as in getHospitalsByCityId is then appended.
		if (id == 9999) {
			where = "isProLevel = 1 and provinceId="
					+ quoteValue(proId) + " and cityId=" + quoteValue(cityId);
		} else {
			where = "areaId = " + id;
		}
		switch (isUrgentOrTogether) {
			case 1:
				where = where + " and isUrgent = " + "\'1\'";
				break;
			case 2:
				where = where + " and isTogather = " + "\'1\'";
				break;
		}
		return getHospitalsByWhere(where);
	}

	/**
	 * Returns the first hospital with that id, or null when the list is empty.
	 */
	public Hospital getHospitalsByHospitalId(int id) {
		String where = "hospitalId = " + id;
		List<Hospital> hospitals = getHospitalsByWhere(where);
		if (hospitals != null && hospitals.size() > 0) {
			return hospitals.get(0);
		} else {
			return null;
		}
	}

	/**
	 * A null or empty proId checks the whole hospital table; otherwise only that province's rows
	 * count.
	 */
	public boolean isHospitalsEmpty(String proId) {
		String sql = "select * from hospital";
		String[] args = null;
		if (proId != null && proId.length() > 0) {
			sql += " where provinceId = ?";
			args = new String[] { proId };
		}
		Cursor mCursor = sQLiteDatabase.rawQuery(sql, args);
		boolean empty = mCursor == null || mCursor.getCount() <= 0;
		if (mCursor != null) {
			mCursor.close();
		}
		return empty;
	}

	public boolean isDataLost(String proId) {
		// True when the hospital table or the city table has no rows for proId (the whole table
		// for a null or empty proId). The city check is skipped once hospitals are already found
		// empty.
		if (isHospitalsEmpty(proId) || isCitysEmpty(proId)) {
			return true;
		}
		return false;
	}

	/**
	 * where is raw SQL; null or empty selects all hospitals. Always returns a list: empty when
	 * nothing matches, or holding the rows read so far when an error is swallowed. Integer columns
	 * such as cityId, status and totalDoc are read with getInt and turned into strings, so a
	 * stored 12 becomes "12".
	 */
	public List<Hospital> getHospitalsByWhere(String where) {
		String sql = "select * from hospital";
		if (where != null && where.length() > 0) {
			sql += " where " + where;
		}
		Cursor mCursor = null;
		List<Hospital> modls = new ArrayList<Hospital>();
		try {
			mCursor = sQLiteDatabase.rawQuery(sql, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					Hospital model = new Hospital();
					modls.add(model);
					model.setHospitalId(mCursor.getInt(mCursor
							.getColumnIndex("hospitalId")));
					model.setCityId(String.valueOf(mCursor.getInt(mCursor
							.getColumnIndex("cityId"))));
					model.setAreaId(String.valueOf(mCursor.getInt(mCursor
							.getColumnIndex("areaId"))));
					// String.valueOf on the address turns a null column into the text "null"
					// rather than null.
					model.setAddress(String.valueOf(mCursor.getString(mCursor
							.getColumnIndex("address"))));
					model.setFax(mCursor.getString(mCursor
							.getColumnIndex("fax")));
					model.setGrade(mCursor.getString(mCursor
							.getColumnIndex("grade")));
					model.setHospitalName(mCursor.getString(mCursor
							.getColumnIndex("hospitalName")));
					model.setIntro(mCursor.getString(mCursor
							.getColumnIndex("intro")));
					model.setLargePhoto(mCursor.getString(mCursor
							.getColumnIndex("largePhoto")));
					model.setLetOutTime(mCursor.getString(mCursor
							.getColumnIndex("letOutTime")));
					model.setLevel(mCursor.getString(mCursor
							.getColumnIndex("level")));
					model.setLogoPhoto(mCursor.getString(mCursor
							.getColumnIndex("logoPhoto")));
					model.setMajorDept(mCursor.getString(mCursor
							.getColumnIndex("majorDept")));
					model.setPhoto(mCursor.getString(mCursor
							.getColumnIndex("photo")));
					model.setTelephone(mCursor.getString(mCursor
							.getColumnIndex("telephone")));
					model.setTicketPlace(mCursor.getString(mCursor
							.getColumnIndex("ticketPlace")));
					model.setTrafficGuide(mCursor.getString(mCursor
							.getColumnIndex("trafficGuide")));
					model.setWebsite(mCursor.getString(mCursor
							.getColumnIndex("website")));
					model.setZipCode(mCursor.getString(mCursor
							.getColumnIndex("zipCode")));
					model.setLetOutDay(String.valueOf(mCursor.getInt(mCursor
							.getColumnIndex("letOutDay"))));
					model.setIsProLevel(String.valueOf(mCursor.getInt(mCursor
							.getColumnIndex("isProLevel"))));
					model.setIsRecommend(String.valueOf(mCursor.getInt(mCursor
							.getColumnIndex("isRecommend"))));
					model.setIsNeedCard(String.valueOf(mCursor.getInt(mCursor
							.getColumnIndex("isNeedCard"))));
					model.setIsSigned(String.valueOf(mCursor.getInt(mCursor
							.getColumnIndex("isSigned"))));
					// serviceTag is declared integer in the table but is read as a string here,
					// unlike the other integer flags.
					model.setServiceTag(mCursor.getString(mCursor
							.getColumnIndex("serviceTag")));
					model.setStatus(String.valueOf(mCursor.getInt(mCursor
							.getColumnIndex("status"))));
					model.setTotalDoc(String.valueOf(mCursor.getInt(mCursor
							.getColumnIndex("totalDoc"))));
					model.setLatitude(mCursor.getString(mCursor
							.getColumnIndex("latitude")));
					model.setLongitude(mCursor.getString(mCursor
							.getColumnIndex("longitude")));
					model.setHospNotice(mCursor.getString(mCursor
							.getColumnIndex("hospNotice")));
					model.setGuide(mCursor.getString(mCursor
							.getColumnIndex("guide")));
					model.setLetOutHour(mCursor.getString(mCursor
							.getColumnIndex("letouthour")));
					model.setProvinceId(mCursor.getString(mCursor
							.getColumnIndex("provinceId")));
					model.setIsTogather(mCursor.getString(mCursor
							.getColumnIndex("isTogather")));
					model.setIsUrgent(mCursor.getString(mCursor
							.getColumnIndex("isUrgent")));

				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return modls;
	}

	public long insertDepartment(Department model) {
		// Stores only the department id, hospital id, name and province id; the intro and
		// clinicscope columns are never filled here.
		ContentValues values = new ContentValues();
		values.put("departmentId", model.getDepartmentId());
		values.put("hospitalId", model.getHospitalId());
		values.put("departmentName", model.getDepartmentName());
		values.put("provinceId", model.getProvinceId());
		return insertDepartment(values);
	}

	public long insertDepartment(ContentValues contentValue) {
		return sQLiteDatabase.insert("department", _ID, contentValue);
	}

	/**
	 * Joins the caller's transaction when reached from insertHospital inside insertHospitals, and
	 * commits on its own when called directly. It always returns true.
	 */
	public boolean insertDepartments(List<Department> models) {
		sQLiteDatabase.beginTransaction();
		for (Department model : models) {
			insertDepartment(model);
		}
		sQLiteDatabase.setTransactionSuccessful();
		sQLiteDatabase.endTransaction();
		return true;
	}

	public List<Department> getDepartmentsByWhere(String where) {
		// where is always appended after " where ", so it must be a real condition. A null where
		// gives the clause "where null", which matches nothing. Returns null when nothing matches
		// or on an error, and provinceId, intro and clinicscope are not read back.
		String sql = "select * from department where " + where;
		Cursor mCursor = null;
		List<Department> modls = null;
		try {
			mCursor = sQLiteDatabase.rawQuery(sql, null);
			if (mCursor != null && mCursor.getCount() > 0) {

				modls = new ArrayList<Department>();
				mCursor.moveToFirst();
				do {
					Department model = new Department();
					model.setDepartmentId(mCursor.getInt(mCursor
							.getColumnIndex("departmentId")));
					model.setHospitalId(mCursor.getInt(mCursor
							.getColumnIndex("hospitalId")));
					model.setDepartmentName(mCursor.getString(mCursor
							.getColumnIndex("departmentName")));
					modls.add(model);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return modls;
	}

	/**
	 * Returns null, not an empty list, when the hospital has no departments.
	 */
	public List<Department> getDepartmentsByHospitalId(int id) {
		String where = "hospitalId = " + id;
		return getDepartmentsByWhere(where);
	}

	/**
	 * Returns the first department with that id, or null when none matches.
	 */
	public Department getDepartmentsByDepartmentId(int id) {
		String where = "departmentId = " + id;
		List<Department> hospitals = getDepartmentsByWhere(where);
		if (hospitals != null && hospitals.size() > 0) {
			return hospitals.get(0);
		} else {
			return null;
		}
	}


	public long insertMsg(UserMsg msg) {
		// msghasread is stored as given. getUnReadCounts treats the text '0' as unread, and
		// updateMsgByMsgOrderId writes '1' for read.
		ContentValues values = new ContentValues();
		values.put("msgid", msg.getMsgid());
		values.put("msgorderid", msg.getMsgorderid());
		values.put("msgcontent", msg.getMsgcontent());
		values.put("msgtime", msg.getMsgtime());
		values.put("msghasread", msg.getMsghasread());

		return sQLiteDatabase.insert("usermsg", _ID, values);
	}

	public boolean insertMsgs(List<UserMsg> usermsgs) {

		// All messages are inserted in one transaction. An exception rolls every one of them back
		// and returns false.
		sQLiteDatabase.beginTransaction();

		try {
			for (UserMsg msg : usermsgs) {
				insertMsg(msg);
			}
			sQLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			return false;

		} finally {

			sQLiteDatabase.endTransaction();
		}
	}

	public void updateMsgByMsgOrderId(String msgorderid) {

		// Marks every message of that order as read, not a single message. The number of updated
		// rows is not returned.
		ContentValues values = new ContentValues();
		values.put("msghasread", "1");
		sQLiteDatabase.update("usermsg", values, "msgorderid = ?",
				new String[] { String.valueOf(msgorderid) });
	}

	public Integer getCounts() {
		// count(1) always yields exactly one row, so moveToFirst succeeds and an empty table gives
		// 0.
		String sql = "select count(1) from usermsg ";
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		Integer count = cursor.getInt(0);
		if (cursor != null) {
			cursor.close();
		}

		return count;
	}

	public Integer getUnReadCounts() {
		// Counts only rows whose msghasread is the text '0'; rows holding '1' or any other value
		// are not counted.
		String sql = "select count(1) from usermsg where msghasread = '0' ";
		Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		Integer count = cursor.getInt(0);
		if (cursor != null) {
			cursor.close();
		}

		return count;

	}

	public List<UserMsg> getNewestMsgByOrderId() {
		// 每个订单只取最新的一条消息，按时间倒序
		String sql = "select * from usermsg " +
				"a where not exists(select 1 from usermsg"
				+ " where msgorderid=" + "a.msgorderid" + " and " +
				"msgtime>a.msgtime) order by msgtime desc";

		Cursor mCursor = null;
		List<UserMsg> modls = new ArrayList<UserMsg>();

		try {
			mCursor = sQLiteDatabase.rawQuery(sql, null);
			if (mCursor != null && mCursor.getCount() > 0) {

				mCursor.moveToFirst();
				do {
					UserMsg model = new UserMsg();
					modls.add(model);
					// Every message starts unchecked; checked is not a stored column.
					model.setChecked(false);
					model.setMsgcontent(mCursor.getString(mCursor
							.getColumnIndex("msgcontent")));
					model.setMsghasread(mCursor.getString(mCursor
							.getColumnIndex("msghasread")));
					model.setMsgid((mCursor.getString(mCursor
							.getColumnIndex("msgid"))));
					model.setMsgorderid(mCursor.getString(mCursor
							.getColumnIndex("msgorderid")));
					model.setMsgtime(mCursor.getLong(mCursor
							.getColumnIndex("msgtime")));

				} while (mCursor.moveToNext());

			}
		} catch (Exception e) {

		} finally {

			if (mCursor != null) {
				mCursor.close();
			}
		}
		return modls;
	}

	public List<UserMsg> getMsgsByOrderId(String msgorderid) {
		// Returns all messages of one order, newest first, with the order id bound as a parameter.
		// The result is an empty list when there are none or on an error.
		String sql = "select * from usermsg " +
				"where msgorderid = ? order by "
				+ "msgtime desc";
		Cursor mCursor = null;
		List<UserMsg> modls = new ArrayList<UserMsg>();

		try {
			mCursor = sQLiteDatabase.rawQuery(sql, new String[] { msgorderid });
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					UserMsg model = new UserMsg();
					modls.add(model);
					model.setChecked(false);
					model.setMsgcontent(mCursor.getString(mCursor
							.getColumnIndex("msgcontent")));
					model.setMsghasread(mCursor.getString(mCursor
							.getColumnIndex("msghasread")));
					model.setMsgid((mCursor.getString(mCursor
							.getColumnIndex("msgid"))));
					model.setMsgorderid(mCursor.getString(mCursor
							.getColumnIndex("msgorderid")));
					model.setMsgtime(mCursor.getLong(mCursor
							.getColumnIndex("msgtime")));

				} while (mCursor.moveToNext());

			}
		} catch (Exception e) {

		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return modls;
	}


	public boolean deleteSessions(List<UserMsg> delList) {

		// Deletes every message of each order in delList inside one transaction. Returns true only
		// when the loop finishes; otherwise the deletions roll back and false is returned. An
		// empty list deletes nothing and returns true.
		sQLiteDatabase.beginTransaction();
		try {
			for (int i = 0; i < delList.size(); i++) {
				sQLiteDatabase.delete("usermsg", "msgorderid = ?",
						new String[] { String.valueOf(delList.get(i).getMsgorderid()) });
			}
			sQLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (Exception e) {

		} finally {
			sQLiteDatabase.endTransaction();
		}
		return false;
	}



	public boolean deleteAllData() {
		// Clears areas and cities first, then hospitals and departments. && skips the second step
		// when the first returns false. Provinces and messages remain.
		return deleteCitysByProId(null) && deleteHospitalsByProId(null);
	}

	public boolean deleteDataByProId(String proId) {
		// The same two steps, limited to rows whose provinceId equals proId. A null proId behaves
		// like deleteAllData.
		return deleteCitysByProId(proId) && deleteHospitalsByProId(proId);
	}

	public void close() {
		// Closes the shared handle, then the helper, and prints any error instead of throwing.
		// Only the constructor opens the database, so this instance stays closed afterwards.
		try {
			sQLiteDatabase.close();
			databaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isOpen() {
		// Reports whether the shared handle is still open; it is false after close.
		return sQLiteDatabase.isOpen();
	}

}
