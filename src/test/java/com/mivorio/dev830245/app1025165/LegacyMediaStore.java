package com.mivorio.dev830245.app1025165;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper, not app code: a stand-in for the device's media store as Android 10 and earlier
 * keep it, where an app may add an image by its file path (_data); Robolectric's own fake media
 * store refuses that, as Android 11 does. Rows live in memory: a query matches its one argument
 * against _data, and an insert gives content://media/.../ID.
 */
public class LegacyMediaStore extends ContentProvider {
	final List<String> paths = new ArrayList<>();

	static LegacyMediaStore install() {
		return Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { BaseColumns._ID });
		int index = paths.indexOf(selectionArgs[0]);
		if (index >= 0) {
			cursor.addRow(new Object[] { index + 1 });
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
		return ContentUris.withAppendedId(uri, paths.size());
	}

	@Override
	public String getType(Uri uri) {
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
