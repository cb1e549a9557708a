/*
 * Reads country and territory lists for the form's spinners from a SQLite database that
 * SQLiteAssetHelper provides from the app's assets under DB_NAME at DATABASE_VERSION. getCountries
 * returns each country as a name/code pair, sorted by name, with USA moved to the front.
 * getTerritories returns one country's territories, sorted by description, behind a "Not
 * Applicable" entry. Each query opens the database, walks a cursor, then closes both the cursor
 * and the database before building its result.
 */
package com.belsanor.getaways;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DatabaseHandler extends SQLiteAssetHelper {

	private static final String TAG = DatabaseHandler.class.getSimpleName();

    // Database Version
    private static final int DATABASE_VERSION = 17;

    // Database Name
    private static String DB_NAME = "interval";

    // Table Country
    private static final String TABLE_COUNTRY = "COUNTRY";
    private static final String KEY_ID = "_id";
    private static final String KEY_COUNTRY_CD = "COUNTRY_CD";
    private static final String KEY_COUNTRY_NAME = "COUNTRY_NAME";

    /**
     * Projection shared by the country query; getCountries reads only the name and code columns by
     * name, not by position.
     */
    private static final String[] COLUMNS_TABLE_COUNTRY = {KEY_ID, KEY_COUNTRY_CD, KEY_COUNTRY_NAME};

	// Table Territory
	private static final String TABLE_TERRITORY = "TERRITORY";
	private static final String KEY_TERRITORY_CD = "TERRITORY_CD";
	private static final String KEY_TERRITORY_DESC = "TERRITORY_DESC";

	private static final String[] COLUMNS_TABLE_TERRITORY = {KEY_ID, KEY_TERRITORY_CD, KEY_TERRITORY_DESC};

    public DatabaseHandler(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

	/**
	 * Each row becomes a SpinnerData whose display text is COUNTRY_NAME and whose value is
	 * COUNTRY_CD, so callers select by code through getValue().
	 */
	public ArrayList<SpinnerData> getCountries() {

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor dbCursor = db.query(TABLE_COUNTRY, COLUMNS_TABLE_COUNTRY, null, null, null, null, null);

		ArrayList<SpinnerData> list = new ArrayList<SpinnerData>();

		if (dbCursor.moveToFirst()) {
			while (!dbCursor.isAfterLast()) {

				SpinnerData data = new SpinnerData(
						dbCursor.getString(dbCursor.getColumnIndex(KEY_COUNTRY_NAME)),
						dbCursor.getString(dbCursor.getColumnIndex(KEY_COUNTRY_CD)));

				list.add(data);
				dbCursor.moveToNext();
			}
		} else {
			// An empty table yields a single placeholder whose value "-" is the same marker
			// getTerritories treats as no country.
			Log.wtf(TAG, "No countries in database.");
			list.add(new SpinnerData("Not Applicable", "-"));
		}

		dbCursor.close();
		db.close();

		SpinnerData spinnerDataUSA = null;

		// USA is taken out before sorting so the sort cannot move it. The break right after remove
		// is needed, because iterating on after removing from the list would throw
		// ConcurrentModificationException.
		for (SpinnerData spinnerData : list) {
			if (TextUtils.equals(spinnerData.getValue(), "USA")) {
				spinnerDataUSA = spinnerData;
				list.remove(spinnerData);
				break;
			}
		}

		Collections.sort(list, new Comparator<SpinnerData>() {
			@Override
			public int compare(SpinnerData lhs, SpinnerData rhs) {
				return lhs.getSpinnerText().compareToIgnoreCase(rhs.getSpinnerText());
			}
		});

		// USA always goes first
		list.add(0, spinnerDataUSA);

		return list;
	}

    /**
     * The result length is the row count plus one. For example, three matching rows give an array
     * of four: index 0 holds the "Not Applicable" entry with value "", and the row at cursor
     * position 2 lands at index 3.
     */
    public SpinnerData[] getTerritories(String country) {

		SpinnerData[] list;

		// A null country or the "-" placeholder from getCountries skips the query and returns only
		// the placeholder entry.
		if (country != null && !country.equals("-")) {

			SQLiteDatabase db = this.getWritableDatabase();
			// The selection argument is bound to COUNTRY_CD, and ordering is done in SQL, so the
			// array is already in display order.
			Cursor dbCursor = db.query(TABLE_TERRITORY, COLUMNS_TABLE_TERRITORY, "COUNTRY_CD = ?", new String[]{country}, null, null, "TERRITORY_DESC asc");

			if (dbCursor.moveToFirst()) {

				list = new SpinnerData[dbCursor.getCount() + 1];
				list[0] = new SpinnerData("Not Applicable", "");
				while (!dbCursor.isAfterLast()) {

					SpinnerData data = new SpinnerData(
							dbCursor.getString(dbCursor.getColumnIndex(KEY_TERRITORY_DESC)),
							dbCursor.getString(dbCursor.getColumnIndex(KEY_TERRITORY_CD)));

					list[dbCursor.getPosition() + 1] = data;

					dbCursor.moveToNext();
				}

			} else {
				Log.v(TAG, country + " has no matching territories.");
				list = new SpinnerData[1];
				list[0] = new SpinnerData("Not Applicable", "");
			}

			dbCursor.close();
			db.close();

		} else {
			list = new SpinnerData[1];
			list[0] = new SpinnerData("Not Applicable", "");
		}

		return list;
    }
}
