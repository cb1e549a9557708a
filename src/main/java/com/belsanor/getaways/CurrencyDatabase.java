/*
 * Looks up currency symbols in a prebuilt SQLite database named currency, opened through
 * SQLiteAssetHelper. getSymbol first matches the given code against CU_CURRENCY_CD, then against
 * CU_ISO_CD, and returns the symbol from the first matching row, or an empty string if neither
 * matches. Each call opens the database, runs up to two queries, closes its cursors and closes the
 * database before returning.
 */
package com.belsanor.getaways;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class CurrencyDatabase extends SQLiteAssetHelper {

	private static final String TAG = CurrencyDatabase.class.getSimpleName();

	private static String DB_NAME = "currency";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_CURRENCY = "CURRENCY";
	private static final String KEY_ID = "_id";
	private static final String KEY_CU_CURRENCY_CD = "CU_CURRENCY_CD";
	private static final String KEY_CU_CURRENCY_DSCR = "CU_CURRENCY_DSCR";
	private static final String KEY_CU_CURRENCY_SYMBOL = "CU_CURRENCY_SYMBOL";
	private static final String KEY_CU_CURRENCY_DECIMAL = "CU_CURRENCY_DECIMAL";
	private static final String KEY_CU_ISO_CD = "CU_ISO_CD";
	private static final String KEY_CU_HTML_SYMBOL = "CU_HTML_SYMBOL";

	private static final String[] COLUMNS_TABLE_CURRENCY = { KEY_ID,
			KEY_CU_CURRENCY_CD, KEY_CU_CURRENCY_DSCR, KEY_CU_CURRENCY_SYMBOL,
			KEY_CU_CURRENCY_DECIMAL, KEY_CU_ISO_CD, KEY_CU_HTML_SYMBOL };

	public CurrencyDatabase(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The same argument is tried first as a currency code and then as an ISO code. With several
	 * matching rows, the first row returned gives the symbol.
	 */
	public String getSymbol(String isoCd) {
		// Get access to the database
		SQLiteDatabase db = getWritableDatabase();
		String selectedISOCdString;
		String currencySymbol = "";
		// String.valueOf turns a null isoCd into the text null, which is then searched for
		// literally.
		String[] selectionArgs = { String.valueOf(isoCd) };

		// Look up by currency code first
		selectedISOCdString = KEY_CU_CURRENCY_CD + " = ?";
		Cursor cursor = db.query(TABLE_CURRENCY, COLUMNS_TABLE_CURRENCY,
				selectedISOCdString, selectionArgs, null, null, null);

		// If the currency code is found
		if (cursor.moveToFirst()) {
			currencySymbol = cursor.getString(cursor
					.getColumnIndex(KEY_CU_CURRENCY_SYMBOL));
		} else {
			// otherwise fall back to the ISO code
			cursor.close();
			selectedISOCdString = KEY_CU_ISO_CD + " = ?";
			cursor = db.query(TABLE_CURRENCY, COLUMNS_TABLE_CURRENCY,
					selectedISOCdString, selectionArgs, null, null, null);
			if (cursor.moveToFirst()) {
				currencySymbol = cursor.getString(cursor
						.getColumnIndex(KEY_CU_CURRENCY_SYMBOL));
			} else {
				// With no match under either column the method returns an empty string.
				Log.v(TAG, isoCd + " has no matching currency.");
			}
		}
		cursor.close();
		// The database is closed on every call, so each lookup reopens it through
		// getWritableDatabase.
		db.close();
		return currencySymbol;
	}

}
