/*
 * Shows the discovered hashtags in a list, most recently updated first, and opens the image screen
 * for a tapped row. On each attach it binds views, reads the HashtagDiscovered rows from the local
 * DAO ordered by Updated_at descending, hands them to a new adapter and installs a click listener.
 * The tap handler reads its data from each row view's tag, so it depends on the adapter tagging
 * rows with a HashtagsDiscoveredHolder.
 */
package com.solnelix.bebo.Apps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solnelix.bebo.Adapters.HashtagsDiscoveredAdapter;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.HashtagDiscovered;
import com.solnelix.bebo.HashtagDiscoveredDao;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;
import com.solnelix.bebo.Views.NativeAppView;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MyTagsApp extends NativeAppView {

  public static String TAG = "HASHTAG_DISCOVERED";

  @InjectView(R.id.list_hashtag_discovered) ListView list_hashtag_discovered;
  private List<HashtagDiscovered> hashtagsDiscovered;
  private HashtagsDiscoveredAdapter adapter;

  public MyTagsApp(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onAttachedToWindow(){
    super.onAttachedToWindow();
    // Injection must run before list_hashtag_discovered is used below, or the field is still null.
    ButterKnife.inject(this);
    hashtagsDiscovered = ChattyDao.getInstance().getHashtagDiscoveredDao().loadAll();
    adapter = new HashtagsDiscoveredAdapter();

    // sort
    QueryBuilder<HashtagDiscovered> queryBuilder = ChattyDao.getInstance().getHashtagDiscoveredDao().queryBuilder();
    // Descending order on Updated_at puts the most recently updated hashtag at position 0.
    queryBuilder.orderDesc(HashtagDiscoveredDao.Properties.Updated_at);
    Query<HashtagDiscovered> query = queryBuilder.build();
    hashtagsDiscovered = query.list();

    adapter.updateData(hashtagsDiscovered);
    list_hashtag_discovered.setAdapter(adapter);
    list_hashtag_discovered.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag holds the adapter's holder, which gives access to both the row's ChattyView and
        // its HashtagDiscovered.
        HashtagsDiscoveredAdapter.HashtagsDiscoveredHolder holder = (HashtagsDiscoveredAdapter.HashtagsDiscoveredHolder) view.getTag();

        ChattyView chattyView = holder.getHashtags_discovered_chatty();

        Bundle args = new Bundle();
        // The image screen receives the ChattyView key as its bitmap URI, the hashtag name as
        // caption and a flag asking for a white background.
        args.putString(AppConsts.IMAGE_APP_BITMAP_URI, chattyView.getKey());
        args.putString(AppConsts.IMAGE_APP_CAPTION, holder.hashtagDiscovered.getHashtag_name());
        args.putBoolean(AppConsts.IMAGE_APP_WHITE_BG , true);
        MainActivity.openApp(R.layout.app_image, args);
        Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.ITEM_HASHTAG_DISCOVERED);
      }
    });
  }

  @Override
  public void onDetachedFromWindow(){
    super.onDetachedFromWindow();
  }

}
