/*
 * SQLite store for the extender list, kept in one table. addExtender wipes the table and writes
 * the map's lists in a single transaction. getExtenderList reads the rows in insertion order and
 * groups them into a new map keyed by each row's model. Both methods close the helper when they
 * finish, so every call reopens the database.
 */
package com.torvilor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvilor.bo.ExtenderBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The local copy of the extender list, used when the web service cannot give it.
 */
public class WiFiAnalyticsExtenderDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "wifi_analytics_extender.db";
	private static final String TABLE = "extender";

	public WiFiAnalyticsExtenderDatabaseHelper(Context context) {
		// Schema version 1; raising it runs onUpgrade, which drops and recreates the table and
		// loses the stored rows.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, model TEXT, country TEXT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * Replaces the kept list with this one. A list kept under two keys (models that differ only
	 * in case) is stored once.
	 */
	public void addExtender(Map<String, List<ExtenderBean>> map) {
		// This set compares lists by reference, so a list shared by two keys is written once, but
		// two equal lists that are separate objects are both written.
		Set<List<ExtenderBean>> stored = Collections
				.newSetFromMap(new IdentityHashMap<List<ExtenderBean>, Boolean>());
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete is inside the transaction, so if an insert throws, endTransaction rolls
			// back without setTransactionSuccessful and the old rows stay.
			db.delete(TABLE, null, null);
			for (List<ExtenderBean> list : map.values()) {
				if (!stored.add(list))
					continue;
				for (ExtenderBean extender : list) {
					ContentValues values = new ContentValues();
					values.put("model", extender.getModel());
					values.put("country", extender.getCountry());
					values.put("url", extender.getUrl());
					db.insert(TABLE, null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	/** The kept list, grouped by model. */
	public Map<String, List<ExtenderBean>> getExtenderList() {
		Map<String, List<ExtenderBean>> map = new HashMap<String, List<ExtenderBean>>();
		// Ordered by _id, so each model's list comes back in the order it was inserted.
		Cursor cursor = getReadableDatabase().query(TABLE,
				new String[] { "model", "country", "url" }, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				ExtenderBean extender = new ExtenderBean();
				extender.setModel(cursor.getString(0));
				extender.setCountry(cursor.getString(1));
				extender.setUrl(cursor.getString(2));
				// Grouping uses the stored model column, not the keys given to addExtender, so a
				// list saved once under two keys comes back under its beans' model alone.
				List<ExtenderBean> list = map.get(extender.getModel());
				if (list == null) {
					list = new ArrayList<ExtenderBean>();
					map.put(extender.getModel(), list);
				}
				list.add(extender);
			}
		} finally {
			cursor.close();
			close();
		}
		return map;
	}
}
