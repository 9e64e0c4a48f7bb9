/*
 * Keeps the history of made shortcuts in one SQLite table through a single static handle. init
 * opens that handle, and History's insert, selectAll and delete all use it, so init must run
 * before any of them. The helper's onCreate builds the table the first time the file is opened,
 * and onUpgrade does nothing. The order of HISTORY_COLUMNS matches the cursor indices that
 * selectAll reads, so the two must change together.
 */
package com.meltario.android.iconChangeApp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of the shortcuts that were made, kept in SQLite.
 */
public class Database {

	/**
	 * File name that getDatabasePath resolves inside the app's databases directory; init compares
	 * against that resolved path.
	 */
	private static final String DB_NAME = "iconChange.db";
	/**
	 * Raising this would run the empty onUpgrade, which leaves the old table as it is.
	 */
	private static final int DB_VERSION = 1;
	public static final String TABLE_HISTORY = "history";

	/** historyテーブルのカラム（Historyのフィールド名と同じ） */
	public static final String[] HISTORY_COLUMNS = { "id", "status", "data_type", "selected_icon_id", "application_package_name",
		"application_class_name", "shortcut_name", "intent_url" };

	/**
	 * Null until init runs. Every History method dereferences it, so calling one before init
	 * throws a NullPointerException.
	 */
	private static SQLiteDatabase db;

	/**
	 * このアプリのデータベースを開く（開いていれば何もしない）。初回はテーブルを作成する。
	 */
	public static void init(Context context) {
		// Reuses the handle only while it is open and points at this context's database file; a
		// closed or different handle is replaced by a fresh open.
		if (db != null && db.isOpen() && db.getPath().equals(context.getDatabasePath(DB_NAME).getPath())) {
			return;
		}
		// The application context is passed so that the static handle does not hold on to the
		// screen that called init.
		db = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase database) {
				// AUTOINCREMENT keeps the ids of deleted rows from being given out again. The
				// status column holds a boolean as the integer 1 or 0.
				database.execSQL("CREATE TABLE " + TABLE_HISTORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER, data_type INTEGER,"
						+ " selected_icon_id INTEGER, application_package_name TEXT, application_class_name TEXT, shortcut_name TEXT, intent_url TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/**
	 * historyテーブルの一行
	 */
	public static class History {
		/**
		 * Set by insert to the new row id, or to -1 when the insert fails.
		 */
		public long id;
		public boolean status;
		/** 1: インテント、2: インテントURL */
		public int data_type;
		public int selected_icon_id;
		public String application_package_name;
		public String application_class_name;
		public String shortcut_name;
		public String intent_url;

		/**
		 * この行を追加し、idをセットする。
		 */
		public void insert() {
			ContentValues values = new ContentValues();
			// No id is put here, so SQLite assigns the next id itself.
			values.put("status", status);
			values.put("data_type", data_type);
			values.put("selected_icon_id", selected_icon_id);
			values.put("application_package_name", application_package_name);
			values.put("application_class_name", application_class_name);
			values.put("shortcut_name", shortcut_name);
			values.put("intent_url", intent_url);
			id = db.insert(TABLE_HISTORY, null, values);
		}

		/**
		 * 全ての行をid順に返す。
		 */
		public static List<History> selectAll() {
			ArrayList<History> histories = new ArrayList<History>();
			// Column indices 0 to 7 below follow HISTORY_COLUMNS. Ordering by ascending id returns
			// the oldest rows first.
			Cursor cursor = db.query(TABLE_HISTORY, HISTORY_COLUMNS, null, null, null, null, "id");
			try {
				while (cursor.moveToNext()) {
					History history = new History();
					history.id = cursor.getLong(0);
					// Any nonzero stored value reads as true.
					history.status = cursor.getInt(1) != 0;
					history.data_type = cursor.getInt(2);
					history.selected_icon_id = cursor.getInt(3);
					history.application_package_name = cursor.getString(4);
					history.application_class_name = cursor.getString(5);
					history.shortcut_name = cursor.getString(6);
					history.intent_url = cursor.getString(7);
					histories.add(history);
				}
			} finally {
				// Closes the cursor even when a read throws.
				cursor.close();
			}
			return histories;
		}

		public static void delete(long id) {
			// The id is passed as a bound argument. An id with no row deletes nothing and raises
			// no error.
			db.delete(TABLE_HISTORY, "id = ?", new String[] { String.valueOf(id) });
		}
	}
}
