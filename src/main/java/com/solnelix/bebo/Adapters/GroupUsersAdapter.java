/*
 * Lists group members as rows of avatars drawn through ChattyView, all using one shared
 * ChattyTransform. updateUsers swaps in the member list and redraws. getView reuses each row's
 * GroupUserHolder from the view tag and either renders the member's avatar model or clears the
 * picture.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Drawing.ChattyTransform;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.R;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Views.ChattyView;

import java.util.List;

public class GroupUsersAdapter extends BaseAdapter
{
    private ChattyTransform chattyTransform = new ChattyTransform(1.3f,-45,40,0,0,0);
    private List<User> users;

    /**
     * The list is kept by reference. A null list gives a count of zero.
     */
    public void updateUsers(List<User> users)
    {
        this.users = users;
        this.notifyDataSetChanged();
    }

    @Override public int getCount()
    {
        int result = 0;
        if(this.users!=null) result = this.users.size();
        return result;
    }
    @Override public User getItem(int position)
    {
        User result = null;
        // Positions at or past the end give null, and getView then leaves the row unchanged.
        if(this.users!=null && position < this.users.size()) result = this.users.get(position);
        return result;
    }
    @Override public long getItemId(int position)
    {
        // All rows report id 0.
        return 0;
    }
    @Override public View getView(int position, View convertView, ViewGroup parent)
    {
        View convertedView;
        if(convertView==null) {convertedView = LifeCycleConsts.getActivity().getLayoutInflater().inflate(R.layout.item_group_user,null);}
        else                  {convertedView = convertView;}
        GroupUserHolder groupUserHolder   = (GroupUserHolder)convertedView.getTag();
        // The holder is built once per inflated view; its constructor sets the image size and the
        // transform.
        if(groupUserHolder==null)      {groupUserHolder = new GroupUserHolder(convertedView);}
        User user               = this.getItem(position);
        if(user!=null)
        {
            groupUserHolder.setUser(user);
            // Rendering needs both the avatar and its model. The true flag and 700 are passed to
            // renderAvatarModel as they stand.
            if(user!=null && user.getAvatar()!=null && user.getAvatar().getAvatarModel()!=null)
            {
                groupUserHolder.group_user_pic.renderAvatarModel(user.getAvatar().getAvatarModel(),true,700);
                // Sets the view's laid-out size to 60dp square, in pixels. This is separate from
                // the 80dp image size that GroupUserHolder sets.
                groupUserHolder.group_user_pic.getLayoutParams().width = (int)DisplayHelper.pxFromDp(60);
                groupUserHolder.group_user_pic.getLayoutParams().height = (int)DisplayHelper.pxFromDp(60);
            }
            else
            {
                // Cleared so a recycled row does not keep another member's avatar.
                groupUserHolder.group_user_pic.setImageDrawable(null);
                groupUserHolder.group_user_pic.setBackgroundDrawable(null);
            }

        }
        // Stores the holder so a later recycle of this view reuses it.
        convertedView.setTag(groupUserHolder);
        return convertedView;
    }

    /**
     * Holds one row's views plus the member last bound to it. As an inner class it reaches the
     * adapter's shared transform.
     */
    public class GroupUserHolder
    {
        User                                  user;
        @InjectView(R.id.group_user_pic)      ChattyView     group_user_pic;
        @InjectView(R.id.item_group_user)     RelativeLayout item_user;
        public GroupUserHolder(View view)
        {
            ButterKnife.inject(this, view);
            // The image size is fixed at 80dp in pixels before anything is rendered.
            this.group_user_pic.setImageWidth((int) DisplayHelper.pxFromDp(80));
            this.group_user_pic.setImageHeight((int) DisplayHelper.pxFromDp(80));
            this.group_user_pic.setTransform(chattyTransform);
        }
        public User getUser() {return user;}
        public void setUser(User user) {this.user = user;}
    }
}
