/*
 * Feeds a list view with the logged-in user's friends, with a name, an avatar and a plus or
 * checkmark icon on each row. The constructor reads the current user's id once. updateFriends
 * stores a new friend list after dropping that user's own entry, and updateUserIds stores the ids
 * that get a checkmark. getView recycles rows through a FriendHolder kept in the view tag, and
 * every holder draws its avatar with one shared ChattyTransform.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Drawing.ChattyTransform;
import com.solnelix.bebo.Friend;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter
{
    private ChattyTransform chattyTransform = new ChattyTransform(1.3f,-45,40,0,0,0);
    private List<Friend>    friends;
    /**
     * Starts empty rather than null, so getView can call size and contains before updateUserIds is
     * first called.
     */
    private List<String>    user_ids = new ArrayList<String>();
    private String          user_id;

    public FriendsAdapter()
    {
        // The login result is dereferenced directly, so the adapter is to be created only while a
        // user is logged in.
        Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());
        this.user_id = login.getUser_id();
    }

    public void updateFriends(List<Friend> friends)
    {
        // The caller's own list is kept and changed in place below, so the removals are visible to
        // whoever passed it in.
        this.friends = friends;
        if(friends!=null)
        {
            // Walks backwards so that removing index i does not shift the entries still to be
            // checked. For [A, me, B] it checks B at 2, removes me at 1, then checks A at 0. Every
            // entry with the current user's id is removed, duplicates included.
            for(int i = this.friends.size() - 1; i >= 0; i--)
            {
                if(this.user_id.equals(this.friends.get(i).getUser_id())) this.friends.remove(i);
            }
            this.notifyDataSetChanged();
        }
    }

    public void updateUserIds(List<String> user_ids)
    {
        // Ids in this list mark the friends drawn with a checkmark instead of a plus in getView.
        this.user_ids = user_ids;
        this.notifyDataSetChanged();
    }

    @Override public int getCount()
    {
        int result = 0;
        if(this.friends!=null) result = this.friends.size();
        return result;
    }
    @Override public Friend getItem(int position)
    {
        Friend result = null;
        // Positions at or past the end give null, and getView then leaves that row's views as they
        // were.
        if(this.friends!=null && position < this.friends.size()) result = this.friends.get(position);
        return result;
    }
    @Override public long getItemId(int position)
    {
        // Every row reports id 0, so rows are not told apart by id.
        return 0;
    }
    @Override public View getView(int position, View convertView, ViewGroup parent)
    {
        View convertedView;
        // Inflates item_friend with no parent only when there is no recycled row to reuse.
        if(convertView==null) {convertedView = LifeCycleConsts.getActivity().getLayoutInflater().inflate(R.layout.item_friend,null);}
        else                  {convertedView = convertView;}
        // A recycled row already carries its holder in the tag, so the lookup and size setup in
        // FriendHolder run once per inflated view.
        FriendHolder friendHolder   = (FriendHolder)convertedView.getTag();
        if(friendHolder==null)      {friendHolder = new FriendHolder(convertedView);}
        Friend friend               = this.getItem(position);
        if(friend!=null)
        {
            friendHolder.setFriend(friend);
            if(friend.getUser()!=null)
            {
                friendHolder.friend_name.setText(friend.getUser().getUsername());
                // The avatar is rendered only when the user, the avatar and its model all exist.
                // Otherwise both drawables are cleared, so a recycled row drops the previous
                // friend's picture.
                if(friend.getUser()!=null && friend.getUser().getAvatar()!=null && friend.getUser().getAvatar().getAvatarModel()!=null)
                {
                    friendHolder.friend_pic.renderAvatarModel(friend.getUser().getAvatar().getAvatarModel(),true,700);
                }
                else
                {
                    friendHolder.friend_pic.setImageDrawable(null);
                    friendHolder.friend_pic.setBackgroundDrawable(null);
                }
                // Shows a checkmark when the friend's user id is in user_ids and a plus otherwise.
                // The icon is set in both branches, so recycling cannot carry over a stale icon.
                if(this.user_ids.size()>0 && this.user_ids.contains(friend.getUser_id())) {friendHolder.friend_add_icon.setImageResource(R.drawable.icon_red_checkmark);}
                else                                                                      {friendHolder.friend_add_icon.setImageResource(R.drawable.icon_red_plus);}
            }
            else
            {
                // A friend without a user gets a blank row: empty name, no picture, no icon.
                friendHolder.friend_name.setText("");
                friendHolder.friend_pic.setImageDrawable(null);
                friendHolder.friend_pic.setBackgroundDrawable(null);
                friendHolder.friend_add_icon.setImageDrawable(null);
            }
        }
        // Stores the holder, new or reused, so the next recycle of this view finds it.
        convertedView.setTag(friendHolder);
        return convertedView;
    }

    /**
     * Holds one row's views and the friend last bound to it. As an inner class it reaches the
     * adapter's shared transform.
     */
    public class FriendHolder
    {
        Friend                      friend;
        @InjectView(R.id.friend_pic)     ChattyView friend_pic;
        @InjectView(R.id.friend_name)    TextView   friend_name;
        @InjectView(R.id.friend_add_icon)   ImageView friend_add_icon;
        public FriendHolder(View view)
        {
            ButterKnife.inject(this, view);
            // Fixes the avatar image size at 80dp, converted to pixels, before any avatar is
            // rendered.
            this.friend_pic.setImageWidth((int) DisplayHelper.pxFromDp(80));
            this.friend_pic.setImageHeight((int) DisplayHelper.pxFromDp(80));
            this.friend_pic.setTransform(chattyTransform);
        }
        public Friend getFriend() {return friend;}
        public void setFriend(Friend friend) {this.friend = friend;}
    }
}
