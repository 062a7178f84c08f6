/*
 * Static helpers shared across the app: random ids and clock time, hex digests of strings, text
 * from raw resources, bitmap saving and loading, and device and network queries. A bitmap is named
 * either by a path or by a web URL. A relative name resolves against the app cache directory, and
 * an http or https name is downloaded. Every bitmap loaded by name goes into the shared memory
 * cache. Several helpers take their Context from LifeCycleConsts instead of a parameter, so that
 * context must be set before they run.
 */
package com.solnelix.bebo.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Base64;

import com.solnelix.bebo.Apis.Api;
import com.solnelix.bebo.Cache.ChattyCache;
import com.solnelix.bebo.LifeCycleConsts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Misc {

    /**
     * Random version 4 UUID in its 36-character dashed text form.
     */
    public static String uuid() {
        return UUID.randomUUID().toString();
    }

    public static Long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String stringToMd5(String s) {
        return digest("MD5", s);
    }

    public static String stringToSha1(String s) {
        return digest("SHA-1", s);
    }

    /**
     * Hashes the UTF-8 bytes of s and returns lowercase hex, two digits per byte, so MD5 gives 32
     * characters and SHA-1 gives 40. Any failure, including a null s, is rethrown unchecked.
     */
    private static String digest(String algorithm, String s) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff
                // and not as a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Root for relative bitmap names in getFile.
     */
    public static String getCacheDirectory() {
        return LifeCycleConsts.getContext().getCacheDir().getAbsolutePath();
    }

    /**
     * Reads the whole resource as UTF-8 text. A read error is logged and gives null, and the
     * stream is closed in every case.
     */
    public static String getStringFromResRaw(int resId, Context context) {
        InputStream in = context.getResources().openRawResource(resId);
        try {
            return new String(readAll(in), Charset.forName("UTF-8"));
        } catch (IOException e) {
            BLog.get().Log(e);
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Copies the stream into memory in 8 KB chunks until read returns -1. The caller still has to
     * close the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A name without a leading "/" is a file in the cache directory.
     */
    private static File getFile(String name) {
        // For example, "a.png" becomes a.png inside the cache directory, while "/tmp/a.png" is
        // used as given.
        return name.startsWith("/") ? new File(name) : new File(getCacheDirectory(), name);
    }

    public static void saveBitmap(Bitmap bm, String name) {
        saveBitmap(bm, name, Bitmap.CompressFormat.PNG, 0, 0);
    }

    /**
     * A bitmap larger than max_width x max_height is scaled down to fit, keeping its aspect ratio.
     * A max of 0 means no bound.
     */
    public static void saveBitmap(Bitmap bm, String name, Bitmap.CompressFormat format, int max_width, int max_height) {
        if (bm == null || name == null) {
            return;
        }
        // The width bound is applied first, then the already scaled height is checked, and a
        // bitmap is only ever shrunk. Example: 2000x1000 with max 500x100 gets scale 0.25 from
        // width, giving height 250 > 100, so scale becomes 0.1 and 200x100 is saved.
        float scale = 1f;
        if (max_width > 0 && bm.getWidth() > max_width) {
            scale = (float) max_width / bm.getWidth();
        }
        if (max_height > 0 && bm.getHeight() * scale > max_height) {
            scale = (float) max_height / bm.getHeight();
        }
        if (scale < 1f) {
            // Each side is rounded and kept at 1 pixel or more, because createScaledBitmap rejects
            // a zero size.
            bm = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)), Math.max(1, Math.round(bm.getHeight() * scale)), true);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(getFile(name));
            // PNG ignores quality 100, while JPEG and WEBP are written at full quality. If the
            // file cannot be opened, the error is logged and nothing is written.
            bm.compress(format, 100, out);
        } catch (IOException e) {
            BLog.get().Log(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Bitmap getBitmap(String name) {
        return getBitmap(name, false);
    }

    /**
     * A name that is a web URL is fetched; any other name is a file. With blur set, a blurred copy
     * is returned. The result is also put in the memory cache, under name or name + "_blur".
     */
    public static Bitmap getBitmap(String name, boolean blur) {
        if (name == null) {
            return null;
        }
        Bitmap bm;
        // The download runs on the calling thread and blocks it.
        if (name.startsWith("http://") || name.startsWith("https://")) {
            bm = getBitmapFromUrl(name);
        } else {
            File file = getFile(name);
            if (!file.exists()) {
                return null;
            }
            bm = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        // A missing or undecodable image returns null before anything is cached.
        if (bm == null) {
            return null;
        }
        // A blurred copy is cached under its own key, so the plain and blurred versions of one
        // name can both be cached.
        if (blur) {
            bm = blur(bm);
            ChattyCache.addBitmapToMemoryCache(name + "_blur", bm);
        } else {
            ChattyCache.addBitmapToMemoryCache(name, bm);
        }
        return bm;
    }

    /**
     * Shrinking each side to an eighth and scaling back up with filtering smears detail. Example:
     * 800x600 goes to 100x75 and back to 800x600. A side under 8 pixels shrinks to 1.
     */
    private static Bitmap blur(Bitmap bm) {
        int w = Math.max(1, bm.getWidth() / 8);
        int h = Math.max(1, bm.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bm, w, h, true);
        return Bitmap.createScaledBitmap(small, bm.getWidth(), bm.getHeight(), true);
    }

    /**
     * Accepts plain base64 or a "data:...;base64," URI.
     */
    public static Bitmap decodeBase64(String data) {
        // Everything up to the first comma is dropped, so "data:image/png;base64,<payload>"
        // decodes only <payload>. Invalid base64 throws IllegalArgumentException, and valid base64
        // that is not an image gives null.
        if (data.startsWith("data:") && data.contains(",")) {
            data = data.substring(data.indexOf(',') + 1);
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap getBitmapFromUri(Uri uri) {
        InputStream in = null;
        try {
            in = LifeCycleConsts.getContext().getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            BLog.get().Log(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Bitmap getBitmapFromUrl(String url) {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            BLog.get().Log(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the content uri of the new gallery image, or null when it could not be stored.
     */
    public static String saveToGallery(Bitmap bm, String name, Bitmap.CompressFormat format) {
        // MediaStore stores name as the image title, with no description.
        return MediaStore.Images.Media.insertImage(LifeCycleConsts.getContext().getContentResolver(), bm, name, null);
    }

    public static String timestampToAgo(Long timestamp) {
        if (timestamp == null) {
            return "";
        }
        // Gives relative text such as "5 minutes ago" at minute resolution. A null timestamp gives
        // an empty string.
        return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String sanitizePhoneNumber(String number, String region) {
        return PhoneUtils.sanitizePhoneNumber(number, region);
    }

    public static String getUserPhoneNumber() {
        return PhoneUtils.getDevicePhoneNumber(false);
    }

    public static boolean isNetworkAvailable(Context context) {
        // True only when an active network exists and reports connected. getActiveNetworkInfo
        // returns null when there is no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void playSound(int resId) {
        // create returns null when the resource cannot be prepared, and then nothing plays. No
        // reference to the player is kept, so the completion listener is what releases it.
        MediaPlayer player = MediaPlayer.create(LifeCycleConsts.getContext(), resId);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }

    /**
     * Returns the first match's first group, or the whole match when the pattern has no group.
     */
    public static String getFirstFound(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (m.find()) {
            // Example: in text "id=42", regex "id=(\\d+)" gives "42" from its group, and "\\d+"
            // also gives "42" as the whole match. Null means no match.
            return m.groupCount() > 0 ? m.group(1) : m.group();
        }
        return null;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(LifeCycleConsts.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Same value as getAndroidId.
     */
    public static String getUdid() {
        return getAndroidId();
    }

    public static String getAppVersion() {
        return Api.getAppVersion(LifeCycleConsts.getContext());
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
