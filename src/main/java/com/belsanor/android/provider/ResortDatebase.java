/*
 * Local SQLite store for a resort catalogue: regions, areas, a region-to-area mapping, a
 * single-row data version counter and a list of favorite resorts with a per-resort check flag. The
 * helper creates all five tables on first open and seeds the version table with one "0" row.
 * Opening a database older than schema 3 adds the newer favorite columns in place, and if that
 * throws it drops and recreates every table. Most public methods open a handle through the helper,
 * run one query or write, and close it before returning. Areas are tied to regions only through
 * mapping rows, which getAreaListByRegionId follows by hand with one extra query per mapping.
 */
package com.belsanor.android.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.belsanor.android.dao.Area;
import com.belsanor.android.dao.Mapping;
import com.belsanor.android.dao.Region;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ResortDatebase extends SQLiteOpenHelper {
	/**
	 * Schema version handed to SQLiteOpenHelper; when it is higher than the number stored in the
	 * database file, the framework calls onUpgrade with the old number on the next open.
	 */
	private static final int VERSION = 3;
	private static final String DATABASE_NAME = "resort";

	/**
	 * Inside this class an unqualified VERSION means the int schema constant, so the version table
	 * name must be written as Tables.VERSION.
	 */
	public interface Tables {
		String REGION = "region";
		String AREA = "area";
		String MAPPING = "mapping";
		String VERSION = "version";
		String FAVORITE = "favorite";
	}

	/**
	 * ID reuses BaseColumns._ID, so each AUTOINCREMENT key column is named "_id".
	 */
	public interface RegionColumns {
		String ID = BaseColumns._ID;
		String NAME = "name";
		String REGION_CODE = "region_code";
	}

	public interface AreaColumns {
		String ID = BaseColumns._ID;
		String NAME = "name";
		String AREA_CODE = "area_code";
	}

	/**
	 * Both ids are declared STRING and are matched as strings in getAreaListByRegionId, which
	 * parses AREA_ID back to an int.
	 */
	public interface MappingColumns {
		String ID = BaseColumns._ID;
		String REGION_ID = "region_id";
		String AREA_ID = "area_id";
	}

	/**
	 * The data version is kept as text and parsed with Integer.parseInt in getLocalVersion.
	 */
	public interface VersionColumns {
		String VERSION_NUM = "version_num";
	}

	public interface FavoriteColumns {
		String ID = BaseColumns._ID;
		String LONGITUDE = "longitude";
		String LATITUDE = "latitude";
		String COUNTRY = "country";
		String CITY = "city";
		/**
		 * The column is named "image_bytes", but addFavorite stores the first thumbnail's URL
		 * string in it and getFavorites reads it back into setUrl.
		 */
		String FIRST_IMAGE_URL = "image_bytes";
		String RESORT_CODE = "resort_code";
		String RESORT_NAME = "resort_name";

		/**
		 * These four columns are the ones upgradeToVersion3 adds; the three flags are stored as 1
		 * or 0.
		 */
		String TIER = "tier";
		String GOLF = "golf";
		String CHECK_STATE = "check_state";
		String ALLINCLUSIVE = "allInclusive";

	}

	private static final String TAG = ResortDatebase.class.getSimpleName();

	/**
	 * A null factory means the default cursor factory; nothing is opened or created until
	 * getReadableDatabase or getWritableDatabase is first called.
	 */
	public ResortDatebase(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + Tables.REGION + " ("
				+ RegionColumns.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ RegionColumns.NAME + " STRING" + " NOT NULL, "
				+ RegionColumns.REGION_CODE + " STRING" + " NOT NULL "
				+ ")");

		db.execSQL("CREATE TABLE " + Tables.AREA + " ("
				+ AreaColumns.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + AreaColumns.NAME
				+ " STRING" + " NOT NULL, " + AreaColumns.AREA_CODE + " STRING" + " NOT NULL "
				+ ")");

		db.execSQL("CREATE TABLE " + Tables.MAPPING + " ("
				+ MappingColumns.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MappingColumns.REGION_ID + " STRING" + " NOT NULL, "
				+ MappingColumns.AREA_ID + " STRING" + " NOT NULL "
				+ ")");

		db.execSQL("CREATE TABLE " + Tables.VERSION + " ("
				+ VersionColumns.VERSION_NUM + " STRING" + " NOT NULL "
				+ ")");

		db.execSQL("CREATE TABLE " + Tables.FAVORITE + " ("
				+ FavoriteColumns.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + FavoriteColumns.LONGITUDE
				+ " STRING" + " NOT NULL, " + FavoriteColumns.LATITUDE + " STRING" + " NOT NULL, " + FavoriteColumns.COUNTRY
				+ " STRING" + " NOT NULL, " + FavoriteColumns.CITY + " STRING" + " NOT NULL, " + FavoriteColumns.FIRST_IMAGE_URL
				+ " STRING" + " NOT NULL, " + FavoriteColumns.RESORT_CODE + " STRING" + " NOT NULL, "+ FavoriteColumns.TIER + " STRING" + " NOT NULL, "
				+ FavoriteColumns.GOLF + " LONG" + " NOT NULL, " + FavoriteColumns.CHECK_STATE + " LONG" + " NOT NULL,"+ FavoriteColumns.ALLINCLUSIVE
				+ " LONG" + " NOT NULL, "+ FavoriteColumns.RESORT_NAME + " STRING" + " NOT NULL " + ")");

		// Seeds the one version row: updateVersion updates with no WHERE clause and
		// getLocalVersion reads the first row, so both depend on exactly this row existing.
		ContentValues cv = new ContentValues();
		cv.put(VersionColumns.VERSION_NUM, "0");
		db.insert(Tables.VERSION, null, cv);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Old versions 1 and 2 both take the same path, because upgradeToVersion3 adds only the
		// columns the favorite table lacks.
		if (oldVersion < 3) {
			// If adding a column fails, every table is dropped and recreated, which discards all
			// catalogue data and favorites and resets the version row to "0"; a failure during
			// that rebuild is only printed.
			try {
				upgradeToVersion3(db);
			} catch (SQLiteException e) {
				Log.e(TAG, "onUpgrade: SQLiteException, recreating db. ", e);
				Log.e(TAG, "(oldVersion was " + oldVersion + ")");
				try {
					dropTables(db);
					onCreate(db);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * IF EXISTS keeps the drop from throwing when a table was never created, for example after a
	 * partly failed earlier open.
	 */
	private void dropTables(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS " + Tables.AREA + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Tables.FAVORITE + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Tables.MAPPING + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Tables.REGION + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Tables.VERSION + ";");
	}

	/**
	 * SQL statements for the upgrade from VERSION=1 to VERSION=2
	 */
	private void upgradeToVersion2(SQLiteDatabase db){
		// The favorite table is dropped before being recreated with the full current column set,
		// so any existing favorite rows are lost.
		db.execSQL("DROP TABLE IF EXISTS " + Tables.FAVORITE + ";");
		db.execSQL("CREATE TABLE " + Tables.FAVORITE + " ("
				+ FavoriteColumns.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + FavoriteColumns.LONGITUDE
				+ " STRING" + " NOT NULL, " + FavoriteColumns.LATITUDE + " STRING" + " NOT NULL, " + FavoriteColumns.COUNTRY
				+ " STRING" + " NOT NULL, " + FavoriteColumns.CITY + " STRING" + " NOT NULL, " + FavoriteColumns.FIRST_IMAGE_URL
				+ " STRING" + " NOT NULL, " + FavoriteColumns.RESORT_CODE + " STRING" + " NOT NULL, "+ FavoriteColumns.TIER + " STRING" + " NOT NULL, "
				+ FavoriteColumns.GOLF + " LONG" + " NOT NULL, " + FavoriteColumns.CHECK_STATE + " LONG" + " NOT NULL,"+ FavoriteColumns.ALLINCLUSIVE
				+ " LONG" + " NOT NULL, "+ FavoriteColumns.RESORT_NAME + " STRING" + " NOT NULL " + ")");
	}

	/**
	 * SQL statements for the upgrade from VERSION=2 to VERSION=3 keeping the existing data.
	 */
	private void upgradeToVersion3(SQLiteDatabase db){

		// add the new columns
		if (!hasColumn(db, Tables.FAVORITE, FavoriteColumns.TIER))
			db.execSQL("ALTER TABLE " + Tables.FAVORITE + " ADD " + FavoriteColumns.TIER + " STRING ;");
		// Each column is added only when missing, so this is safe to run on a table that already
		// has some of them. The flag columns default to 0, so existing rows read back as false,
		// while TIER has no default and existing rows get NULL.
		if (!hasColumn(db, Tables.FAVORITE, FavoriteColumns.GOLF))
			db.execSQL("ALTER TABLE " + Tables.FAVORITE + " ADD " + FavoriteColumns.GOLF + " LONG default 0;");
		if (!hasColumn(db, Tables.FAVORITE, FavoriteColumns.CHECK_STATE))
			db.execSQL("ALTER TABLE " + Tables.FAVORITE + " ADD " + FavoriteColumns.CHECK_STATE + " LONG default 0;");
		if (!hasColumn(db, Tables.FAVORITE, FavoriteColumns.ALLINCLUSIVE))
			db.execSQL("ALTER TABLE " + Tables.FAVORITE + " ADD " + FavoriteColumns.ALLINCLUSIVE + " LONG default 0;");
	}

	private boolean hasColumn(SQLiteDatabase db, String table, String column){
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (c.moveToNext()) {
				if (column.equals(c.getString(c.getColumnIndex("name")))) return true;
			}
			return false;
		} finally {
			c.close();
		}
	}

	/**
	 * Nothing is deleted: every favorite read by getFavorites gets its check_state set to 0.
	 * getFavorites closes its handle before this method opens the writable one.
	 */
	public void deleteFavoriteCheckStateRow(){
		List<ResortDetails> resortDetailses = getFavorites();
		final SQLiteDatabase db = getWritableDatabase();

		final ContentValues values = new ContentValues();

		values.put(FavoriteColumns.CHECK_STATE, 0);

		// One UPDATE per favorite, keyed by resort code; rows sharing a code are all reset by the
		// first update, and later ones change nothing new.
		for (ResortDetails resortDetails : resortDetailses){
			db.update(Tables.FAVORITE,values,FavoriteColumns.RESORT_CODE+"=?", new String[]{resortDetails.getCode()});
		}
		db.close();
	}

	/**
	 * Reads every favorite row into ResortDetails. If a column lookup returns -1, the rows built
	 * so far are returned at once; on any exception the partial list is returned after the trace
	 * is printed. An empty table gives an empty list.
	 */
	public List<ResortDetails> getFavorites() {
		List<ResortDetails> favorites = new ArrayList<ResortDetails>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = getReadableDatabase();
			c = db.query(Tables.FAVORITE, null, null, null, null, null,
					null);
			ResortDetails f;
			while (c.moveToNext()) {
				f = new ResortDetails();

				int index = c.getColumnIndex(FavoriteColumns.LONGITUDE);
				if (index == -1) return favorites;
				f.setLongitude(c.getString(index));

				index = c.getColumnIndex(FavoriteColumns.LATITUDE);
				if (index == -1) return favorites;
				f.setLatitude(c.getString(index));

				index = c.getColumnIndex(FavoriteColumns.COUNTRY);
				if (index == -1) return favorites;
				f.setCountry(c.getString(index));

				index = c.getColumnIndex(FavoriteColumns.CITY);
				if (index == -1) return favorites;
				f.setCity(c.getString(index));

				index = c.getColumnIndex(FavoriteColumns.FIRST_IMAGE_URL);
				if (index == -1) return favorites;
				f.setUrl(c.getString(index));

				index = c.getColumnIndex(FavoriteColumns.RESORT_CODE);
				if (index == -1) return favorites;
				f.setCode(c.getString(index));

				index = c.getColumnIndex(FavoriteColumns.RESORT_NAME);
				if (index == -1) return favorites;
				f.setName(c.getString(index));

				index = c.getColumnIndex(FavoriteColumns.TIER);
				if (index == -1) return favorites;
				f.setTier(c.getString(index));

				index = c.getColumnIndex(FavoriteColumns.GOLF);
				if (index == -1) return favorites;
				// Only a stored 1 counts as true; 0, 2 or NULL (which getLong reads as 0) all give
				// false. The same rule applies to the next two flags.
				if (c.getLong(index) == 1)
					f.setGolf(true);
				else
					f.setGolf(false);

				index = c.getColumnIndex(FavoriteColumns.CHECK_STATE);
				if (index == -1) return favorites;
				if (c.getLong(index) == 1)
					f.setSelectedToGetaways(true);
				else
					f.setSelectedToGetaways(false);

				index = c.getColumnIndex(FavoriteColumns.ALLINCLUSIVE);
				if (index == -1) return favorites;
				if (c.getLong(index) == 1)
					f.setAllInclusive(true);
				else
					f.setAllInclusive(false);

				favorites.add(f);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
			e.printStackTrace();
		}
		return favorites;
	}

	public int deleteFavoriteByResortCode(String resortCode) {
		SQLiteDatabase db = getWritableDatabase();
		int rows = db.delete(Tables.FAVORITE,FavoriteColumns.RESORT_CODE+"=?", new String[]{resortCode});
		db.close();
		return rows;
	}

	/**
	 * Regions come back sorted by name, built one per row; a missing column or an exception yields
	 * the rows read so far.
	 */
	public List<Region> getRegionList(){
		List<Region> regionList = new ArrayList<Region>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(Tables.REGION, new String[]{
				RegionColumns.ID, RegionColumns.NAME, RegionColumns.REGION_CODE}, null, null,
				null, null, RegionColumns.NAME);

		try {
			while (c.moveToNext()) {

				int index = c.getColumnIndex(RegionColumns.ID);
				if (index == -1) return regionList;
				// _id is read as text and parsed, e.g. "7" becomes 7.
				int id = Integer.parseInt(c.getString(index));

				index = c.getColumnIndex(RegionColumns.NAME);
				if (index == -1) return regionList;
				String name = c.getString(index);

				index = c.getColumnIndex(RegionColumns.REGION_CODE);
				if (index == -1) return regionList;
				String regionCode = c.getString(index);

				Region region = new Region();
				region.setId(id);
				region.setName(name);
				region.setRegionCode(regionCode);

				regionList.add(region);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			c.close();
			db.close();
			e.printStackTrace();
		}
		return regionList;
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails, such as when a NOT NULL
	 * column gets a null value. No unique constraint exists on resort code, so adding the same
	 * resort twice makes two rows; findFavoriteByResortCode reports whether one is already stored.
	 */
	public long addFavorite(ResortDetails resortDetails) {
		SQLiteDatabase db = getWritableDatabase();
		final ContentValues values = new ContentValues();
		values.put(FavoriteColumns.LONGITUDE, resortDetails.getLongitude());
		values.put(FavoriteColumns.LATITUDE, resortDetails.getLatitude());
		values.put(FavoriteColumns.COUNTRY,
				resortDetails.getCountry());
		values.put(FavoriteColumns.CITY,
				resortDetails.getCity());
		// An empty string is stored when there are no thumbnails, because the column is NOT NULL.
		values.put(FavoriteColumns.FIRST_IMAGE_URL, resortDetails.getThumbnailImages().size()>0?resortDetails.getThumbnailImages().get(0).getImageUrl():"");
		values.put(FavoriteColumns.RESORT_CODE, resortDetails.getCode());
		values.put(FavoriteColumns.RESORT_NAME, resortDetails.getName());
		values.put(FavoriteColumns.TIER, resortDetails.getTier());
		values.put(FavoriteColumns.GOLF, resortDetails.getGolf() ? 1 : 0);
		values.put(FavoriteColumns.CHECK_STATE, resortDetails.isSelectedToGetaways() ? 1 : 0);
		values.put(FavoriteColumns.ALLINCLUSIVE, resortDetails.getAllInclusive() ? 1 : 0);

		long id = db.insert(Tables.FAVORITE, null, values);
		db.close();
		return id;
	}

	/**
	 * Writes only the check flag, to every row with this resort code; the other stored fields are
	 * left as they are.
	 */
	public void updateFavoriteCheckState(ResortDetails resortDetails){
		final SQLiteDatabase db = getWritableDatabase();
		final ContentValues values = new ContentValues();
		values.put(FavoriteColumns.CHECK_STATE, resortDetails.isSelectedToGetaways() ? 1 : 0);
		db.update(Tables.FAVORITE,values,FavoriteColumns.RESORT_CODE+"=?", new String[]{resortDetails.getCode()});
		db.close();
	}

	/**
	 * Reads the first favorite row with this code. If isNeedChange is true, check_state is
	 * replaced by the given value in both the returned object and every stored row with that code.
	 * Otherwise the stored value is reported unchanged. getReadableDatabase normally returns a
	 * writable handle, which the update below uses.
	 */
	public ResortDetails updateFavoriteResortDetailsByCode(String code, boolean isNeedChange, boolean check_state){
		final SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(Tables.FAVORITE, new String[]{
				FavoriteColumns.LONGITUDE, FavoriteColumns.LATITUDE, FavoriteColumns.COUNTRY,FavoriteColumns.CITY,FavoriteColumns.FIRST_IMAGE_URL,FavoriteColumns.RESORT_CODE,FavoriteColumns.RESORT_NAME,FavoriteColumns.TIER,FavoriteColumns.GOLF,FavoriteColumns.CHECK_STATE,FavoriteColumns.ALLINCLUSIVE}, FavoriteColumns.RESORT_CODE + " =? ",new String[]{code}, null, null, null, null);
		if (c != null)
			c.moveToFirst();
		ResortDetails res = new ResortDetails();
		res.setLongitude(c.getString(c.getColumnIndex(FavoriteColumns.LONGITUDE)));
		res.setLatitude(c.getString(c.getColumnIndex(FavoriteColumns.LATITUDE)));
		res.setCountry(c.getString(c.getColumnIndex(FavoriteColumns.COUNTRY)));
		res.setCity(c.getString(c.getColumnIndex(FavoriteColumns.CITY)));
		res.setUrl(c.getString(c.getColumnIndex(FavoriteColumns.FIRST_IMAGE_URL)));
		res.setCode(c.getString(c.getColumnIndex(FavoriteColumns.RESORT_CODE)));
		res.setName(c.getString(c.getColumnIndex(FavoriteColumns.RESORT_NAME)));
		res.setTier(c.getString(c.getColumnIndex(FavoriteColumns.TIER)));
		res.setGolf(c.getLong(c.getColumnIndex(FavoriteColumns.GOLF)) == 1);

		// Example: isNeedChange true with check_state false writes 0 and returns selected=false
		// even if the row held 1.
		if(isNeedChange){
			res.setSelectedToGetaways(check_state);
			final ContentValues values = new ContentValues();
			values.put(FavoriteColumns.CHECK_STATE, res.isSelectedToGetaways() ? 1 : 0);
			db.update(Tables.FAVORITE,values,FavoriteColumns.RESORT_CODE+"=?", new String[]{code});
		}else {
			res.setSelectedToGetaways(c.getLong(c.getColumnIndex(FavoriteColumns.CHECK_STATE)) == 1);
			LogUtils.e("CHECK_STATE2:" + (c.getLong(c.getColumnIndex(FavoriteColumns.CHECK_STATE)) == 1));
		}
		res.setAllInclusive(c.getLong(c.getColumnIndex(FavoriteColumns.ALLINCLUSIVE)) == 1);

		c.close();
		db.close();
		return res;
	}

	/**
	 * True when at least one row has this code; only the code column is fetched.
	 */
	public boolean findFavoriteByResortCode(String resortCode) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(Tables.FAVORITE, new String[] { FavoriteColumns.RESORT_CODE }, FavoriteColumns.RESORT_CODE + "=?",
				new String[]{resortCode}, null, null, null);
		boolean res = c.moveToNext();
		c.close();
		db.close();
		return res;
	}

	/**
	 * The update has no WHERE clause, so it rewrites every row of the version table, which
	 * onCreate seeds with one. The number goes in as text, e.g. 5 becomes "5". Returns the rows
	 * changed: 1 with the seeded row, 0 if the table is empty.
	 */
	public int updateVersion(int version){
		SQLiteDatabase db = getWritableDatabase();
		final ContentValues values = new ContentValues();
		values.put(VersionColumns.VERSION_NUM, version + "");
		int num = db.update(Tables.VERSION, values, null, null);
		db.close();
		return num;
	}

	/**
	 * Mapping rows refer to area and region _id values; with AUTOINCREMENT those ids are not
	 * reused after deleteAreas or deleteRegions, so mappings must be rewritten with the ids
	 * returned by the new inserts.
	 */
	public long addMapping(Mapping mapping) {
		SQLiteDatabase db = getWritableDatabase();
		final ContentValues values = new ContentValues();
		values.put(MappingColumns.AREA_ID, mapping.getAreaId());
		values.put(MappingColumns.REGION_ID, mapping.getRegionId());
		long id = db.insert(Tables.MAPPING, null, values);
		db.close();
		return id;
	}

	/**
	 * Returns the new _id, which is what a mapping row's area id must hold for
	 * getAreaListByRegionId to find it.
	 */
	public long addArea(Area area) {
		SQLiteDatabase db = getWritableDatabase();
		final ContentValues values = new ContentValues();
		values.put(AreaColumns.NAME, area.getName());
		values.put(AreaColumns.AREA_CODE, area.getAreaCode());
		long id = db.insert(Tables.AREA, null, values);
		db.close();
		return id;
	}

	/**
	 * Returns the new _id, which mapping rows use as their region id.
	 */
	public long addRegion(Region region) {
		SQLiteDatabase db = getWritableDatabase();
		final ContentValues values = new ContentValues();
		values.put(RegionColumns.NAME, region.getName());
		values.put(RegionColumns.REGION_CODE, region.getRegionCode());
		long id = db.insert(Tables.REGION, null, values);
		db.close();
		return id;
	}

	/**
	 * A null WHERE clause deletes every row; the return value is the count removed.
	 */
	public int deleteMappings(){
		SQLiteDatabase db = getWritableDatabase();
		int num = db.delete(Tables.MAPPING, null, null);
		db.close();
		return num;
	}

	public int deleteAreas(){
		SQLiteDatabase db = getWritableDatabase();
		int num = db.delete(Tables.AREA, null, null);
		db.close();
		return num;
	}

	public int deleteRegions(){
		SQLiteDatabase db = getWritableDatabase();
		int num = db.delete(Tables.REGION, null, null);
		db.close();
		return num;
	}

	/**
	 * Returns the stored data version, or 0 when the version table has no row.
	 */
	public int getLocalVersion(){
		int localVersion = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(Tables.VERSION, new String[]{
				VersionColumns.VERSION_NUM}, null, null,
				null, null, null);
		if (c.moveToNext()) {
			String version = c.getString(c
					.getColumnIndex(VersionColumns.VERSION_NUM));
			localVersion = Integer.parseInt(version);
		}
		c.close();
		db.close();
		return localVersion;
	}

	/**
	 * For each mapping row with this region id, in table order, a second query fetches the area by
	 * _id. A missing column returns the list built so far.
	 */
	public List<Area> getAreaListByRegionId(String regionId) {
		List<Area> areaList = new ArrayList<Area>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(Tables.MAPPING, new String[]{MappingColumns.AREA_ID},
				MappingColumns.REGION_ID + "=?", new String[]{regionId},
				null, null, null);
		while (c.moveToNext()) {

			int index = c.getColumnIndex(MappingColumns.AREA_ID);
			if (index == -1) return areaList;
			String areaId = c.getString(index);

			Cursor cc = db.query(Tables.AREA, new String[]{AreaColumns.NAME, AreaColumns.AREA_CODE},
					AreaColumns.ID + "=?", new String[]{areaId},
					null, null, null);
			String areaName;
			String areaCode;
			Area area = new Area();
			// If no area has that id, a default Area is still appended below, with none of its
			// fields set.
			if (cc.moveToNext()) {

				index = cc.getColumnIndex(AreaColumns.NAME);
				if (index == -1) return areaList;
				areaName = cc.getString(index);

				index = cc.getColumnIndex(AreaColumns.AREA_CODE);
				if (index == -1) return areaList;
				areaCode = cc.getString(index);

				// The mapping's text id is parsed back to an int, e.g. "12" becomes 12.
				area.setId(Integer.parseInt(areaId));
				area.setName(areaName);
				area.setAreaCode(areaCode);
			}
			cc.close();
			areaList.add(area);
		}
		c.close();
		db.close();
		return areaList;
	}
}
