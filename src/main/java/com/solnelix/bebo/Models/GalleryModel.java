/*
 * Copies the id, file path and MIME type from the cursor's current row by column name, matching
 * GalleryLoader's projection.
 */
package com.solnelix.bebo.Models;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * One image row of a MediaStore cursor.
 */
public class GalleryModel {

    private String id;
    private String data;
    private String mime_type;

    public GalleryModel(Cursor cursor) {
        // getColumnIndex gives -1 for a missing column, so the cursor must hold all three columns
        // and sit on a row.
        id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getMime_type() {
        return mime_type;
    }
}
