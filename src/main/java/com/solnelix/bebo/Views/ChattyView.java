/*
 * An ImageView that shows a picture drawn from one of four sources: a stored key, a template
 * string, a hashtag model, or an avatar model, which can also be looked up by id in the local
 * database or on the server. Each render entry point clears the other sources, builds a cache key
 * with getKey, sets it as the view's tag, calls reset to cancel pending work, and starts a
 * RenderChattyJob on the thread pool. The job checks the memory cache on the UI thread, then loads
 * stored bitmaps or renders in the background. It applies its result only if its key still equals
 * getKey. While attached, the view is registered with ChattyEventBus, and detaching cancels both
 * tasks.
 */
package com.solnelix.bebo.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solnelix.bebo.Apis.AvatarApi;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.Avatar;
import com.solnelix.bebo.Cache.ChattyCache;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Drawing.ChattyTransform;
import com.solnelix.bebo.Events.ChattyEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Jobs.ProcessChattyJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Models.HashtagModel;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;

public class ChattyView extends ImageView {
    /**
     * SVG size handed to each job and appended to the key; render methods overwrite the width
     * (1000 for hashtags, 600 by default for avatars), while the height keeps whatever value it
     * last had.
     */
    private int SVG_WIDTH = 600;
    private int SVG_HEIGHT = 700;

    /**
     * renderBG adds a tiled background stored under "background_" plus the key, render controls
     * the foreground image, and reset decides whether reset() blanks the old drawables before the
     * new ones arrive.
     */
    private boolean renderBG = true;
    private boolean render = true;
    private boolean reset = true;
    private ChattyTransform transform = new ChattyTransform();

    /**
     * When set, getKey returns it unchanged, so models, transform and sizes no longer take part in
     * the key.
     */
    private String dataFilename;   // if set, use this as the key for getting data
    /**
     * Zero means unset; a positive value is written into the layout params by reset() and used to
     * scale key-only bitmaps.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    private CircularProgressBar progressView;

    private ChattyView chattyImage;
    private String bgUri;

    /**
     * Last foreground bitmap and background drawable actually applied, written only by a job whose
     * key still matched when it finished.
     */
    private Bitmap bm;
    private BitmapDrawable bg;
    private HashtagModel hashtagModel;
    /**
     * At most one pending id lookup is kept; renderAvatar cancels the previous one before starting
     * another.
     */
    private AsyncTask<String, Void, Avatar> getAvatarModelTask;
    private AsyncTask<Void, Integer, Void> renderChattyJob;
    private AvatarModel avatarModel;

    public ChattyView(Context context) {
        this(context, null);
    }

    public ChattyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChattyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears the will-not-draw flag so the view's drawing pass is not skipped.
        setWillNotDraw(false);

        chattyImage = this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets onEvent receive ChattyEvent posts; paired with the unregister in
        // onDetachedFromWindow.
        ChattyEventBus.register(chattyImage);
    }

    public void setDataFilename(String dataFilename) {
        this.dataFilename = dataFilename;
   }

    public AsyncTask<Void, Integer, Void> getRenderChattyJob() {
        return renderChattyJob;
    }

    public String getBgUri() {
        return bgUri;
    }

    public void setBgUri(String bgUri) {
        this.bgUri = bgUri;
    }

    public boolean isRenderBG() {
        return renderBG;
    }

    public void setRenderBG(boolean renderBG) {
        this.renderBG = renderBG;
    }

    public boolean isRender() {
        return render;
    }

    public void setRender(boolean render) {
        this.render = render;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public Bitmap getBm() {
        return bm;
    }

    public BitmapDrawable getBg() { return bg; }

    public ChattyTransform getTransform() {
        return transform;
    }

    public void setTransform(ChattyTransform transform) {
        this.transform = transform;
    }

    public AvatarModel getAvatarModel() { return avatarModel; }

    public void setAvatarModel(AvatarModel avatarModel) { this.avatarModel = avatarModel; }

    /**
     * Parts are joined with underscores. For example, hashtag id "h1", updated "t", self id "a",
     * no friend id, transform string "T" and sizes 1000, 700, 0, 0 give "h1_t_a_T_1000_700_0_0".
     * Because the key includes transform and sizes, and onPostExecute compares against it,
     * changing these after a job has started makes that job's result be dropped.
     */
    public String getKey() {
        String key = "";
        if (dataFilename != null) {
            key = dataFilename;
        } else {
            if (this.hashtagModel != null) {
                key += this.hashtagModel.getHashtag_id();
                key += "_" + this.hashtagModel.getUpdated_at();
                if (this.hashtagModel.getAvatar_self_id() != null)
                    key += "_" + this.hashtagModel.getAvatar_self_id();

                if (this.hashtagModel.getAvatar_friend_id() != null)
                    key += "_" + this.hashtagModel.getAvatar_friend_id();
            }

            if (avatarModel != null) {
                key += this.avatarModel.getAvatar_id();
                key += "_" + this.avatarModel.getUpdated_at();
                key += "_" + this.avatarModel.getPose_id();
            }

            if (transform != null) {
                key += "_" + transform.toString();
            }

            key += "_" + SVG_WIDTH;
            key += "_" + SVG_HEIGHT;
            key += "_" + imageWidth;
            key += "_" + imageHeight;
        }

        return key;
    }

    public void setSVGWidth(int SVG_WIDTH) {
        this.SVG_WIDTH = SVG_WIDTH;
    }

    public void setSVGHeight(int SVG_HEIGHT) {
        this.SVG_HEIGHT = SVG_HEIGHT;
    }

    public void renderKey(String key)
    {
        renderKey(key, false);
    }

    /**
     * Clears both models so getKey returns the key itself; blur selects the "_blur" memory-cache
     * entry and the blurred stored bitmap.
     */
    public void renderKey(String key, boolean blur)
    {
        hashtagModel = null;
        avatarModel = null;
        dataFilename = key;
        chattyImage.setTag(key);
        reset();
        // This job gets no template or model, so doInBackground takes the key-only branch, loading
        // and possibly scaling the stored bitmap.
        renderChattyJob = new RenderChattyJob(key, blur).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The key is used verbatim as dataFilename, so the SVG width, height and transform passed to
     * the job are not part of the key.
     */
    public void renderTemplate(String key, String template, int svg_width)
    {
        setSVGWidth(svg_width);
        hashtagModel = null;
        avatarModel = null;
        dataFilename = key;
        chattyImage.setTag(key);
        reset();
        renderChattyJob = new RenderChattyJob(key, template, true, SVG_WIDTH, SVG_HEIGHT, imageWidth, imageHeight, transform, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes the two avatar ids into the caller's model before getKey, so they become part of the
     * key. A null model leaves the current image and jobs untouched.
     */
    public void renderHashtagModel(HashtagModel hashtagModel, String avatar_self, String avatar_friend)
    {
        if (hashtagModel != null) {
            setSVGWidth(1000);
            hashtagModel.setAvatar_self_id(avatar_self);
            hashtagModel.setAvatar_friend_id(avatar_friend);

            this.hashtagModel = hashtagModel;
            avatarModel = null;
            dataFilename = null;

            String key = getKey();
            chattyImage.setTag(key);
            reset();
            renderChattyJob = new RenderChattyJob(key, hashtagModel, true, SVG_WIDTH, SVG_HEIGHT, imageWidth, imageHeight, transform, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * svgHeight of zero or less keeps the current SVG_HEIGHT. The model is stored before reset()
     * so reset can paint its background colour. With useCached false, nothing is read from or
     * saved to the caches.
     */
    public void renderAvatarModel(AvatarModel avatarModel, boolean useCached, int svgWidth, int svgHeight)
    {
        if (avatarModel != null) {
            setSVGWidth(svgWidth);
            if (svgHeight > 0)
                setSVGHeight(svgHeight);
            this.hashtagModel = null;
            this.dataFilename = null;
            this.avatarModel = avatarModel;

            String key = getKey();
            chattyImage.setTag(key);
            reset();
            // whiteBg is false here, unlike the template and hashtag paths.
            renderChattyJob = new RenderChattyJob(key, avatarModel, useCached, SVG_WIDTH, SVG_HEIGHT, imageWidth, imageHeight, transform, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void renderAvatarModel(AvatarModel avatarModel, boolean useCached, int svgWidth)
    {
        this.renderAvatarModel(avatarModel, useCached, svgWidth, 0);
    }

    public void renderAvatarModel(AvatarModel avatarModel, boolean useCached)
    {
        this.renderAvatarModel(avatarModel, useCached, 600);
    }

    /**
     * Renders directly when the avatar already carries its model; otherwise the model is fetched
     * asynchronously by id.
     */
    public void renderAvatar(Avatar avatar, boolean useCached, int svg_width)
    {
        if (avatar != null) {
            if (avatar.getAvatarModel() == null)
                this.renderAvatar(avatar.getAvatar_id(), useCached, svg_width);
            else
                this.renderAvatarModel(avatar.getAvatarModel(),useCached, svg_width);
        }
    }

    public void renderAvatar(String avatar_id, boolean useCached, int svg_width)
    {
        if (avatar_id != null) {
            if (getAvatarModelTask != null && ! getAvatarModelTask.isCancelled())
                getAvatarModelTask.cancel(true);
            // The id is passed as the task's single parameter, read as strings[0] in
            // doInBackground.
            getAvatarModelTask = new GetAvatarModelTask(useCached, svg_width).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, avatar_id);
        }
    }

    /*
     To support downloading avatar model from server.
     */
    public class GetAvatarModelTask extends AsyncTask<String, Void, Avatar> {
        /**
         * Carried through to renderAvatarModel once the lookup finishes.
         */
        private int svg_width;
        private boolean useCached;

        public GetAvatarModelTask(boolean useCached, int svg_width)
        {
            this.useCached = useCached;
            this.svg_width = svg_width;
        }

        /**
         * Tries the local database first and falls back to the server only on a miss. Any
         * exception from the server call is logged and treated as not found.
         */
        @Override
        protected Avatar doInBackground(String... strings) {
            String avatar_id = strings[0];

            // try the local database first
            Avatar avatar = ChattyDao.getInstance().getAvatarDao().load(avatar_id);
            if (avatar == null) {
                // fall back to the server
                AvatarApi avatarApi = new AvatarApi(LifeCycleConsts.getContext());
                try {
                    avatar = avatarApi.getAvatar(avatar_id);
                } catch (Exception e) {
                    BLog.get().Log(e);
                    avatar = null;
                }
            }

            return avatar;
        }

        /**
         * Runs on the UI thread; when no avatar or no model was found, the view keeps its current
         * content.
         */
        @Override
        protected void onPostExecute(Avatar avatar) {
            super.onPostExecute(avatar);
            if (avatar != null && avatar.getAvatarModel() != null) {
                ChattyView.this.renderAvatarModel(avatar.getAvatarModel(), useCached, svg_width);
            }
        }
    }

    /**
     * Cancelling comes first so an older job finishing later sees isCancelled and leaves the new
     * content alone.
     */
    public void reset() {
        // cancel any render job that is still running
        if (renderChattyJob != null) {
            renderChattyJob.cancel(true);
            renderChattyJob = null;
        }
        // and any avatar lookup, so it cannot render over the new content
        if (getAvatarModelTask != null)
            getAvatarModelTask.cancel(true);

        // With reset false, the previous image stays visible until the new job replaces it.
        if (reset) {
            setImageDrawable(null);
            if (renderBG)
                setBackgroundDrawable(null);
        }

        // Writes into the existing layout params in place; a new layout pass is not requested
        // here.
        if (imageHeight > 0)
            getLayoutParams().height = imageHeight;
        if (imageWidth > 0)
            getLayoutParams().width = imageWidth;

        // Paints a flat colour from the avatar's colour map until the tiled background arrives;
        // Color.parseColor throws IllegalArgumentException for a value it cannot parse.
        if (renderBG && (reset || getBackground()==null) && avatarModel != null && avatarModel.getColor_map() != null && avatarModel.getColor_map().get("backgrounds_color1") != null)
            setBackgroundColor(Color.parseColor(avatarModel.getColor_map().get("backgrounds_color1")));
    }

    public void onEvent( ChattyEvent event ) {
        // Only events with no key, or the same key as this view, are acted on.
        if (getKey() == null ||
                event.getKey() == null ||
                event.getKey().equals(getKey())) {
            if (event.getType() == ChattyEvent.RENDERED_BG) {
                BitmapDrawable bm = new BitmapDrawable(event.getBm());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After unregistering, the cancelled job's onCancelled finds renderChattyJob null and
        // hides the progress view.
        ChattyEventBus.unregister(chattyImage);

        if (renderChattyJob != null && ! renderChattyJob.isCancelled()) {
            renderChattyJob.cancel(true);
            renderChattyJob = null;
        }

        if (getAvatarModelTask != null && ! getAvatarModelTask.isCancelled()) {
            getAvatarModelTask.cancel(true);
            getAvatarModelTask = null;
        }
    }

    public View getProgressView() { return progressView; }

    public void setProgressView(CircularProgressBar progressView) { this.progressView = progressView; }

    /**
     * Sizes, transform and source are copied in the constructor, so later changes to the view's
     * fields do not affect a running job. render, renderBG, progressView and the key-only scaling
     * size are read live from the outer view.
     */
    public class RenderChattyJob extends AsyncTask<Void, Integer, Void> {

        private int svg_width, svg_height;
        private int imageWidth, imageHeight;
        private ChattyTransform transform;
        private boolean cached;
        private String key;
        private Uri uri;
        private Bitmap bitmap;
        private Bitmap bgBm;
        private AvatarModel avatarModel;
        private HashtagModel hashtagModel;
        private boolean whiteBg;
        private String url;
        private String template;
        private BitmapDrawable background;
        private boolean blur = false;

        public RenderChattyJob(String key, String url)
        {
            this.key = key;
            this.url = url;
            this.cached = true;
            this.blur = false;
        }

        /**
         * Cached is passed as true by renderTemplate, so a render of sufficient size is saved
         * under the key.
         */
        public RenderChattyJob(String key, String template, boolean cached, int svg_width, int svg_height, int imageWidth, int imageHeight, ChattyTransform transform, boolean whiteBg)
        {
            this.key = key;
            this.svg_width = svg_width;
            this.svg_height = svg_height;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.transform = transform;
            this.cached = cached;
            this.template = template;
            this.whiteBg = whiteBg;
            this.blur = false;
        }

        public RenderChattyJob(String key, Uri uri)
        {
            this.key = key;
            this.uri = uri;
            this.cached = true;
            this.blur = false;
        }

        /**
         * Leaves template and models null and sizes zero, which routes doInBackground to its
         * key-only branch.
         */
        public RenderChattyJob(String key, boolean blur)
        {
            this.key = key;
            this.blur  = blur;
            this.cached = true;
        }

        public RenderChattyJob(String key, AvatarModel avatarModel, boolean cached, int svg_width, int svg_height, int imageWidth, int imageHeight, ChattyTransform transform, boolean whiteBg)
        {
            this.key = key;
            this.svg_width = svg_width;
            this.svg_height = svg_height;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.transform = transform;
            this.cached = cached;
            this.avatarModel = avatarModel;
            this.whiteBg = whiteBg;
            this.blur = false;
        }

        public RenderChattyJob(String key, HashtagModel hashtagModel, boolean cached, int svg_width, int svg_height, int imageWidth, int imageHeight, ChattyTransform transform, boolean whiteBg)
        {
            this.key = key;
            this.svg_width = svg_width;
            this.svg_height = svg_height;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.transform = transform;
            this.cached = cached;
            this.hashtagModel = hashtagModel;
            this.whiteBg = whiteBg;
            this.blur = false;
        }


        /**
         * Runs on the UI thread before the background step: memory-cache hits are shown at once,
         * and doInBackground can still replace them later.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (progressView != null)
                progressView.setVisibility(View.VISIBLE);

            bitmap = null;
            bgBm = null;

            // The blurred variant is cached under the key plus "_blur", so blurred and sharp
            // images never overwrite each other.
            if (cached) {
                if (render) {
                    if (blur)
                      bitmap = ChattyCache.getBitmapFromMemCache(key+"_blur");
                    else
                        bitmap = ChattyCache.getBitmapFromMemCache(key);

                    if (bitmap != null) {
                        setImageBitmap(bitmap);
                    }
                }
                if (renderBG) {
                    bgBm = ChattyCache.getBitmapFromMemCache("background_" + key);
                    if (bgBm != null) {
                        background = new BitmapDrawable(bgBm);
                        // Tiling in both directions repeats a small background bitmap across the
                        // whole view.
                        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        setBackgroundDrawable(background);
                    }
                }
            }
        }

        /**
         * With cached set, stored bitmaps are loaded first, and the rendering branches below fill
         * in only what is still missing.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (key != null) {
                if (cached) {
                    if (render)
                        bitmap = Misc.getBitmap(key, blur);
                    if (renderBG) {
                        bgBm = Misc.getBitmap("background_" + key);
                        if (bgBm != null) {
                            background = new BitmapDrawable(bgBm);
                            background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        }
                    }
                }

                // Rendering only happens when no stored bitmap (or avatar background) was found; a
                // key alone is still scaled. Only the first matching source is used: template, then
                // hashtag, then avatar model, then the key alone.
                if (bitmap == null || (avatarModel != null && renderBG && bgBm == null)
                        || (template == null && hashtagModel == null && avatarModel == null)) {
                    // If render is false, a template job skips this branch and the next two and
                    // falls through to the key-only branch, whose bitmap onPostExecute then
                    // ignores.
                    if (template != null && render) {
                        // Checks cancellation once before the expensive render; a job cancelled
                        // after this point still renders and may save.
                        if (isCancelled())
                            return null;

                        bitmap = ProcessChattyJob.render(template, svg_width, svg_height, imageWidth, imageHeight, transform, whiteBg);
                        // Bitmaps at or below AppConsts.MINIMUM_VALID_BM_BYTECOUNT bytes are shown
                        // but not saved, so a tiny render does not become the stored copy.
                        if (cached && bitmap != null && key != null)
                            if (bitmap.getByteCount() > AppConsts.MINIMUM_VALID_BM_BYTECOUNT)
                                Misc.saveBitmap(bitmap, key);
                    } else if (hashtagModel != null && render) {
                        HashMap<String, Object> map;
                        String template = hashtagModel.getTemplate();
                        // The hashtag's template is filled with a map generated from the model's
                        // fields.
                        map = HashtagModel.generateMap(hashtagModel);
                        if (bitmap == null && render) {
                            bitmap = ProcessChattyJob.render(template, map, svg_width, svg_height, imageWidth, imageHeight, transform, whiteBg);
                            if (bitmap != null && cached && key != null)
                                if (bitmap.getByteCount() > AppConsts.MINIMUM_VALID_BM_BYTECOUNT)
                                    Misc.saveBitmap(bitmap, key);
                        }
                    } else if (avatarModel != null) {
                        HashMap<String, Object> map;
                        String template = avatarModel.getTemplate();
                        // use the model's stored svg map if it has one, otherwise generate it
                        if (! avatarModel.getSvg_map().isEmpty())
                            map = avatarModel.getSvg_map();
                        else
                            map = AvatarModel.generateMap(avatarModel);

                        // Example: a cached avatar job whose stored foreground was found but whose
                        // background was not skips this render and draws only the background
                        // below.
                        if (bitmap == null && render) {
                            bitmap = ProcessChattyJob.render(template, map, svg_width, svg_height, imageWidth, imageHeight, transform, whiteBg);
                            if (bitmap != null && cached && key != null)
                                if (bitmap.getByteCount() > AppConsts.MINIMUM_VALID_BM_BYTECOUNT)
                                    Misc.saveBitmap(bitmap, key);
                        }

                        if (bgBm == null && renderBG) {
                            bgBm = ProcessChattyJob.renderBg(avatarModel);
                            if (bgBm != null && cached && key != null)
                                if (bgBm.getByteCount() > AppConsts.MINIMUM_VALID_BM_BYTECOUNT)
                                    Misc.saveBitmap(bgBm, "background_"+key);
                            // Built only when this branch renders the background, so onPostExecute
                            // applies it after render.
                            background = new BitmapDrawable(bgBm);
                            background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        }
                    } else {
                        if (key != null) {
                            if (bitmap == null)
                                bitmap = Misc.getBitmap(key, blur);
                            // Uses the outer view's size because the key-only constructors leave
                            // the job's own width and height at zero; filtering is off in the
                            // scale.
                            if (bitmap != null && getImageWidth() > 0 && getImageHeight() > 0)
                                bitmap = Bitmap.createScaledBitmap(bitmap, getImageWidth(), getImageHeight(), false);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Because reset() assigns the new job before this callback runs on the UI thread, a
         * cancelled older job finds renderChattyJob pointing elsewhere and leaves the indicator
         * visible.
         */
        @Override
        protected void onCancelled() {
            // A newer job of this view keeps its indicator.
            if (progressView != null && (renderChattyJob == null || renderChattyJob == this))
                progressView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (! isCancelled()) {
                // A view reused for other content has a different key by now, so a late result for
                // the old key is discarded.
                if (key.equals(getKey())) {
                    if (render) {
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                            bm = bitmap;
                        }
                    }

                    if (renderBG) {
                        if (background != null) {
                            setBackgroundDrawable(background);
                            bg = background;
                        }
                    }
                }
            }

            // The indicator is hidden even when the result was discarded for a key mismatch.
            if (progressView != null)
                progressView.setVisibility(View.GONE);
        }
    }
}
