/*
 * Saves and loads the province, city and area tables as one shared instance. saveRegions writes a
 * province list with its nested cities and areas in a single transaction, clearRegions empties
 * those tables, and the query methods rebuild Province, City and Area objects from cursor rows,
 * optionally filling child lists. Every call opens a writable database through a new
 * DatabaseHelper and closes it in finally; most database methods are synchronized on the instance,
 * so nested province-to-city-to-area loading reenters the same lock.
 */
package com.zalvafen.vhealth.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域数据库操作类。有关region的数据库操作请到这个类中来实现
 */
@SuppressWarnings("unchecked")
public class RegionDao {
    private static RegionDao instance;

    private RegionDao() {
    }

    /**
     * The class lock is taken only while instance is null, and the second check stops two threads
     * that both saw null from each creating one.
     */
    public static RegionDao getInstance() {

        if (instance == null) {
            synchronized (RegionDao.class) {
                if (instance == null) {
                    instance = new RegionDao();
                }
            }
        }

        return instance;
    }

    @NonNull
    private ContentValues provinceToValues(@NonNull Province province) {
        ContentValues values = new ContentValues();
        values.put("provinceId", province.getProvinceId());
        values.put("provinceName", province.getProvinceName());
        return values;
    }

    /**
     * Rows go in parent first: each province, then its non-null cities, then each city's areas;
     * null city lists and null or empty area lists are skipped. Rows are appended, so saving twice
     * without clearRegions duplicates them. An exception in the loop skips
     * setTransactionSuccessful, so endTransaction rolls back every row of this call and false is
     * returned.
     */
    public synchronized boolean saveRegions(List<Province> provinces) {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            for (Province province : provinces) {
                db.insert("province", BaseColumns._ID, provinceToValues(province));

                List<City> cities = province.getCities();

                if (cities != null) {
                    for (City city : cities) {
                        if(city!=null){
                            db.insert("city", BaseColumns._ID, cityToValues(city));

                            List<Area> areas = city.getAreas();
                            if (areas != null && areas.size() > 0) {
                                for (Area area : areas) {
                                    db.insert("area", BaseColumns._ID, areaToValues(area));
                                }
                            }
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                // Commits only if setTransactionSuccessful ran; a failure here is printed, and the
                // inner finally still closes the database.
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }

        return true;
    }

    /**
     * Empties only the three region tables; hospital, department and usermsg keep their rows.
     */
    public synchronized boolean clearRegions() {
        SQLiteDatabase db = openDatabase();
        db.beginTransaction();
        try {
            db.delete("province", null, null);
            db.delete("city", null, null);
            db.delete("area", null, null);
        } catch (Exception e) {
            return false;
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            closeDatabase(db);
        }
        return true;
    }

    /**
     * where goes verbatim after "where"; null or empty selects every row. With isFill, cities come
     * from queryCities(false, ...), so they carry no areas, and a province with no cities gets
     * null rather than an empty list.
     */
    public synchronized List<Province> queryProvinces(String where, boolean isFill) {
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        List<Province> provinces = new ArrayList<>();
        try {
            String query = String.format("select * from %s", "province");
            if (where != null && !"".equals(where)) {
                query = String.format("select * from %s where %s", "province", where);
            }
            c = db.rawQuery(query, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    // Added before its fields are read, so an exception mid-row leaves this
                    // province in the result partly filled, along with rows read earlier.
                    Province province = new Province();
                    provinces.add(province);
                    String provinceId = c.getString(c.getColumnIndex("provinceId"));
                    province.setProvinceId(provinceId);

                    if (isFill) {
                        List<City> cities = queryCities(false, "provinceId" + "=?", new String[]{provinceId});
                        province.setCities(cities);
                    }
                    province.setProvinceName(c.getString(c.getColumnIndex("provinceName")));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            closeDatabase(db);
        }

        return provinces;
    }

    /**
     * If the query throws, isEmpty keeps its initial false, so an error reads as non-empty.
     */
    public synchronized boolean isProvinceEmpty() {
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        boolean isEmpty = false;
        try {
            String query = String.format("select * from %s", "province");
            c = db.rawQuery(query, null);
            if (c != null) {
                isEmpty = c.getCount() > 0 ? false : true;
            } else {
                isEmpty = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            closeDatabase(db);
        }

        return isEmpty;
    }

    private ContentValues cityToValues(City city) {
        ContentValues values = new ContentValues();
        values.put("cityId", city.getCityId());
        values.put("hasValidHos", city.getHasValidHos());
        values.put("famousStatus", city.getFamousStatus());
        values.put("cityName", city.getCityName());
        values.put("provinceId", city.getProvinceId());
        values.put("hotPriority", city.getHotPriority());
        values.put("hotStatus", city.getHotStatus());

        return values;
    }

    /**
     * Every stored city, without areas; null when there is none.
     */
    public List<City> getAllCities() {
        return queryCities(false, null);
    }

    public List<City> getHotCities() {
        // The ordering rides inside the where string, giving select * from city where hotStatus=1
        // order by hotPriority asc.
        return queryCities(false, "hotStatus" + "=1 order by " + "hotPriority" + " asc");
    }

    /**
     * Substring match; the first row in table order wins. sqlEscapeString quotes the pattern and
     * doubles single quotes, so O'x becomes '%O''x%'. A null name becomes the pattern %null%
     * through string concatenation.
     */
    public City findCityByName(String cityName) {
        List<City> cities = queryCities(false, " " + "cityName" + " like "
                + DatabaseUtils.sqlEscapeString("%" + cityName + "%") + " ");

        if (cities != null && cities.size() > 0) {
            return cities.get(0);
        }

        return null;
    }

    public City findCityById(String cityId) {
        // Bound as text; the integer affinity of cityId converts "12" to 12 before comparing.
        List<City> cities = queryCities(false, "cityId" + " = ?", new String[]{cityId});

        if (cities != null && cities.size() > 0) {
            return cities.get(0);
        }

        return null;
    }

    /**
     * Returns only id and name, no cities, taking the id from the argument; null when nothing
     * matches or the query throws.
     */
    public Province findProvinceById(String provinceId) {
        String sql = String.format("select * from %s where %s=?", "province", "provinceId");

        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        Province result = null;
        try {
            c = db.rawQuery(sql, new String[]{provinceId});
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                Province province = new Province();
                province.setProvinceId(provinceId);
                province.setProvinceName(c.getString(c.getColumnIndex("provinceName")));
                result = province;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            closeDatabase(db);
        }

        return result;
    }

    private synchronized List<City> queryCities(boolean isFill, String where) {
        return queryCities(isFill, where, null);
    }

    /**
     * Returns null, not an empty list, when no row matches or the query throws, so callers must
     * check for null. The return inside try still runs finally, closing cursor and database. With
     * isFill, each city runs its own area query, opening one more database per city.
     */
    private synchronized List<City> queryCities(boolean isFill, String where, String[] whereArgs) {
        String query = "select * from " + "city";
        if (where != null) {
            query = "select * from " + "city" + " where " + where;
        }
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        List<City> cities;
        try {
            c = db.rawQuery(query, whereArgs);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                cities = new ArrayList<>();

                do {
                    City city = new City();
                    cities.add(city);
                    city.setCityId(c.getInt(c.getColumnIndex("cityId")));
                    city.setHasValidHos(c.getInt(c.getColumnIndex("hasValidHos")));
                    city.setFamousStatus(c.getString(c.getColumnIndex("famousStatus")));
                    city.setCityName(c.getString(c.getColumnIndex("cityName")));
                    city.setProvinceId(c.getString(c.getColumnIndex("provinceId")));
                    city.setHotPriority(c.getString(c.getColumnIndex("hotPriority")));
                    city.setHotStatus(c.getString(c.getColumnIndex("hotStatus")));

                    if (isFill) {
                        List<Area> areas = queryAreasByCity(city.getCityId());
                        city.setAreas(areas);
                    }
                } while (c.moveToNext());

                return cities;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            closeDatabase(db);
        }

        return null;
    }

    /**
     * queryAreasByCity never reads provinceId back, so loaded areas do not get it from this class.
     */
    private ContentValues areaToValues(Area area) {
        ContentValues values = new ContentValues();
        values.put("areaId", area.getAreaId());
        values.put("cityId", area.getCityId());
        values.put("areaName", area.getAreaName());
        values.put("cityName", area.getCityName());
        values.put("provinceId", area.getProvinceId());

        return values;
    }

    private synchronized List<Area> queryAreasByCity(int cityId) {
        // cityId is an int appended as a literal: 101 gives select * from area where cityId = 101.
        String query = "select * from " + "area" + " where " + "cityId" + " = " + cityId;
        SQLiteDatabase db = openDatabase();

        Cursor c = null;
        List result;
        try {
            c = db.rawQuery(query, null);

            if (c != null && c.getCount() > 0) {
                result = new ArrayList();
                c.moveToFirst();
                do {
                    Area area = new Area();
                    area.setAreaId(c.getInt(c.getColumnIndex("areaId")));
                    area.setCityId(c.getInt(c.getColumnIndex("cityId")));
                    area.setAreaName(c.getString(c.getColumnIndex("areaName")));
                    area.setCityName(c.getString(c.getColumnIndex("cityName")));

                    result.add(area);
                } while (c.moveToNext());

                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            closeDatabase(db);
        }
        return null;
    }

    /**
     * A new helper per call; on a fresh install or after a VERSION rise, getWritableDatabase runs
     * onCreate or onUpgrade before returning.
     */
    private synchronized SQLiteDatabase openDatabase() {
        DatabaseHelper helper = new DatabaseHelper(YjkApplication.getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        return db;
    }

    private synchronized void closeDatabase(SQLiteDatabase db) {
        if (db != null)
            db.close();
    }
}
