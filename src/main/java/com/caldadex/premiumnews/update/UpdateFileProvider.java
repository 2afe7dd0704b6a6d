/*
 * Lets other apps read files in the app's files directory through content URIs under AUTHORITY,
 * the form that UpdateManager.installApk builds. Only openFile does real work: it takes the last
 * path segment as a file name in that directory and opens the file read-only. getType always
 * reports the Android package type, and query, insert, delete and update do nothing and return
 * null or 0.
 */
package com.caldadex.premiumnews.update;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the installer the downloaded update, read-only: content://AUTHORITY/name is the file name in
 * the app's files directory.
 */
public class UpdateFileProvider extends ContentProvider {
	public static final String AUTHORITY = "com.caldadex.premiumnews.en.update";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), uri.getLastPathSegment());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
