// Stand-in for Twitter Kit's tweet composer (not on Maven Central): shares text and an image through an ACTION_SEND intent.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {

    public static class Builder {
        private final Activity activity;
        private Uri image;
        private String text;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public void show() {
            // Twitter Kit targets the Twitter app or web composer; this sends a generic
            // ACTION_SEND intent instead.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (image != null) {
                intent.putExtra(Intent.EXTRA_STREAM, image);
                intent.setType("image/jpeg");
            } else {
                intent.setType("text/plain");
            }
            activity.startActivity(intent);
        }
    }
}
