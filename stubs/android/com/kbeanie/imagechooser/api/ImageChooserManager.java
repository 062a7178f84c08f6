// Stand-in for the image-chooser library (not on Maven Central): picks an image through the system chooser and hands back its file path.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
    private final Activity activity;
    private final int type;
    private final String foldername;
    private MediaChooserListener listener;

    public ImageChooserManager(Activity activity, int type, String foldername, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
        this.foldername = foldername;
    }

    public void setImageChooserListener(MediaChooserListener listener) {
        this.listener = listener;
    }

    public void choose() throws Exception {
        if (listener == null) {
            throw new IllegalArgumentException("ImageChooserListener cannot be null");
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, type);
    }

    public void submit(int requestCode, Intent data) {
        if (requestCode != type) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.onError("No image chosen");
            return;
        }
        try {
            listener.onImageChosen(new ChosenImage(toFilePath(uri)));
        } catch (IOException e) {
            listener.onError(e.getMessage());
        }
    }

    private String toFilePath(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File folder = new File(activity.getCacheDir(), foldername);
        folder.mkdirs();
        String name = uri.getLastPathSegment() == null ? "image" : uri.getLastPathSegment().replaceAll("[^A-Za-z0-9._-]", "_");
        File file = new File(folder, System.currentTimeMillis() + "_" + name);
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
