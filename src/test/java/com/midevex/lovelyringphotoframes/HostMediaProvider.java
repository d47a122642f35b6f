/*
 * Tests register this provider under the "media" authority. They set path to decide what a gallery
 * pick resolves to, and read rows to see what the app inserted on save.
 */
package com.midevex.lovelyringphotoframes;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's media provider, which Robolectric leaves out: a query answers the DATA column
 * with one file path, and each inserted row is kept.
 */
public class HostMediaProvider extends ContentProvider {

    /**
     * Stays null until a test assigns it, so a query before that returns one row whose value is
     * null.
     */
    String path;
    final List<ContentValues> rows = new ArrayList<>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The caller's projection becomes the cursor's columns, but each row gets exactly one
        // value, so only a one-column projection works; MatrixCursor rejects a row of another
        // length.
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.addRow(new Object[]{path});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // Ids count inserts from 1: the first insert returns uri/1, the second uri/2.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
