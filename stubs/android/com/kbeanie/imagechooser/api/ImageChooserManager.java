// Stand-in for the image-chooser library (not on Maven Central): picks an image through the system chooser, or takes one with
// the camera for the capture type, and hands back its file path.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
    private static final int REQUEST_CAPTURE_PICTURE = 294;
    private final Activity activity;
    private final int type;
    private final String foldername;
    private MediaChooserListener listener;
    private File capture;

    /**
     * shouldCreateThumbnails is ignored here; the real library can make thumbnails of the chosen
     * image.
     */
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
        Intent intent;
        if (type == REQUEST_CAPTURE_PICTURE) {
            File folder = activity.getExternalFilesDir(foldername);
            folder.mkdirs();
            capture = new File(folder, System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capture));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, type);
    }

    public void submit(int requestCode, Intent data) {
        if (requestCode != type) {
            return;
        }
        if (type == REQUEST_CAPTURE_PICTURE) {
            if (capture != null && capture.length() > 0) {
                listener.onImageChosen(new ChosenImage(capture.getAbsolutePath()));
            } else {
                listener.onError("No picture taken");
            }
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.onError("No image chosen");
            return;
        }
        try {
            // The listener is called synchronously inside submit, whereas the library processes
            // the chosen image on a worker thread and reports afterwards.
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
