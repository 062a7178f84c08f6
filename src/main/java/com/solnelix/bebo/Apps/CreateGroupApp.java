/*
 * Lets the user build a new group chat or edit an existing one. onAttachedToWindow loads the chat
 * named in the view's tag Bundle, or starts one holding only the logged-in user, then wires a
 * friend list, a horizontal strip of current members and a name field. Taps on either list edit
 * the shared user_ids list and restart the member loader so the strip reloads from it.
 * updateSendButton compares the member count and name with baselines taken at attach time to show
 * or hide the send layout. send hands the chat to a background job and closes the view, and both
 * loaders are destroyed on detach.
 */
package com.solnelix.bebo.Apps;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.solnelix.bebo.Adapters.FriendsAdapter;
import com.solnelix.bebo.Adapters.GroupUsersAdapter;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Friend;
import com.solnelix.bebo.Jobs.CreateChatJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Loaders.FriendsLoader;
import com.solnelix.bebo.Loaders.GroupUserLoader;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.R;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Views.NativeAppView;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupApp extends NativeAppView {

  /**
   * Screen name passed to Analytics.track for clicks in this view.
   */
  public static String TAG = "CREATE_GROUP";

  private FriendsAdapter adapter;
  /**
   * Member ids of the chat being built, including the logged-in user. It is replaced on attach by
   * the chat's own list, and the member loader reads it when the loader is created.
   */
  public ArrayList<String> user_ids = new ArrayList<String>();
  private GroupUsersAdapter userAdapter;

  private String my_user_id;
  private String chat_id;

  private GroupUserLoader groupUserLoader;

  private AQuery aq;

  private Chat chat;

  /**
   * Baselines for updateSendButton: one member (the logged-in user) and an empty name for a new
   * group. They are overwritten with the loaded chat's values when that chat has more than two
   * members.
   */
  private int mActualUserSize = 1; // my_user_id
  private int mActualNameLength = 0;
  private String mActualName = "";

  @InjectView(R.id.group_list) ListView group_list;
  @InjectView(R.id.group_name) EditText group_name;
  @InjectView(R.id.group_users) HListView group_users;
  @InjectView(R.id.group_send_layout) RelativeLayout send_layout;
  @InjectView(R.id.create_group_btn_text) TextView create_group_btn_text;

  public CreateGroupApp(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @OnClick(R.id.group_send_btn) void send() {
    // The checks run in order, so an empty name is reported before a missing friend; a size of 1
    // or less means only the logged-in user is in the list.
    if (group_name.getText().length() == 0) {
        DisplayHelper.toast("Create a Group Name");
    }
    else if (user_ids.size() <= 1) {
        DisplayHelper.toast("Please add a friend");
    }
    else {
        chat.setName(group_name.getText().toString());
        chat.setUser_ids(user_ids);
        // The chat goes to a background job, so the view closes without waiting for the job's
        // result.
        BeboApplication.getInstance().getJobManager().addJobInBackground(new CreateChatJob(chat));
        DisplayHelper.hideKeyboard(group_name);
        super.close();
    }
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    ButterKnife.inject(this);
    aq = new AQuery(LifeCycleConsts.getContext());
    user_ids = new ArrayList<String>();

    // The tag must hold a Bundle; it is used without a null check whenever a user is logged in.
    Bundle args = (Bundle) getTag();

    Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());
    // With no logged-in user nothing else runs: no chat, adapters, listeners or loaders are set
    // up.
    if (login != null) {
      my_user_id = login.getUser_id();

      if (args.containsKey(AppConsts.CREATE_GROUP_APP_CHAT_ID)) {
        chat_id = args.getString(AppConsts.CREATE_GROUP_APP_CHAT_ID);
        BLog.e("chat_id: " + chat_id);
        chat = ChattyDao.getInstance().getChatDao().load(chat_id);
      }

      // Covers both a missing chat id and an id that loads nothing; the new chat starts with only
      // the logged-in user.
      if (chat == null) {
        BLog.e("chat == null");
        chat = new Chat();
        user_ids.add(my_user_id);
        chat.setUser_ids(user_ids);
      }

      adapter = new FriendsAdapter();
      userAdapter = new GroupUsersAdapter();

      // From here user_ids is the list the chat returns, and all later taps edit that list.
      user_ids = (ArrayList<String>) chat.getUser_ids();
      BLog.e("chat user_ids.size() " + user_ids.size());
      String chat_name = chat.getName();

      // More than two members marks an existing group: the name is prefilled, the button text
      // switches to update, and the baselines are taken from the chat. A chat with exactly two
      // members keeps the new-group baselines of 1 and 0.
      if (user_ids.size() > 2) {
        group_name.setText(chat_name);
        create_group_btn_text.setText(getResources().getString(R.string.update_group));
        mActualNameLength = chat_name.length();
        mActualName = chat_name;
        mActualUserSize = user_ids.size();
      }
      group_name.addTextChangedListener(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            updateSendButton();
        }

        @Override public void afterTextChanged(Editable editable) {
        }
      });

      group_list.setAdapter(adapter);
      adapter.updateUserIds(user_ids);

      group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
          DisplayHelper.hideKeyboard(group_name);
          FriendsAdapter.FriendHolder friendHolder = (FriendsAdapter.FriendHolder) view.getTag();
          User user = friendHolder.getFriend().getUser();
          // A tap toggles the friend: it is added if absent and removed if present. The member
          // loader is then restarted so it is rebuilt from the current list.
          if (!user_ids.contains(user.getUser_id())) {
            user_ids.add(user.getUser_id());
          } else {
            user_ids.remove(user.getUser_id());
          }

          adapter.updateUserIds(user_ids);
          updateSendButton();
          LifeCycleConsts.getActivity().getLoaderManager().restartLoader(GroupUserLoader.TAG, null, groupUserLoaderCallbacks);
          Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.ITEM_GROUP_LIST);
        }
      });

      LifeCycleConsts.getActivity().getLoaderManager().initLoader(FriendsLoader.TAG, null, loaderCallbacks);

      group_users.setAdapter(userAdapter);
      group_users.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> adapterView, View view, int i, long l) {
          DisplayHelper.hideKeyboard(group_name);
          GroupUsersAdapter.GroupUserHolder groupUserHolder = (GroupUsersAdapter.GroupUserHolder) view.getTag();
          String user_id = groupUserHolder.getUser().getUser_id();
          // The logged-in user cannot be removed from the strip; taps on that user's own entry do
          // nothing.
          if (!my_user_id.equals(user_id)) {
            user_ids.remove(user_id);
            adapter.updateUserIds(user_ids);
            updateSendButton();
            LifeCycleConsts.getActivity().getLoaderManager().restartLoader(GroupUserLoader.TAG, null, groupUserLoaderCallbacks);
            Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.ITEM_GROUP_USER);
          }
        }
      });

      // initLoader reuses a loader that already exists with this id, while the restartLoader calls
      // in the tap handlers always build a new one from user_ids.
      LifeCycleConsts.getActivity().getLoaderManager().initLoader(GroupUserLoader.TAG, null, groupUserLoaderCallbacks);

      group_name.requestFocus();
      DisplayHelper.showKeyboard(group_name);
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    DisplayHelper.hideKeyboard(group_name);
    // Both loaders are destroyed by id, so their callbacks stop for this view; the next attach
    // creates them again.
    LifeCycleConsts.getActivity().getLoaderManager().destroyLoader(GroupUserLoader.TAG);
    LifeCycleConsts.getActivity().getLoaderManager().destroyLoader(FriendsLoader.TAG);
  }

  private LoaderManager.LoaderCallbacks<List<Friend>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<Friend>>() {
    @Override
    public Loader<List<Friend>> onCreateLoader(int i, Bundle bundle) {
      Loader<List<Friend>> loader = null;
      if (i == FriendsLoader.TAG) {
        loader = new FriendsLoader(LifeCycleConsts.getContext());
      }
      return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<Friend>> listLoader, List<Friend> friends) {
      if (listLoader.getId() == FriendsLoader.TAG) {
        if (adapter != null) {
          adapter.updateFriends(friends);
        }
      }
    }

    @Override
    public void onLoaderReset(Loader<List<Friend>> listLoader) {
      if (listLoader.getId() == FriendsLoader.TAG) {
        adapter.updateFriends(null);
      }
    }
  };

  private LoaderManager.LoaderCallbacks<List<User>> groupUserLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<User>>() {
    @Override
    public Loader<List<User>> onCreateLoader(int i, Bundle bundle) {
      if (i == GroupUserLoader.TAG) {
        // The loader gets the user_ids reference as it stands at creation, which is why taps
        // restart it. For any other id, the previously created loader is returned.
        groupUserLoader = new GroupUserLoader(LifeCycleConsts.getContext(), user_ids);
      }
      return groupUserLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<User>> listLoader, List<User> friends) {
      if (listLoader.getId() == GroupUserLoader.TAG) {
        if (userAdapter != null) {
          userAdapter.updateUsers(friends);
        }
      }
    }

    @Override
    public void onLoaderReset(Loader<List<User>> listLoader) {
      if (listLoader.getId() == GroupUserLoader.TAG) {
        userAdapter.updateUsers(null);
      }
    }
  };

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
  }

  /**
   * New chat (baselines 1, 0): shown once a friend is added and the name is non-empty. Example: 2
   * ids and name length 4 gives 2 > 1 and 4 > 0, so visible. isUpdateMode is true only when a name
   * baseline was recorded. In that case any change in member count or name also shows it.
   */
  private void updateSendButton() {
      // user_ids can be null if the chat returned no list in onAttachedToWindow.
      if (user_ids == null) return;

      boolean isUpdateMode = (mActualNameLength > 0);
      boolean addMemberCond = (user_ids.size() > mActualUserSize) && ((group_name.getText().length() > mActualNameLength));
      // Update-mode example: the baselines are 3 members and the name "Team". Removing one member
      // gives size 2 != 3, so updateCond is true and the layout shows. Adding the member back with
      // the name unchanged gives 3 == 3 and equal names, so it hides again.
      boolean updateCond = (user_ids.size() != mActualUserSize) || (!group_name.getText().toString().equals(mActualName));

      if (addMemberCond || (isUpdateMode && updateCond)) {
          send_layout.setVisibility(VISIBLE);
      }
      else {
          send_layout.setVisibility(INVISIBLE);
      }
  }

}
