/*
 * Supplies chat message rows to a list, choosing one of five row layouts for each message and
 * filling it from the message's text, media, sender and send status. `getView` asks
 * `getItemViewType` for the row kind and inflates the matching layout. It then wraps that layout
 * in a MessageListHolder, whose view fields are bound by id, and passes the message and holder to
 * one of four fill methods. `showMeta` compares a row with the one before it to decide whether the
 * name and time line appears. `updateData` must supply a list before any row shows, because
 * `getCount` reports zero until then.
 */
package com.solnelix.bebo.Adapters;

import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.androidquery.AQuery;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Consts;
import com.solnelix.bebo.DaoSuperClass;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Jobs.CreateLuvJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.Models.TileModel;
import com.solnelix.bebo.R;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.Utils.UILImageGetter;
import com.solnelix.bebo.Views.ChattyView;
import com.squareup.picasso.Picasso;

import de.greenrobot.dao.query.LazyList;

import java.util.Map;

public class MessageAdapter extends BaseAdapter {

    /**
     * The row kinds run from 0 to 4, matching the 5 returned by `getViewTypeCount`. Adding a kind
     * means raising that count as well.
     */
    private static final int MESSAGE_USER = 0,
                             MESSAGE_FRIEND = 1,
                             MESSAGE_QUOTE = 2,
                             MESSAGE_LUV = 3,
                             MESSAGE_GAME = 4;

    private String HASHTAG_REGEX = "(?:\\s|\\A|^)[##]+([A-Za-z0-9-_]+)";

    private LayoutInflater inflater;
    private AQuery aq;
    private float maxImageWidth;

    private LazyList<Message> messages;
    private Chat chat;
    /**
     * This value is read once, when the adapter is built. The sender comparisons in
     * `getItemViewType` and the status code dereference it, so a logged-in user is needed before
     * rows are drawn.
     */
    private Login loggedInUser = Login.getLoggedInUser(LifeCycleConsts.getContext());
    private User user;

    /**
     * Passed as the render width when a hashtag message carries its own SVG template.
     */
    private static int SVG_WIDTH = 1000;

    public MessageAdapter() {

        // `aq` and `user` are only set when someone is logged in. The text, quote and status paths
        // call methods on `aq`.
        if(loggedInUser != null) {
            aq = new AQuery(LifeCycleConsts.getContext());
            user = ChattyDao.getInstance().getUserDao().load(loggedInUser.getUser_id());
        }

        // The constructor reads the current activity's inflater, so an activity must be available
        // when the adapter is created.
        inflater = LifeCycleConsts.getActivity().getLayoutInflater();
        Point size = DisplayHelper.getDisplaySize();

        int screen_width = size.x;
        maxImageWidth = screen_width - DisplayHelper.pxFromDp(99);
    }

    /**
     * The chat is reloaded on every call, but the list is only refreshed when a different LazyList
     * object is passed. Passing the same object after its contents changed does not call
     * `notifyDataSetChanged`.
     */
    public void updateData(LazyList<Message> messages, String chat_id) {
        chat = ChattyDao.getInstance().getChatDao().load(chat_id);

        if(this.messages != messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }
    }

    /**
     * Decides whether a row shows its sender and time line. Row 0 always shows it, and so do quote
     * rows. A luv row after row 0 never does. A friend row directly after another friend row hides
     * the line when the earlier sender equals `user_id`, and callers pass the current row's
     * sender. So a run of messages from one friend shows the line only on its first row.
     */
    public boolean showMeta(int pos, String user_id) {
        boolean show = true;

        if(pos != 0) {
            if(getItemViewType(pos) == MessageAdapter.MESSAGE_QUOTE) {
                //Always show for quotes
            } else if(getItemViewType(pos) == MessageAdapter.MESSAGE_LUV) {
                show = false;
            } else if(getItemViewType(pos) == MessageAdapter.MESSAGE_FRIEND && getItemViewType(pos-1) == MessageAdapter.MESSAGE_FRIEND) {
                Message prevMessage = getItem(pos-1);

                if(prevMessage.getUser_id().equals(user_id)) {
                    show = false;
                }
            } else if(getItemViewType(pos) == MessageAdapter.MESSAGE_USER && getItemViewType(pos-1) == MessageAdapter.MESSAGE_USER) {
                Message prevMessage = getItem(pos-1);
                Message message = getItem(pos);

                // The limit is 10*60*1000 = 600,000 ms. For example, times of 1,500,000 and
                // 1,000,000 give a gap of 500,000, which hides the line. A negative gap, where the
                // earlier row is newer, also hides it.
                if(message.getUpdated_at() - prevMessage.getUpdated_at() <= 10*60*1000) {
                    show = false;
                }
            }
        }

        return show;
    }

    @Override
    public int getCount() {
        // With no list set, the list shows no rows, so `getItem` and `getItemViewType` are never
        // asked for a position.
        if(messages == null)
            return 0;

        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        if(messages == null)
            return null;

        return messages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        int view_type = MESSAGE_LUV;
        Message message = getItem(position);

        if(message.getT() != null && message.getT() == AppConsts.MESSAGE_TYPE_LUV) {
            view_type = MESSAGE_LUV;  //type 7 messages are luvs

        } else if(message.getT() != null && message.getT() == AppConsts.MESSAGE_TYPE_GAME) {
            view_type = MESSAGE_GAME;
        } else if(message.getQuote_id() != null) {
            view_type = MESSAGE_QUOTE;  //quote
        } else {
            String user_id = message.getUser_id();
            // A message whose sender id equals the logged-in user's id becomes a user row; any
            // other sender, including a null id, becomes a friend row.
            boolean isCurrentUser = this.loggedInUser.getUser_id().equals(user_id);
            view_type = isCurrentUser ? MESSAGE_USER : MESSAGE_FRIEND;
        }

        return view_type;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Fills user and friend rows: the meta line, avatar, HTML text and an optional media box. The
     * media box comes from data, or from a hashtag model when there is no data.
     */
    private void addMessageLayout(Message message, int position, MessageListHolder holder) {
        String data = message.getData();
        String message_text = message.getMessageHTML();

        String user_id = message.getUser_id();

        if(showMeta(position, user_id)) {
            String username = User.getDisplayName(message.getUser());

            String username_text = username + " • " + Misc.timestampToAgo(message.getUpdated_at());

            holder.meta.setText(username_text);
            aq.id(holder.meta).visible();
        } else {
            aq.id(holder.meta).gone();
        }

        if(holder.text_chatty != null) {
            // The avatar object is preferred when present; otherwise the avatar id is passed to
            // the same render method.
            if(message.getUser().getAvatar() != null) {
                holder.text_chatty.renderAvatar(message.getUser().getAvatar(), true, 600);
            } else {
                holder.text_chatty.renderAvatar(message.getUser().getAvatar_id(), true, 600);
            }

        }

        /**
         * Render text and measure it
         */
        if(message_text != null && message_text.trim().length() > 0) {
            aq.id(holder.text_container).visible();
            holder.text.setText(Html.fromHtml(message_text, new UILImageGetter(holder.text, LifeCycleConsts.getContext(), message.getUser().getAvatar_id()), null));
            // Two zero measure specs mean UNSPECIFIED, so the text view is measured at the natural
            // size of its content.
            holder.text.measure(0, 0);

        } else {
            aq.id(holder.text_container).gone();
        }

        /**
         * Render image or svg
         */
        if(data != null && message.getContent_type() != null) {

            // Plain media gets a 145x145 dp box and hashtag media gets a 130x91 dp box. For
            // hashtag images on the image domain, the box size in pixels is appended as `&width=`
            // and `&height=` query parameters.
            if(message.getHashtag_id() == null) {
                holder.message_media.getLayoutParams().width = (int) DisplayHelper.pxFromDp(145);
                holder.message_media.getLayoutParams().height = (int) DisplayHelper.pxFromDp(145);
            } else {
                holder.message_media.getLayoutParams().width = (int) DisplayHelper.pxFromDp(130);
                holder.message_media.getLayoutParams().height = (int) DisplayHelper.pxFromDp(91);

                if(data.contains(Consts.image_domain)) {
                    data = data + "&width=" + (int) DisplayHelper.pxFromDp(130) + "&height=" + (int) DisplayHelper.pxFromDp(91);
                }
            }

            /**
             * Only the image, hide the text
             */
            if(message.getHashtag_name() != null && message.getMessage().toLowerCase().trim().equals("#" + message.getHashtag_name().toLowerCase().trim())) {
                aq.id(holder.text_container).gone();
            }

            // Cancels any pending load aimed at this view first, so an older request cannot finish
            // after the new one and overwrite its image.
            Picasso.with(LifeCycleConsts.getContext())
                    .cancelRequest(holder.message_media);

            if(data.contains("/")) {

                Picasso.with(LifeCycleConsts.getContext())
                        .load(data)
                        .noFade()
                        .into(holder.message_media);

            } else {
                Picasso.with(LifeCycleConsts.getContext())
                        .load("file://" + Misc.getCacheDirectory() + "/" + data)
                        .into(holder.message_media);
            }

            if(message.getUser().getAvatar() != null) {
                holder.media_chatty.renderAvatar(message.getUser().getAvatar(), true, 600);
            } else {
                holder.media_chatty.renderAvatar(message.getUser().getAvatar_id(), true, 600);
            }

            aq.id(holder.media_container).visible();

            // Status icons are only updated for the user's own messages. On this branch, a
            // friend's row leaves the status views as the layout inflated them.
            if(message.getUser_id().equals(loggedInUser.getUser_id())) {
                setStatusView(message, holder);
            }

        } else if(message.getHashtag_id() != null && message.getHashtag() != null && message.getHashtag().getHashtagModel() != null) {

            if(message.getSvg() != null) {
                holder.message_media.renderTemplate("message_hashtag_" + message.getMessage_id(), message.getSvg(), SVG_WIDTH);
            } else if(message.get_status() == DaoSuperClass.STATUS_ACTIVE) {
                holder.message_media.renderHashtagModel(message.getHashtag().getHashtagModel(), message.getAv_self_id(), message.getAv_friend_id());
            }

            if(message.getUser().getAvatar() != null) {
                holder.media_chatty.renderAvatar(message.getUser().getAvatar(), true, 600);
            } else {
                holder.media_chatty.renderAvatar(message.getUser().getAvatar_id(), true, 600);
            }

            aq.id(holder.media_container).visible();

        } else {
            // Only this no-media branch hides the status icons outright.
            aq.id(holder.media_container).gone();
            hideStatusView(holder);
        }
    }

    private void hideStatusView(MessageListHolder holder) {
        aq.id(holder.status_checkmark).gone();
        aq.id(holder.status_failed).gone();
        aq.id(holder.status_pending_upload).gone();
    }

    /**
     * Shows exactly one of the three status icons, for active, failed or pending messages, and
     * hides all three for any other status. It does nothing when the message is not the logged-in
     * user's.
     */
    private void setStatusView(Message message, MessageListHolder holder) {

        if(message.getUser_id().equals(loggedInUser.getUser_id())) {
            if(message.get_status() == DaoSuperClass.STATUS_ACTIVE) {
                aq.id(holder.status_checkmark).visible();
                aq.id(holder.status_failed).gone();
                aq.id(holder.status_pending_upload).gone();
            } else if(message.get_status() == DaoSuperClass.STATUS_FAILED) {
                aq.id(holder.status_checkmark).gone();
                aq.id(holder.status_failed).visible();
                aq.id(holder.status_pending_upload).gone();
            } else if(message.get_status() == DaoSuperClass.STATUS_PENDING) {
                aq.id(holder.status_checkmark).gone();
                aq.id(holder.status_failed).gone();
                aq.id(holder.status_pending_upload).visible();
            } else {
                hideStatusView(holder);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // `convertView` is replaced by a freshly inflated layout on every call, so the tag read
        // below is empty unless the layout sets one, and a new holder is then built.
        int view_type = getItemViewType(position);

        if(view_type == MESSAGE_USER) {
            convertView = inflater.inflate(R.layout.item_message_user, null);
        } else if (view_type == MESSAGE_FRIEND) {
            convertView = inflater.inflate(R.layout.item_message_friend, null);
        } else if (view_type == MESSAGE_QUOTE) {
            convertView = inflater.inflate(R.layout.item_message_quote, null);
        } else if (view_type == MESSAGE_LUV) {
            convertView = inflater.inflate(R.layout.item_message_luv, null);
        } else if (view_type == MESSAGE_GAME) {
            convertView = inflater.inflate(R.layout.item_message_game, null);
        }

        MessageListHolder holder = (MessageListHolder) convertView.getTag();

        if(holder == null) {
            holder = new MessageListHolder(convertView);
        }

        Message message = getItem(position);

        if(message != null) {
            // The holder keeps its message so the luv button's click handler can read it later.
            holder.message = message;

            if(view_type == MESSAGE_GAME) {
                addMessageGameLayout(message, position, holder);

            } else if(view_type == MESSAGE_LUV) {
                addMessageLuvLayout(message, position, holder);

            } else if(view_type == MESSAGE_QUOTE) {
                addMessageQuoteLayout(message, position, holder);

            } else {
                addMessageLayout(message, position, holder);
            }
        }

        // The holder is stored as the view's tag. The luv button separately holds the same holder
        // as its own tag.
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Luv rows only set their HTML text from the message's `getHtml` value. There is no meta line,
     * media or status.
     */
    private void addMessageLuvLayout(Message message, int position, MessageListHolder holder) {
        String message_text = message.getHtml();

        holder.text.setText(Html.fromHtml(message_text, new UILImageGetter(holder.text, LifeCycleConsts.getContext(), message.getUser().getAvatar_id()), null));
        holder.text.measure(0, 0);
    }

    private void addMessageGameLayout(Message message, int position, MessageListHolder holder) {
        String user_id = loggedInUser.getUser_id();

        Map<String, TileModel> tiles = message.getTile();
        TileModel tileModel;

        // Uses the logged-in user's own tile when the message has one, and falls back to the
        // "default" entry otherwise.
        if(tiles.containsKey(user_id)) {
            tileModel = tiles.get(user_id);
        } else {
            tileModel = tiles.get("default");
        }

        /**
         * Tile stuff
         */
        int gameTileHeight = 70;
        Point size = DisplayHelper.getDisplaySize();
        // Each tile is half the screen width minus 20 dp. On a 1080-pixel-wide screen where
        // `pxFromDp(20)` gives 60, that is (1080 - 60) / 2 = 510.
        int width = (int) ((size.x - DisplayHelper.pxFromDp(20)) / 2);

        String appendUrl = "&width=" + width + "&height=" + (int) DisplayHelper.pxFromDp(gameTileHeight);

        Picasso.with(LifeCycleConsts.getContext())
                .cancelRequest(holder.left_chatty);

        Picasso.with(LifeCycleConsts.getContext())
                .load(tileModel.getLeft_data() + appendUrl)
                .into(holder.left_chatty);


        // `hashtag_x` is added after the left tile has loaded its URL, so only the right tile's
        // URL carries it. It is a float, so the text has a decimal part. For example, if 70 dp is
        // 210 px, then 510 - 210/0.7 = 210.0, giving "&hashtag_x=210.0".
        appendUrl += "&hashtag_x=" + (width - DisplayHelper.pxFromDp(gameTileHeight) / 0.7f);
        Picasso.with(LifeCycleConsts.getContext())
                .cancelRequest(holder.right_chatty);

        Picasso.with(LifeCycleConsts.getContext())
                .load(tileModel.getRight_data() + appendUrl)
                .into(holder.right_chatty);

        Picasso.with(LifeCycleConsts.getContext())
                .cancelRequest(holder.title);

        Picasso.with(LifeCycleConsts.getContext())
                .load(message.getTitle_url())
                .into(holder.title);

        holder.button.setText(tileModel.getButton_text());
        // `Color.parseColor` throws IllegalArgumentException for a color string it cannot parse,
        // and that exception propagates out of `getView`.
        holder.button.setBackgroundColor(Color.parseColor(tileModel.getButton_color()));

        // The game meta line is "#", the game id, " • " and the elapsed-time text.
        String meta = "#" + message.getGame_id() + " • " + Misc.timestampToAgo(message.getUpdated_at());
        holder.meta.setText(meta);

        holder.left_username.setText("@" + tileModel.getLeft_username());
        holder.right_username.setText("@" + tileModel.getRight_username());
    }


    /**
     * Quote rows always show the meta line and a 200x140dp media box. A quote with only text has no
     * data, and its box loads no image.
     */
    private void addMessageQuoteLayout(Message message, int position, MessageListHolder holder) {
        String data = message.getData();
        String message_text = message.getMessageHTML();

        String username = User.getDisplayName(message.getUser());

        // Quote rows always reach this method with a quote id, so on this path the suffix is
        // always added.
        if(message.getQuote_id() != null) {
            username += " just updated their Bebo";
        }

        String username_text = username + " • " + Misc.timestampToAgo(message.getUpdated_at());

        holder.meta.setText(username_text);
        aq.id(holder.meta).visible();

        holder.message_media.getLayoutParams().width = (int) DisplayHelper.pxFromDp(200);
        holder.message_media.getLayoutParams().height = (int) DisplayHelper.pxFromDp(140);

        // As in `addMessageLayout`, size parameters are only appended for image-domain URLs, here
        // with the 200x140 dp box size.
        if(data != null && data.contains(Consts.image_domain))
            data += "&width=" + (int) DisplayHelper.pxFromDp(200) + "&height=" + (int) DisplayHelper.pxFromDp(140);

        if(data != null && data.contains("/")) {
            // `fit().centerCrop()` scales the remote image to fill the 200x140 dp box. A cached
            // file is loaded without these options.
            Picasso.with(LifeCycleConsts.getContext())
                    .load(data)
                    .fit()
                    .centerCrop()
                    .noFade()
                    .into(holder.message_media);

        } else if(data != null) {
            Picasso.with(LifeCycleConsts.getContext())
                    .load("file://" + Misc.getCacheDirectory() + "/" + data)
                    .into(holder.message_media);
        }

        // The sender's avatar is only drawn over the media when the data contains "hashtag_id".
        if(data != null && data.contains("hashtag_id")) {
            if(message.getUser().getAvatar() != null) {
                holder.media_chatty.renderAvatar(message.getUser().getAvatar(), true, 600);

            } else {
                holder.media_chatty.renderAvatar(message.getUser().getAvatar_id(), true, 600);
            }
        }

        aq.id(holder.media_container).visible();

        if(message_text != null && message_text.trim().length() > 0) {
            aq.id(holder.text_container).visible();
            holder.text.setText(Html.fromHtml(message_text, new UILImageGetter(holder.text, LifeCycleConsts.getContext(), message.getUser().getAvatar_id()), null));
            holder.text.measure(0, 0);

        } else {
            aq.id(holder.text_container).gone();
        }
    }


    /**
     * One holder type serves all five layouts, so every view field is optional and can be null for
     * a layout that lacks its id.
     */
    public class MessageListHolder {
        @InjectView(R.id.message_media) @Optional
        public ChattyView message_media;
        public Message message;

        @InjectView(R.id.title) @Optional
        ImageView title;

        @InjectView(R.id.right_chatty) @Optional
        ImageView right_chatty;

        @InjectView(R.id.left_chatty) @Optional
        ImageView left_chatty;

        @InjectView(R.id.status_pending_upload) @Optional
        View status_pending_upload;

        @InjectView(R.id.status_failed) @Optional
        View status_failed;

        @InjectView(R.id.status_checkmark) @Optional
        View status_checkmark;

        @InjectView(R.id.right_username) @Optional
        TextView right_username;

        @InjectView(R.id.left_username) @Optional
        TextView left_username;

        @InjectView(R.id.quote_luv_button) @Optional
        ImageView quote_luv_button;

        @InjectView(R.id.media_container) @Optional
        LinearLayout media_container;

        @InjectView(R.id.text) @Optional
        TextView text;

        @InjectView(R.id.button) @Optional
        TextView button;

        @InjectView(R.id.meta) @Optional
        TextView meta;

        @InjectView(R.id.text_container) @Optional
        View text_container;

        @InjectView(R.id.text_chatty) @Optional
        ChattyView text_chatty;

        @InjectView(R.id.media_chatty) @Optional
        ChattyView media_chatty;

        /**
         * Binds the fields first, then sets up only the views the layout actually has. The media
         * view draws no background; the two avatar views draw a background with rendering switched
         * off.
         */
        public MessageListHolder(View view) {
            ButterKnife.inject(this, view);

            if(message_media != null) {
                message_media.setRenderBG(false);
            }

            if(media_chatty != null) {
                media_chatty.setRender(false);
                media_chatty.setRenderBG(true);
            }

            if(text_chatty != null) {
                text_chatty.setRender(false);
                text_chatty.setRenderBG(true);
            }

            if(quote_luv_button != null) {
                // The button's tag is the holder, so a click reads whichever message the holder
                // has at that moment. It queues a CreateLuvJob in the background with that
                // message's sender id and message id.
                quote_luv_button.setTag(this);

                quote_luv_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageListHolder holder = (MessageListHolder) v.getTag();

                        Message message = holder.message;
                        BeboApplication.getInstance().getJobManager().addJobInBackground(new CreateLuvJob(message.getUser_id(), message.getMessage_id()));
                    }
                });
            }
        }
    }
}
