/*
 * Feeds a list view with one mixed list: system messages placed at their own row positions, then
 * the chats that pass the current name filter, then user search results. getCount and getItem
 * share the index arithmetic. getItemViewType derives the row type from getItem, and getView
 * inflates and fills the layout that matches it. ItemFilter writes both the visible chat list and
 * mFilterConstraint. While that constraint is non-empty, system messages are left out of both the
 * count and the lookup. Every update method ends in notifyDataSetChanged, either directly or
 * through the filter.
 */
package com.solnelix.bebo.Adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.AQuery;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.Consts;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Jobs.CreateChatJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Models.SearchResultUserModel;
import com.solnelix.bebo.Quote;
import com.solnelix.bebo.R;
import com.solnelix.bebo.SystemMessage;
import com.solnelix.bebo.Views.ChattyView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter implements Filterable {
    /**
     * Full chat list as last passed to updateChats; the filter reads it, but rows are never drawn
     * from it directly.
     */
    private List<Chat> chats;
    /**
     * Chats actually shown: the same list object as chats when no filter is set, otherwise the
     * filter's result list.
     */
    private List<Chat> filteredChats;
    private List<SystemMessage> system_message;
    private CharSequence search_string = "";
    /**
     * View-type values must stay within 0 to getViewTypeCount() minus one, so the list view can
     * recycle rows per type.
     */
    private static int CHAT_MESSAGE = 0;
    private static int SYSTEM_MESSAGE = 1;
    private static int SEARCH_USER = 2;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Bound to the activity that is current when the adapter is built; used here only to show,
     * hide and clear row views.
     */
    private AQuery aq = new AQuery(LifeCycleConsts.getActivity());
    /**
     * Empty means no filter. It is compared with equals and isEmpty, so it must never be null.
     */
    private String mFilterConstraint = "";
    private List<SearchResultUserModel> mSearchUserResults;

    /**
     * Without a filter the visible list becomes the full list. If a filter is active, the visible
     * list stays until the filter has run again, and its publishResults does the notify.
     */
    public void updateChats(List<Chat> chats) {
        this.chats = chats;
        if (mFilterConstraint.equals("")) {
            filteredChats = chats;
            notifyDataSetChanged();
        } else {
            getFilter().filter(mFilterConstraint);
        }
    }

    /**
     * Replaces the search results shown after the chats; passing null removes that section.
     */
    public void updateSearchUser(List<SearchResultUserModel> searchUserResults){
        this.mSearchUserResults = searchUserResults;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rows are the chats, plus the system messages only when no filter is set, plus the search
        // results. Example: 4 chats, 2 system messages and 3 results give 9 rows unfiltered and 7
        // filtered.
        int size = 0;
        if (filteredChats != null) size = filteredChats.size();
        if (system_message != null && mFilterConstraint.isEmpty()) {
            size = size + system_message.size();
        }
        if (mSearchUserResults != null){
            size = size + mSearchUserResults.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type follows the object at the position. A position past every list gives null
        // and falls back to the chat type.
        Object o = getItem(position);
        if (o instanceof Chat) {
            return CHAT_MESSAGE;
        } else if (o instanceof SystemMessage) {
            return SYSTEM_MESSAGE;
        } else if (o instanceof SearchResultUserModel) {
            return SEARCH_USER;
        }
        return CHAT_MESSAGE;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Object getItem(int i) {
        Object o = null;
        // Each system message carries its own absolute row index. The loop returns the one whose
        // index equals i and counts those placed before i, so chats and results shift down by that
        // count. Example: messages at 0 and 3 with 3 chats give chat 1 for i 2 and the second
        // message for i 3. For i 5 they give search result 0, since 5 minus 2 minus 3 is 0.
        int systemMessageChecked = 0;
        if (system_message != null && system_message.size() > 0 && mFilterConstraint.isEmpty()) {
            for (SystemMessage sm : system_message) {
                o = sm;
                if (sm.getPosition() == i) return o;
                if (sm.getPosition() < i) systemMessageChecked++;
            }
        }

        // Past the end of the chats, the remainder indexes the search results; anything beyond
        // those gives null.
        if (filteredChats != null && i - systemMessageChecked < filteredChats.size()) {
            o = filteredChats.get(i - systemMessageChecked);
        } else {
            int size = filteredChats == null ? 0 : filteredChats.size();
            if (mSearchUserResults != null && i - systemMessageChecked - size < mSearchUserResults.size()){
                o = mSearchUserResults.get(i - systemMessageChecked - size);
            } else {
                o = null;
            }
        }
        return o;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater mInflater = LifeCycleConsts.getActivity().getLayoutInflater();
        // Only a null convertView is inflated. A recycled view comes from a row of the same view
        // type and is refilled in place, so each branch below must reset every field a previous
        // row may have set.
        if (convertView == null) {
            if (getItemViewType(i) == CHAT_MESSAGE) {
                convertView = mInflater.inflate(R.layout.item_chat, null);
            } else if (getItemViewType(i) == SYSTEM_MESSAGE) {
                convertView = mInflater.inflate(R.layout.item_system_message, null);
            } else if (getItemViewType(i) == SEARCH_USER){
                convertView = mInflater.inflate(R.layout.item_search_user, null);
            }
        }
        Object object = getItem(i);

        // A new holder is bound on every call instead of being read from the tag, so the tag is
        // set here but never read.
        if (object instanceof Chat) {
            ChatHolder chatHolder = new ChatHolder(convertView);
            Chat chat = (Chat) object;

            chatHolder.setChat(chat);

            chatHolder.friend_name.setText(chat.getName());
            // Cancel any image still loading into this recycled view so an earlier row's picture
            // cannot land on it.
            Picasso.with(LifeCycleConsts.getContext()).cancelRequest(chatHolder.friend_pic);
            if (chat.getQuote()!=null) {

                Quote quote = chat.getQuote();
                if (quote.getData()!=null) {
                    String url = quote.getData();
                    // Image-domain URLs get the target size and, unless already present, the
                    // chat's avatar id as query parameters. Example: a width of 300 and a height
                    // of 210 append &width=300&height=210.
                    if (url.contains(Consts.image_domain)) {
                        url += "&width="+chatHolder.width+"&height="+chatHolder.height;
                        if (chat.getAvatar_id()!=null && !url.contains("av_bg_id"))
                            url += "&av_bg_id="+chat.getAvatar_id();
                    }
                    Picasso.with(LifeCycleConsts.getContext()).load(url).noFade().centerCrop().resize(chatHolder.width, chatHolder.height).into(chatHolder.friend_pic);
                }

                //show quote_text
                aq.id(chatHolder.quote_text).visible();

                if (quote.getMessage() != null && quote.getMessage().length() > 0) {
                    //user typed something
                    chatHolder.quote_text.setText(quote.getMessage());
                } else {
                    chatHolder.quote_text.setText("");
                }
            } else {
                // A chat without a quote clears what a recycled row showed before.
                aq.id(chatHolder.quote_text).text("").gone();
                chatHolder.friend_pic.setImageDrawable(null);
            }

            // The badge shows only a positive unread count; null or zero hides it.
            if (chat.getUnread_count() != null && chat.getUnread_count() > 0) {
                //show unreadCount
                aq.id(chatHolder.unreadCount).visible();
                chatHolder.unreadCount.setText(chat.getUnread_count().toString());
            } else {
                //hide
                aq.id(chatHolder.unreadCount).gone();
            }

            convertView.setTag(chatHolder);
        } else if (object instanceof SystemMessage) {
            SystemMessageHolder holder = new SystemMessageHolder(convertView);
            SystemMessage message = (SystemMessage) object;
            holder.setSystemMessage(message);

            Picasso.with(LifeCycleConsts.getContext()).cancelRequest(holder.data);
            Picasso.with(LifeCycleConsts.getContext()).load(message.getData()).into(holder.data);
            holder.headline.setText(message.getHeadline());
            holder.message.setText(message.getMessage());
            Picasso.with(LifeCycleConsts.getContext()).cancelRequest(holder.button);
            Picasso.with(LifeCycleConsts.getContext()).load(message.getButton()).into(holder.button);
            // parseColor needs a color string such as #RRGGBB and throws on anything it cannot
            // parse.
            holder.item_system_message.setBackgroundColor(Color.parseColor(message.getBackground_color()));

            convertView.setTag(holder);
        } else if (object instanceof SearchResultUserModel){
            SearchUserHolder holder = new SearchUserHolder(convertView);
            final SearchResultUserModel model = (SearchResultUserModel) object;
            holder.model = model;
            // Missing names become empty strings, so a user with only a first name shows that name
            // plus a trailing space.
            String first_name = model.getFirst_name() == null ? "" : model.getFirst_name();
            String last_name = model.getLast_name() == null ? "" : model.getLast_name();
            holder.search_name.setText(first_name + " " + last_name);
            holder.search_username.setText("@"+model.getLower_username());

            // The click queues a background job that creates a chat with just this username. It
            // then removes the result from the list and notifies, so the row disappears without
            // waiting for the job.
            holder.search_add_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> friend_names = new ArrayList<String>();
                    friend_names.add(model.getLower_username());
                    Chat new_chat = new Chat();
                    new_chat.setUsernames(friend_names);
                    BeboApplication.getInstance().getJobManager().addJobInBackground(new CreateChatJob(new_chat));
                    DisplayHelper.toast("You've successfully added @" +  model.getLower_username());
                    mSearchUserResults.remove(model);
                    notifyDataSetChanged();
                }
            });

            convertView.setTag(holder);
        }
        return convertView;
    }

    public class SearchUserHolder{
        @InjectView(R.id.search_name)
        public TextView search_name;

        @InjectView(R.id.search_username)
        public TextView search_username;

        @InjectView(R.id.search_add_btn)
        public Button search_add_btn;

        @InjectView(R.id.item_user_search)
        public RelativeLayout item_user_search;

        public SearchResultUserModel model;

        int width, height;

        public SearchUserHolder(View v){
            ButterKnife.inject(this, v);
            width = (int) DisplayHelper.pxFromDp(100);
            height = (int) DisplayHelper.pxFromDp(70);

        }
    }
    public class ChatHolder {
        @InjectView(R.id.unreadCount)
        public Button unreadCount;

        @InjectView(R.id.item_friend)
        public RelativeLayout item_friend;

        @InjectView(R.id.quote_text)
        public TextView quote_text;

        @InjectView(R.id.friend_name)
        public TextView friend_name;

        @InjectView(R.id.friend_pic)
        public ChattyView friend_pic;

        public Chat chat;

        public Chat getChat() {
            return chat;
        }

        public void setChat(Chat chat) {
            this.chat = chat;
        }

        int width, height;

        /**
         * Binds the views, then fixes the picture's layout size to 100 by 70 dp converted to
         * pixels; getView requests Picasso images at this same size.
         */
        public ChatHolder(View v) {
            ButterKnife.inject(this, v);

            width = (int) DisplayHelper.pxFromDp(100);
            height = (int) DisplayHelper.pxFromDp(70);

            friend_pic.getLayoutParams().width = width;
            friend_pic.getLayoutParams().height = height;

            friend_pic.setRenderBG(false);
        }

    }

    public class SystemMessageHolder {
        @InjectView(R.id.headline)
        TextView headline;

        @InjectView(R.id.message)
        TextView message;

        @InjectView(R.id.data)
        ImageView data;

        @InjectView(R.id.button)
        ImageView button;

        @InjectView(R.id.item_system_message)
        View item_system_message;

        SystemMessage systemMessage;

        public SystemMessage getSystemMessage() {
            return systemMessage;
        }

        public void setSystemMessage(SystemMessage systemMessage) {
            this.systemMessage = systemMessage;
        }

        public SystemMessageHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Only stores the value; it neither filters nor notifies. publishResults overwrites it with
     * the lowercased constraint.
     */
    public void setFilterConstraint(String search) {
        mFilterConstraint = search;
    }

    public void updateSystemMessages(List<SystemMessage> system_message) {
        this.system_message = system_message;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * performFiltering runs on a worker thread, so it only reads chats and builds a new list; the
     * adapter's fields are written in publishResults.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Any non-empty constraint also hides system messages, because getCount and getItem
            // check mFilterConstraint; publishResults sets it on the UI thread with the new list.
            String filterConstraint = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();
            // Works on the list reference that is current when filtering starts.
            final List<Chat> list = chats;

            int count = list.size();
            final ArrayList<Chat> nlist = new ArrayList<Chat>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getName();
                // This is a case-insensitive substring match, and chats with an empty name always
                // pass. Example: the constraint "Al" keeps "Sally" and "alex" but drops "Bob".
                if (filterableString.toLowerCase().contains(filterConstraint) || filterableString.length() == 0) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mFilterConstraint = constraint.toString().toLowerCase();
            filteredChats = (ArrayList<Chat>) results.values;
            notifyDataSetChanged();
        }

    }
}
