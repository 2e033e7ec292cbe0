package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the phone's media store (a part of the device), which Robolectric lacks. Tests
 * register it for the "media" authority. It keeps rows in memory with only what the app reaches:
 * insert, delete by "column=?" and the MIME type of a row.
 */
public class MediaProvider extends ContentProvider {

    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.put(++lastId, new ContentValues(values));
        return ContentUris.withAppendedId(uri, lastId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only a "column=?" selection and its first argument are read; the real media store
        // accepts any SQL where clause.
        String column = selection.substring(0, selection.indexOf("=?"));
        int count = 0;
        for (Iterator<ContentValues> it = rows.values().iterator(); it.hasNext(); ) {
            if (selectionArgs[0].equals(it.next().getAsString(column))) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    /** The rows kept, by id, for a test to read. */
    public Map<Long, ContentValues> getRows() {
        return rows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("not reached by the app");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not reached by the app");
    }
}
