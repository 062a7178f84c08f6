/*
 * A CursorLoader over external-storage images that returns each image's id, file path and MIME
 * type, newest first by date added.
 */
package com.solnelix.bebo.Loaders;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

/**
 * Cursor over the device's images, newest first, with the columns GalleryModel reads.
 */
public class GalleryLoader extends CursorLoader {

    public static final int TAG = 35;

    public GalleryLoader(Context ctx) {
        // Null selection and null selection arguments mean no filter, so every image row is
        // returned.
        super(ctx,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }
}
