package com.solnelix.bebo.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.solnelix.bebo.Apis.AvatarApi;
import com.solnelix.bebo.Apis.EmojiApi;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.Avatar;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Drawing.ChattyTransform;
import com.solnelix.bebo.Emoji;
import com.solnelix.bebo.Jobs.ProcessChattyJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Views.URLDrawable;

public class UILImageGetter implements Html.ImageGetter {

    private TextView view;

    private String avatar_id;

    private int emoji_size;

    Context c;

    public UILImageGetter(TextView v, Context c, String avatar_id) {
        super();
        this.view = v;
        this.c = c;
        this.avatar_id = avatar_id;

        emoji_size = (int) DisplayHelper.pxFromDp(AppConsts.EMOJI_SIZE);
    }

    public Drawable getDrawable(String source) {
        URLDrawable urlDrawable = new URLDrawable();
        // Bounds are set before returning so the text layout reserves the emoji's space before the
        // image loads.
        urlDrawable.setBounds(0, 0, emoji_size, emoji_size);

        // only bebo:// sources are rendered
        if (source.startsWith("bebo://")) {
            ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
            // The thread pool lets several emojis in one text load in parallel.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
        }

        // return reference to URLDrawable which will asynchronously load the image specified in the src tag
        return urlDrawable;
    }

    /**
     * Runs on a background thread. The cache key pairs emoji and avatar, so emoji "smile" with
     * avatar "a1" uses "emoji_smile_a1".
     */
    private BitmapDrawable render(String emoji_id) {
        Bitmap bm = null;
        String key = "emoji_" + emoji_id + "_" + avatar_id;

        //get emoji from dao
        Emoji emoji = ChattyDao.getInstance().getEmojiDao().load(emoji_id);
        if (emoji == null || emoji.getTemplate() == null) {
            //request from the api
            EmojiApi emojiApi = new EmojiApi(LifeCycleConsts.getContext());
            // The result is not used here, so an emoji missing from the DAO is not rendered on
            // this pass.
            emojiApi.getEmoji(emoji_id);
        }

        //get avatar from dao
        Avatar avatar = ChattyDao.getInstance().getAvatarDao().load(avatar_id);
        bm = Misc.getBitmap(key);
        if (avatar == null || avatar.getAvatarModel() == null) {
            //fetch from the api
            AvatarApi avatarApi = new AvatarApi(LifeCycleConsts.getContext());
            avatar = avatarApi.getAvatar(avatar_id);

        }

        // Renders only when there is no cached bitmap and the emoji template and avatar model are known.
        if (bm == null && emoji != null && emoji.getTemplate() != null && avatar != null && avatar.getAvatarModel() != null) {
            //process this emoji
            bm = ProcessChattyJob.render(emoji.getTemplate(), AvatarModel.generateMap(avatar.getAvatarModel()), 700, 700, emoji_size, emoji_size, new ChattyTransform(), false);

            // Only successful renders are cached.
            if (bm != null) {
                Misc.saveBitmap(bm, key);
            }
        }

        return new BitmapDrawable(bm);
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Void, BitmapDrawable> {

        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected BitmapDrawable doInBackground(String... params) {
            String source = params[0];
            String emoji_id = getEmojiIdFromBeboUrl(source);
            return render(emoji_id);
        }

        /**
         * Runs on the UI thread, so touching the view is allowed here.
         */
        @Override
        protected void onPostExecute(BitmapDrawable result) {
            // size the result to the emoji bounds
            result.setBounds(0, 0, emoji_size, emoji_size);

            // point the placeholder at the rendered drawable
            urlDrawable.drawable = result;

            // redraw the image by invalidating the container
            view.invalidate();

            // this is the trick for redrawing
            view.setText(view.getText());
        }

        public String getEmojiIdFromBeboUrl(String url) {
            url = url.replace("bebo://", "");
            String[] parts = url.split("/");
            if (parts[0].equals("emoji") && parts.length > 1) {
                return parts[1];
            }
            return null;
        }
    }
}
