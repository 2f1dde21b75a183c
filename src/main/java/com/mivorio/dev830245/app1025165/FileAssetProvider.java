/*
 * A content provider that serves files from the app's assets, taking the URI path without its
 * leading slash as the asset name. query answers with a one-row cursor: display name, MIME type
 * and data column, all from the last path segment, plus a size column when the asset's length can
 * be read. openAssetFile and openTypedAssetFile return the asset's descriptor and turn failures
 * into FileNotFoundException. Every type is reported as image/jpeg, and insert, openFile, delete
 * and update return null or 0.
 */
package com.mivorio.dev830245.app1025165;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private AssetManager assetManager = null;

	@Override
	public boolean onCreate() {
		// query and both open methods depend on this manager, which Android sets up here before
		// any of them is called.
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] ignoredProjection, String ignoredSelection, String[] ignoredSelectionArgs, String ignoredSortOrder) {
		long fileSize = 0;
		// Drops the leading slash, so a path "/img/a.jpg" becomes the asset name "img/a.jpg".
		String fileName = uri.getPath().substring(1);
		if (fileName != null) {
			try {
				// openFd works only for assets stored uncompressed; a compressed or missing asset
				// throws IOException, and fileSize stays 0.
				AssetFileDescriptor fd = assetManager.openFd(fileName);
				if (fd != null) {
					fileSize = fd.getLength();
					try {
						fd.close();
					} catch (IOException e) {
						//ignore
					}
				}
			} catch (IOException e) {
				//ignore
			}
		}
		String[] columns;
		// A size of 0 is treated as unknown, so the SIZE column is left out rather than reported
		// as 0; an empty asset also takes this branch.
		if (fileSize == 0) {
			columns = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		} else {
			columns = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		}
		MatrixCursor matrixCursor = new MatrixCursor(columns);
		// Values are in the same order as the chosen columns, with the size only in the
		// four-column row.
		matrixCursor.addRow(fileSize == 0 ?
				new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } :
				new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() }
		);
		return matrixCursor;
	}

	@Override
	public int delete(Uri uri, String ignoredSelection, String[] ignoredSelectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	private static String buildOpenErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String fileName = uri.getPath().substring(1);
		if (fileName == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
		try {
			// Any IOException from openFd is rethrown as FileNotFoundException, the checked
			// exception this method may throw.
			return assetManager.openFd(fileName);
		} catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String fileName = uri.getPath().substring(1);
		if (fileName == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
		try {
			// The MIME filter and options are ignored; the asset is opened just as in
			// openAssetFile.
			return assetManager.openFd(fileName);
		} catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}
}
