package com.galvotro.apps.patient;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Patients whose name contains the typed text, for SearchPatient (content://<searchAuthority>/pr
 * with the text as the only selection argument) and for the system's search suggestions.
 */
public class PatientSearchProvider extends ContentProvider {

	// _id is the patient id, which SearchPatient opens; a suggestion's intent data is the
	// patient id too, read back as the last path segment.
	private static final String[] COLUMNS = { "_pid as _id", "name", "phone", "imageuri",
			"name as " + SearchManager.SUGGEST_COLUMN_TEXT_1,
			"_pid as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA };

	private DataStore store;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A suggestion query without a selection carries the text as the last path segment.
		String text = selectionArgs != null ? selectionArgs[0] : uri.getLastPathSegment();
		if (store == null) {
			// opened on the first search, not at the process start that creates providers
			store = DataStoreProvider.getDataStore(getContext(), "/searchProvider", null, "");
		}
		return store.searchPatientsByName(text, COLUMNS);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
