package com.meltario.sweetstyle.sweetIconChange_lovely_master;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.meltario.android.iconChangeApp.Database;

import java.util.List;

/**
 * Answers a query with the saved shortcuts, one row per history row with the table's columns.
 * The rows are read once and kept until a screen sets resultCached to false after a change.
 */
public class ProviderIconShortcut extends ContentProvider {

	/** falseの時、次のqueryで履歴を読み直す */
	public static boolean resultCached = false;
	private static List<Database.History> result;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!resultCached) {
			Database.init(getContext());
			result = Database.History.selectAll();
			resultCached = true;
		}
		MatrixCursor cursor = new MatrixCursor(Database.HISTORY_COLUMNS);
		for (Database.History history : result) {
			cursor.addRow(new Object[] { history.id, history.status ? 1 : 0, history.data_type, history.selected_icon_id,
				history.application_package_name, history.application_class_name, history.shortcut_name, history.intent_url });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
