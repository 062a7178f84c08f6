/*
 * Shows another user's profile card as a native app view, loaded asynchronously once the view is
 * attached. onAttachedToWindow binds the views and reads a user id from the Bundle stored as the
 * view's tag. It then starts UserProfileTask, which fetches the user and their local blocked
 * status in the background and afterwards fills the card, loads the quote image and avatar with
 * Picasso, and picks which button to show. The user and isBlocked fields written by that task are
 * read by the click handlers afterwards. Block and unblock queue background jobs and close the
 * view, while add friend creates a two-person chat and opens its message screen.
 */
package com.solnelix.bebo.Apps;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.solnelix.bebo.Apis.UserApi;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.BlockedUserDao;
import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Consts;
import com.solnelix.bebo.DaoSuperClass;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.Jobs.BlockUserJob;
import com.solnelix.bebo.Jobs.CreateChatJob;
import com.solnelix.bebo.Jobs.SyncBlockUserJob;
import com.solnelix.bebo.Jobs.UnblockUserJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Quote;
import com.solnelix.bebo.QuoteDao;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Screens.HomeScreen;
import com.solnelix.bebo.Screens.MessageScreen;
import com.solnelix.bebo.Transformation.RoundedTopCornerTransformation;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.RoundedTransformation;
import com.solnelix.bebo.Views.ChattyView;
import com.solnelix.bebo.Views.NativeAppView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class UserProfileApp extends NativeAppView
{
  /**
   * Screen name passed to Analytics.track for block and unblock clicks.
   */
  public static String TAG = "USER_PROFILE";

  private AQuery aq;
  private Login login;

  @InjectView(R.id.user_profile)
  ChattyView user_profile;

  @InjectView(R.id.user_profile_av)
  ChattyView user_profile_av;

  @InjectView(R.id.user_profile_full_name)
  TextView user_profile_full_name;

  @InjectView(R.id.user_profile_name)
  TextView user_profile_name;

  @InjectView(R.id.hashtags_discovered)
  ImageView hashtags_discovered;

  @InjectView(R.id.hashtags_discovered_text)
  TextView hashtags_discovered_text;

  @InjectView(R.id.spinner)
  View spinner;

  @InjectView(R.id.friends_count)
  TextView friends_count;

  @InjectView(R.id.block)
  Button block;

  @InjectView(R.id.add_friend)
  Button add_friend;

  @InjectView(R.id.btn_container)
  LinearLayout btn_container;

  @InjectView(R.id.user_profile_status)
  TextView user_profile_status;

  @InjectView(R.id.user_profile_container)
  RelativeLayout user_profile_container;

  @InjectView(R.id.image_container)
  FrameLayout image_container;

  /**
   * user and isBlocked are written on the background thread in UserProfileTask and read later on
   * the UI thread.
   */
  private User user;
  private AvatarModel avatarModel;
  private boolean isBlocked = false;

  public UserProfileApp(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @OnClick(R.id.friends)
  void friends() { }

  @OnClick(R.id.block)
  void blockButton() {
    // The choice rests on isBlocked as computed when the profile loaded; the flag is not flipped
    // here, because both branches close the view.
    if (isBlocked) {
      this.unblock();
    } else {
      this.block();
    }

    // A SyncBlockUserJob is queued after either branch, including a refused self-block.
    BeboApplication.getInstance().getJobManager().addJobInBackground(new SyncBlockUserJob());
  }

  /**
   * Refuses to block the logged-in user. Otherwise it queues the block job, replaces the flow with
   * HomeScreen, shows a toast and records analytics. The view is closed in both cases.
   */
  void block() {
    String user_id = user.getUser_id();
    if (login.getUser_id().equals(user_id)) {
      // self-block check
      DisplayHelper.toast("Failed to block");
    } else {
      BeboApplication.getInstance().getJobManager().addJobInBackground(new BlockUserJob(user_id));
      AppFlow.get(LifeCycleConsts.getActivity()).replaceTo(new HomeScreen());
      DisplayHelper.toast(user.getUsername() + " has been blocked");
      Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.BLOCK);
    }
    super.close();
  }

  /**
   * Unlike block, this has no self check and does not navigate away before closing.
   */
  void unblock() {
    String user_id = user.getUser_id();
    BeboApplication.getInstance().getJobManager().addJobInBackground(new UnblockUserJob(user_id));
    DisplayHelper.toast(user.getUsername() + " has been unblocked");
    Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.UNBLOCK);
    super.close();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // size the image areas relative to the measured container height
    int container_height = user_profile_container.getMeasuredHeight();

    // Sizes are taken from the container's measured height after super.onMeasure. For example, a
    // 1000 px container gives 500 px for the image areas and a 175 px square avatar. Only the
    // params objects change here; nothing is re-measured in this pass.
    ViewGroup.LayoutParams params = image_container.getLayoutParams();
    params.height = (int) (container_height * 0.50);

    params = user_profile.getLayoutParams();
    params.height = (int) (container_height * 0.50);

    params = user_profile_av.getLayoutParams();
    // Width and height share one value so the avatar stays square.
    params.width = params.height = (int) (container_height * 0.175);
  }

  @OnClick(R.id.add_friend)
  void add_friend() {
    // On one's own profile nothing happens. Otherwise the chat lists the profile user's id first
    // and the logged-in id second, and it is created off the UI thread.
    String user_id = user.getUser_id();
    // self add check
    if (!user_id.equals(login.getUser_id())) {
      ArrayList<String> user_ids = new ArrayList<>();
      user_ids.add(user_id);
      user_ids.add(login.getUser_id());
      Chat chat = new Chat();
      chat.setUser_ids(user_ids);
      new CreateChatTask(chat).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();

    // Views are bound here rather than in onFinishInflate, so the injected fields are null until
    // the view is attached.
    ButterKnife.inject(this);

    aq = new AQuery(LifeCycleConsts.getContext());
    login = Login.getLoggedInUser(LifeCycleConsts.getContext());

    // The tag must be a Bundle. A missing user id comes through as null, and the task then skips
    // loading, leaving user unset.
    Bundle bundle = (Bundle) getTag();
    String user_id = bundle.getString(AppConsts.USER_PROFILE_APP_USER_ID, null);

    // THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks instead of queueing it
    // on the serial default executor.
    new UserProfileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user_id);

    // touches on the card are consumed; touches outside it close the app
    user_profile_container.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // Consuming touches on the card keeps them from reaching the outer listener, which would
        // close the app.
        return true;
      }

    });

    setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        MainActivity.closeApp();
        return true;
      }
    });
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
  }

  class UserProfileTask extends AsyncTask<String, Void, Void> {
    @Override
    public void onPreExecute()
    {
      super.onPreExecute();
      // The spinner is hidden again from the Picasso callbacks for the quote image.
      aq.id(spinner).visible();
    }

    @Override
    protected Void doInBackground(String... params)
    {
      String user_id = params[0];
      if (user_id != null) {
        UserApi userApi = new UserApi(LifeCycleConsts.getContext());
        user = userApi.getUser(user_id);
        if (user != null) {
          // Counts local blocked-user rows for this user and skips rows marked pending delete, so
          // an unblock that is still syncing already reads as not blocked.
          long blockedCount = ChattyDao.getInstance().getBlockedUserDao().queryBuilder().where(
            BlockedUserDao.Properties.User_id.eq(user.getUser_id()),
            BlockedUserDao.Properties._status.notEq(DaoSuperClass.STATUS_PENDING_DELETE)).buildCount().count();
          isBlocked = blockedCount > 0;
        }
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
      super.onPostExecute(result);

      if (user != null) {
        Quote quote = user.getQuote();

        // When the fetched user carries no quote, the first locally stored quote for that user is
        // used, if there is one.
        if (quote == null) {
          List<Quote> quotes = ChattyDao.getInstance().getQuoteDao().queryBuilder().where(QuoteDao.Properties.User_id.eq(user.getUser_id())).build().list();
          quote = quotes.isEmpty() ? null : quotes.get(0);
        }

        if (quote != null) {
          if (quote.getData() != null) {
            // The old image domain is rewritten to the current one before deciding whether to
            // append size parameters.
            String url = quote.getData().replace(Consts.old_image_domain, Consts.image_domain);

            int width = (int) DisplayHelper.dpFromPx(user_profile.getWidth());
            int height = (int) DisplayHelper.dpFromPx(user_profile.getHeight());

            // The view's size is appended in dp with "&", so the url is expected to already hold a
            // query string.
            if (url.contains(Consts.image_domain) || url.contains("resize=true")) {
              url += "&width=" + width + "&height=" + height;
            }

            // Cancelling any earlier request on this view stops an older, late-finishing load from
            // overwriting the new image.
            Picasso.with(LifeCycleConsts.getContext()).cancelRequest(user_profile);
            Transformation transformation = new RoundedTopCornerTransformation((int) DisplayHelper.pxFromDp(15));
            Picasso.with(LifeCycleConsts.getContext()).load(url).fit().transform(transformation).into(user_profile, new Callback() {
              @Override
              public void onSuccess()
              {
                aq.id(spinner).invisible();
              }

              @Override
              public void onError()
              {
                aq.id(spinner).invisible();
                DisplayHelper.toast("Oops. Something wrong :(");
              }
            });
            BLog.d("UserProfileApp url : " + url);
          }

          if (quote.getMessage() != null) {
            user_profile_status.setText(quote.getMessage());
          }
        }

        // The avatar id fills both the background and the self parameters of the profile-card
        // image request.
        String url = "https://" + Consts.image_domain + "/image?hashtag_id=apps_profilecard&av_bg_id=" + user.getAvatar_id() + "&av_self_id=" + user.getAvatar_id();
        Picasso.with(LifeCycleConsts.getContext()).cancelRequest(user_profile_av);
        Transformation transformation = new RoundedTransformation((int) DisplayHelper.pxFromDp(50), 0);
        Picasso.with(LifeCycleConsts.getContext()).load(url).fit().transform(transformation).into(user_profile_av);

        // A friend is anyone the logged-in user already shares a chat with. Friends see block,
        // others see add friend, and on one's own profile neither button's visibility is changed.
        boolean isFriend = Chat.findFromIds(login.getUser_id(), user.getUser_id()) != null;
        boolean isSelfChat = login.getUser_id().equals(user.getUser_id());

        if (!isSelfChat) {
          block.setVisibility(isFriend ? View.VISIBLE: View.INVISIBLE);
          add_friend.setVisibility(isFriend ? View.INVISIBLE: View.VISIBLE);
        }

        user_profile_name.setText("@" + user.getUsername());

        // For example, a first name "Ann" with no last name gives "Ann ", trimmed to "Ann". When
        // both are null the string stays empty and the view is hidden.
        String full_name = "";

        if (user.getFirst_name() != null) {
          full_name += user.getFirst_name() + " ";
        }

        if (user.getLast_name() != null) {
          full_name += user.getLast_name();
        }

        if (full_name.length() == 0) {
          user_profile_full_name.setVisibility(View.INVISIBLE);
        } else {
          user_profile_full_name.setVisibility(View.VISIBLE);
          user_profile_full_name.setText(full_name.trim());
        }

        if (user.getDiscovered() != null) {
          hashtags_discovered.setVisibility(View.VISIBLE);
          hashtags_discovered_text.setVisibility(View.VISIBLE);
          hashtags_discovered_text.setText(Integer.toString(user.getDiscovered()));
        } else {
          // GONE removes the icon and count from the layout, whereas the full name uses INVISIBLE
          // and keeps its space.
          hashtags_discovered.setVisibility(View.GONE);
          hashtags_discovered_text.setVisibility(View.GONE);
        }

        if (user.getFriends() != null) {
          friends_count.setText(Integer.toString(user.getFriends()));
        } else {
          friends_count.setText("0");
        }

        // The label matches isBlocked, which blockButton uses to choose between block and unblock.
        if (isBlocked) {
          block.setText(getResources().getString(R.string.profile_unblock_text));
        } else {
          block.setText(getResources().getString(R.string.profile_block_text));
        }
      }
    }
  }

  /**
   * Creates the chat in the background, then opens its message screen if the result still includes
   * the profile user.
   */
  class CreateChatTask extends AsyncTask<Void, Void, Void> {

    private Chat chat;

    public CreateChatTask(Chat newChat)
    {
      chat = newChat;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
      // chat is replaced by the created chat; a null result skips all navigation.
      chat = CreateChatJob.createChat(chat);
      return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
      super.onPostExecute(result);

      if (chat != null) {
        String user_id = user.getUser_id();
        List<String> user_ids = chat.getUser_ids();
        // Navigation happens only when the returned chat lists the profile user.
        if (user_ids.contains(user_id)) {
          // The flow goes to HomeScreen first and then to the chat's MessageScreen, and the app
          // view is closed last.
          AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new HomeScreen());
          AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new MessageScreen(chat.getChat_id()));
          MainActivity.closeApp();
        }
      }
    }
  }
}
