/*
 * Flattens a bitmap onto a white background, stamps a tag logo in its bottom-right corner, saves
 * the result to the gallery and hands that image's Uri to Facebook, Twitter or Instagram. Each
 * share method runs saveWithWhiteBg first, then parses the string returned by Misc.saveToGallery
 * as the Uri to attach. The Facebook and Instagram paths pin an ACTION_SEND intent to the first
 * installed package matching a prefix, while Twitter goes through TweetComposer. Every method
 * relies on LifeCycleConsts supplying a current activity or context.
 */
package com.solnelix.bebo.Utils;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.solnelix.bebo.Consts;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import instagram.InstagramApp;

import java.util.List;
import java.util.UUID;

public class SocialUtils {

    /**
     * Returns null unchanged when given null; otherwise returns a new bitmap of the same size, and
     * the input bitmap is left as it was.
     */
    public static Bitmap saveWithWhiteBg(Bitmap orig_bm) {
        if (orig_bm != null) {
            final int width = orig_bm.getWidth();
            final int height = orig_bm.getHeight();
            final Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bm);
            // Filling with white before drawing the original makes its transparent pixels white,
            // which matters once the image is compressed to JPEG, since JPEG has no alpha channel.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(orig_bm, 0, 0, new Paint());

            final Bitmap logo = BitmapFactory.decodeResource(LifeCycleConsts.getContext().getResources(),
                    R.drawable.share_bebo_tag);
            // Places the logo's top-left corner so that the logo ends 5 dp from the right and
            // bottom edges, e.g. width 1000, logo 200 wide and a 10 px inset give x = 790; the
            // float is truncated to int when drawn.
            float offset_x = width - logo.getWidth() - DisplayHelper.pxFromDp(5);
            float offset_y = height - logo.getHeight() - DisplayHelper.pxFromDp(5);
            canvas.drawBitmap(logo, (int)offset_x,  (int)offset_y, new Paint());

            orig_bm = bm;
        }
        return orig_bm;
    }

    public static void shareToFacebook(final Bitmap bitmap, String share_text) {

        Bitmap bm = SocialUtils.saveWithWhiteBg(bitmap);

        // The random UUID file name keeps earlier shares from being overwritten in the gallery.
        Uri bmp = Uri.parse(Misc.saveToGallery(bm, UUID.randomUUID().toString() + ".jpg",
                Bitmap.CompressFormat.JPEG));

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, bmp);
        share.putExtra(Intent.EXTRA_TEXT, share_text);

        boolean found = false;

        List<ResolveInfo> resInfo = LifeCycleConsts.getActivity().getPackageManager()
                .queryIntentActivities(share, 0);

        // The package name is lowercased before the prefix test, and only the first match is used;
        // the loop stops at break.
        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                share.setPackage(info.activityInfo.packageName);
                found = true;
                break;
            }
        }

        if (!found) {
            DisplayHelper.toast("Must have Facebook Installed");
        } else {
            // Because the package was pinned, the intent goes straight to Facebook without a
            // chooser.
            LifeCycleConsts.getActivity().startActivity(share);
        }
    }

    public static void shareToTwitter(Bitmap bm, String share_text) {
        bm = saveWithWhiteBg(bm);
        // This name has a "share_" prefix and, unlike the other two paths, no ".jpg" extension.
        Uri bmp = Uri.parse(Misc.saveToGallery(bm, "share_" + UUID.randomUUID().toString(),
                Bitmap.CompressFormat.JPEG));
        final TweetComposer.Builder builder = new TweetComposer.Builder(LifeCycleConsts.getActivity())
                .image(bmp)
                .text(share_text);

        builder.show();
    }

    public static void shareToInstagram(Bitmap bm, String share_text) {
        bm = saveWithWhiteBg(bm);
        Uri bmp = Uri.parse(Misc.saveToGallery(bm, UUID.randomUUID().toString() + ".jpg",
                Bitmap.CompressFormat.JPEG));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, bmp);
        share.putExtra(Intent.EXTRA_TEXT, share_text);
        boolean found = false;
        List<ResolveInfo> resInfo = LifeCycleConsts.getActivity().getPackageManager()
                .queryIntentActivities(share, 0);

        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.toLowerCase().startsWith(
                    "com.instagram.android")) {
                share.setPackage(info.activityInfo.packageName);
                found = true;
                break;
            }
        }

        if (!found) {
            DisplayHelper.toast("Must have Instagram Installed");
        } else {
            // Even with the package pinned, the intent is wrapped in a chooser titled "Share to".
            LifeCycleConsts.getActivity().startActivity(
                    Intent.createChooser(share, "Share to"));
        }

    }

    /**
     * Builds a new InstagramApp on each call from the current activity and the
     * Consts.InstagramData client id, secret and callback URL.
     */
    public static InstagramApp getIgApp() {
        return new InstagramApp(LifeCycleConsts.getActivity(), Consts.InstagramData.CLIENT_ID,
                Consts.InstagramData.CLIENT_SECRET, Consts.InstagramData.CALLBACK_URL);
    }

}
