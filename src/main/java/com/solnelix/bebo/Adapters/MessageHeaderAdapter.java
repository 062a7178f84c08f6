/*
 * Shows the users of a chat as a row of avatars, with a name and a status icon for online, typing
 * or in a game. The status setters update the matching User in the list and call
 * notifyDataSetChanged. The override of that method sorts the list by status and recomputes item
 * size and avatar transform before the views are redrawn. getView applies those sizes to each row
 * and picks icons from the user's status, except for the logged-in user. updateData, setUserStatus
 * and getView use loggedInUser and aq, which the constructor sets only when a login exists.
 */
package com.solnelix.bebo.Adapters;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.AQuery;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Drawing.ChattyTransform;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.R;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.Views.ChattyView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageHeaderAdapter extends BaseAdapter {
    private User user;
    // Use same inflator object for entire list
    private final LayoutInflater inflater;
    private List<User> users;
    private Login loggedInUser;
    /**
     * Item size in pixels, always square; calcDims recomputes it on every notifyDataSetChanged.
     */
    private float width, height;
    /**
     * When false, items with three or more users shrink to a third of the screen width and names
     * are hidden.
     */
    private boolean fullSize = true;
    private Point display_size;
    /**
     * Avatar transform for the current width, shared by every row.
     */
    private ChattyTransform transform;
    private AQuery aq;

    public MessageHeaderAdapter() {
        super();
        loggedInUser = Login.getLoggedInUser(LifeCycleConsts.getContext());
        if (loggedInUser != null) {
            aq = new AQuery(LifeCycleConsts.getContext());
            user = ChattyDao.getInstance().getUserDao().load(loggedInUser.getUser_id());
        }

        display_size = DisplayHelper.getDisplaySize();
        inflater = LifeCycleConsts.getActivity().getLayoutInflater();
    }

    /**
     * Example on a 1080-pixel-wide display: two or fewer users give 540 each; three or more give
     * 432 with fullSize and 360 without. The first case divides ints, so an odd width rounds down.
     */
    private void calcDims() {
        if (getCount() <= 2) {
            width = display_size.x / 2;
            transform = new ChattyTransform(1.7f, -165, -50, 0, 0.f, 0.f);
        } else if (fullSize == false) {
            width = display_size.x / 3f;
            transform = new ChattyTransform(1.7f, -160, -50, 0, 0.f, 0.f);
        } else {
            width = display_size.x / 2.5f;
            transform = new ChattyTransform(1.7f, -160, -50, 0, 0.f, 0.f);
        }
        height = width;
    }

    /**
     * Keeps the caller's list itself, which sortList then reorders in place, and marks the
     * logged-in user online before redrawing.
     */
    public void updateData(List<User> users) {
        this.users = users;
        setUserOnline(loggedInUser.getUser_id());
        notifyDataSetChanged();
    }

    public void setFullSize(boolean fullSize) {
        this.fullSize = fullSize;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (users != null)
            return users.size();
        else
            return 0;
    }

    public User getItem(int position) {
        if (users != null)
            return users.get(position);
        else
            return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.item_message_header, null);

        MessageHeaderHolder holder = (MessageHeaderHolder) vi.getTag();
        if (holder == null) {
            holder = new MessageHeaderHolder(vi);
        }

        User user = getItem(position);
        holder.user = user;
        // Sizes and transform come from the most recent calcDims call.
        holder.message_header_chatty.setImageWidth((int) width);
        holder.message_header_chatty.setImageHeight((int) height);
        holder.message_header_chatty.setTransform(transform);

        // A full avatar wins over an avatar id. With neither, the view is cleared: the old model
        // goes first, so no old background colour is painted, then the image, the background and
        // any render or lookup still pending for the row's previous user.
        if (user.getAvatar() != null)
            holder.message_header_chatty.renderAvatar(user.getAvatar(), true, 700);
        else if (user.getAvatar_id() != null)
            holder.message_header_chatty.renderAvatar(user.getAvatar_id(), true, 700);
        else {
            holder.message_header_chatty.setAvatarModel(null);
            holder.message_header_chatty.reset();
        }

        if (fullSize) {
            aq.id(holder.message_header_name).text(user.getUsername()).visible();
        } else {
            aq.id(holder.message_header_name).invisible();
        }

        // Reset status
        String user_id = user.getUser_id();
        int chatStatus = user.getChatStatus();
        // The logged-in user's row ignores chatStatus and shows only the online icon, and only
        // while a network is available.
        if (user_id.equals(loggedInUser.getUser_id())) {
            if (Misc.isNetworkAvailable(LifeCycleConsts.getContext())){
                aq.id(holder.message_header_online).visible();
            }else{
                aq.id(holder.message_header_online).invisible();
            }
            aq.id(holder.message_header_typing).invisible();
            aq.id(holder.message_header_game).invisible();
        } else {
            // Each branch shows at most one icon and hides the other two, because a recycled row
            // may still show icons for its previous user.
            if (chatStatus == User.CHAT_GAME) {
                aq.id(holder.message_header_game).visible();
                aq.id(holder.message_header_typing).invisible();
                aq.id(holder.message_header_online).invisible();
            } else if (chatStatus == User.CHAT_TYPING) {
                aq.id(holder.message_header_typing).visible();
                aq.id(holder.message_header_game).invisible();
                aq.id(holder.message_header_online).invisible();
            } else if (chatStatus == User.CHAT_ONLINE) {
                aq.id(holder.message_header_online).visible();
                aq.id(holder.message_header_game).invisible();
                aq.id(holder.message_header_typing).invisible();
            } else {
                aq.id(holder.message_header_game).invisible();
                aq.id(holder.message_header_online).invisible();
                aq.id(holder.message_header_typing).invisible();
            }
        }
        vi.setTag(holder);
        return vi;
    }

    public void setUserOnline(String user_id) {
        setUserStatus(user_id, User.CHAT_ONLINE);
    }

    public void setUserOffline(String user_id) {
        setUserStatus(user_id, User.CHAT_OFFLINE);
    }

    public void setUserTyping(String user_id) {
        setUserStatus(user_id, User.CHAT_TYPING);
    }

    /**
     * Ending typing or a game returns the user to online, not to an earlier status; setUserGameEnd
     * does the same.
     */
    public void setUserTypingEnd(String user_id) {
        setUserStatus(user_id, User.CHAT_ONLINE);
    }

    public void setUserGame(String user_id) {
        setUserStatus(user_id, User.CHAT_GAME);
    }

    public void setUserGameEnd(String user_id) {
        setUserStatus(user_id, User.CHAT_ONLINE);
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorting and sizing run before the base notify so the redraw sees the new order, width
        // and transform.
        sortList();
        calcDims();
        super.notifyDataSetChanged();
    }

    /**
     * Lists of two or fewer keep their order. Longer lists are sorted by chat status in descending
     * order, so higher status values come first, and the stable sort keeps users with equal status
     * in their relative order.
     */
    private void sortList() {
        if (getCount() <= 2) {
            return;
        }

        if (users != null) {
            Collections.sort(users, new Comparator<User>() {

                @Override
                public int compare(User user1, User user2) {
                    return user2.getChatStatus().compareTo(user1.getChatStatus());
                }
            }
            );
        }
    }

    /**
     * Updates only the first user with this id whose status differs; a matching user that already
     * has the status is skipped and the search goes on. The loop ends right after a change, since
     * notifyDataSetChanged re-sorts the list being iterated. An unknown id or a null list does
     * nothing.
     */
    private void setUserStatus(String user_id, int status) {
        if (users != null) {
            for (User user : users) {
                if (user.getUser_id().equals(user_id)) {
                    if (user.getChatStatus() == status) {
                        continue;
                    } else {
                        user.setChatStatus(status);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds the injected row views and the user last bound to the row.
     */
    public class MessageHeaderHolder {

        @InjectView(R.id.message_header_chatty)
        ChattyView message_header_chatty;
        @InjectView(R.id.message_header_name)
        TextView message_header_name;
        @InjectView(R.id.message_header_online)
        ImageView message_header_online;
        @InjectView(R.id.message_header_typing)
        ImageView message_header_typing;
        @InjectView(R.id.message_header_game)
        ImageView message_header_game;

        public User user;

        public MessageHeaderHolder(View v) {
            ButterKnife.inject(this, v);

            // The transform is set when the holder is created, and again by getView on each bind.
            message_header_chatty.setTransform(transform);
        }
    }
}
