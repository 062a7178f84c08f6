/*
 * Shows discovered hashtags as wide cards, each a ChattyView rendering the hashtag's SVG template
 * with a '#name' caption. The constructor computes the card size from the display once, and each
 * holder reads that size when it is created. updateData swaps the list in, and getView binds each
 * position, inflating a row and holder when no view is recycled.
 */
package com.solnelix.bebo.Adapters;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.HashtagDiscovered;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;

import java.util.List;

public class HashtagsDiscoveredAdapter extends BaseAdapter
{
    List<HashtagDiscovered> hashtagDiscovereds;
    public HashtagsDiscoveredAdapter()
    {
        // Width is the display width less 6dp, and height is 70% of that less 3dp. With a
        // 1080-pixel display, and pxFromDp giving 18 for 6 and 9 for 3, width is 1062 and height
        // is (int)(1062*0.7f - 9) = 734.
        Point size = DisplayHelper.getDisplaySize();
        width = (int)(size.x-DisplayHelper.pxFromDp(6));
        height = (int)(width*0.7f-DisplayHelper.pxFromDp(3));
    }
    /**
     * Field initializers run before the constructor body, so these zeros are overwritten by the
     * computed sizes.
     */
    public int width    = 0;
    private int height  = 0;
    public void updateData(List<HashtagDiscovered> hashtagDiscovereds)
    {
        // Only stores the list; getCount and getItem read it on the next layout pass.
        this.hashtagDiscovereds = hashtagDiscovereds;
    }
    @Override public int getCount()
    {
        int result = 0;
        if(this.hashtagDiscovereds!=null) result = this.hashtagDiscovereds.size();
        return result;
    }

    @Override public HashtagDiscovered getItem(int position)
    {
        HashtagDiscovered result = null;
        if(this.hashtagDiscovereds!=null && position < this.hashtagDiscovereds.size()) result = this.hashtagDiscovereds.get(position);
        return result;
    }

    @Override public long getItemId(int position){return 0;}
    @Override public View getView(int position, View convertView, ViewGroup parent)
    {
        View convertedView = convertView;
        HashtagsDiscoveredHolder hashtagsDiscoveredHolder = null;
        // Inflates into convertView itself, which the rest of the method uses; convertedView only
        // records whether a recycled view was passed in.
        if(convertedView==null){convertView = LifeCycleConsts.getActivity().getLayoutInflater().inflate(R.layout.item_hashtag_discovered,null); hashtagsDiscoveredHolder = new HashtagsDiscoveredHolder(convertView);}
        // A recycled view carries its holder in the tag set by an earlier call.
        if(hashtagsDiscoveredHolder==null) hashtagsDiscoveredHolder = (HashtagsDiscoveredHolder)convertView.getTag();
        HashtagDiscovered hashtagDiscovered = this.getItem(position);
        hashtagsDiscoveredHolder.hashtagDiscovered = hashtagDiscovered;
        // The caption is the hashtag name prefixed with '#'.
        hashtagsDiscoveredHolder.hashtags_discovered_text.setText("#"+hashtagDiscovered.getHashtag_name());
        // The first argument joins 'hashtags_discovered_' and the hashtag name, so each hashtag
        // gets its own template name. The SVG and 1000 are passed through to renderTemplate.
        hashtagsDiscoveredHolder.hashtags_discovered_chatty.renderTemplate("hashtags_discovered_"+hashtagDiscovered.getHashtag_name(),hashtagDiscovered.getSvg(),1000);
        convertView.setTag(hashtagsDiscoveredHolder);
        return convertView;
    }

    /**
     * Holds the row's views plus the bound hashtag. As an inner class it reads the adapter's width
     * and height when built.
     */
    public class HashtagsDiscoveredHolder
    {
        public HashtagDiscovered hashtagDiscovered;
        @InjectView(R.id.hashtags_discovered_chatty) ChattyView hashtags_discovered_chatty;
        @InjectView(R.id.hashtags_discovered_text)   TextView   hashtags_discovered_text;
        public HashtagsDiscoveredHolder(View view)
        {
            ButterKnife.inject(this, view);
            // Turns off background rendering for the card's ChattyView.
            this.hashtags_discovered_chatty.setRenderBG(false);
            // The layout size is overridden only by a positive computed value; otherwise the size
            // from the layout file stays.
            if(width>0)  this.hashtags_discovered_chatty.getLayoutParams().width  = width;
            if(height>0) this.hashtags_discovered_chatty.getLayoutParams().height = height;
        }
        public ChattyView getHashtags_discovered_chatty() {return hashtags_discovered_chatty;}
        public void setHashtags_discovered_chatty(ChattyView hashtags_discovered_chatty) {this.hashtags_discovered_chatty = hashtags_discovered_chatty;}

    }
}
