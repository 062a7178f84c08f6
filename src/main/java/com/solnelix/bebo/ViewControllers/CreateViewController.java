/*
 * A RelativeLayout screen for editing an avatar: the user picks a category, then a part or a
 * color, and each pick updates one shared AvatarModel and re-renders it in the body view.
 * onAttachedToWindow must run first, since it injects the views, builds the three adapters,
 * attaches the listeners, loads the logged-in user and their avatar, and builds the working model
 * from copies of the stored one. The listeners edit that model and keep both adapters pointed at
 * it, and reset swaps it for a stored male or female template. save turns the model into a new
 * Avatar, queues an UpdateAvatarJob and navigates away, while art and avatar update events redraw
 * it.
 */
package com.solnelix.bebo.ViewControllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.solnelix.bebo.Adapters.BodyPartsAdapter;
import com.solnelix.bebo.Adapters.CategoryAdapter;
import com.solnelix.bebo.Adapters.ColorAdapter;
import com.solnelix.bebo.Avatar;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.BundleAvatar;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Color;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Events.ArtEvent;
import com.solnelix.bebo.Events.AvatarEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.Jobs.UpdateAvatarJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Pose;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Screens.HomeScreen;
import com.solnelix.bebo.Screens.ShareScreen;
import com.solnelix.bebo.Screens.SplashScreen;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.Views.ChattyView;
import com.path.android.jobqueue.JobManager;

import it.sephiroth.android.library.widget.HListView;

import java.util.HashMap;
import java.util.UUID;

public class CreateViewController extends RelativeLayout {
  public static final String TAG = "CREATE";

  @InjectView(R.id.username)
  TextView usernameTextView;

  @InjectView(R.id.body_parts)
  GridView body_parts;

  @InjectView(R.id.color_list)
  ListView color_list;

  @InjectView(R.id.category_name)
  TextView category_name;

  @InjectView(R.id.body_parts_fallback)
  TextView body_parts_fallback;

  @InjectView(R.id.body)
  ChattyView body;

  @InjectView(R.id.categories)
  HListView categories;

  /**
   * Created in onAttachedToWindow, so the listeners and reset rely on attach having run.
   */
  private ColorAdapter colorAdapter;
  private BodyPartsAdapter partsAdapter;
  private CategoryAdapter categoriesAdapter;

  /**
   * The working model that every listener edits and body renders; reset and onCategoryClick can
   * replace it outright, so the adapters must be given each new reference.
   */
  private AvatarModel avatarModel;
  /**
   * The selected category, set by onCategoryClick; onColorClick reads its color bundle name to
   * build color keys.
   */
  private BundleAvatar bundleAvatar;

  private User user;
  private Avatar avatar;

  /**
   * Set during attach; save loads this pose and copies its template into the saved model.
   */
  private String incoming_pose_id;

  private AQuery aq;

  private AdapterView.OnItemClickListener onColorClick = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
      // The color list is shown only after a category with a color bundle is picked, so
      // bundleAvatar is set here. The four values go under keys prefixed by that bundle's color
      // name, e.g. a bundle named hair writes hair_color1 to hair_color4, so only that bundle is
      // recolored.
      ColorAdapter.ColorHolder holder = (ColorAdapter.ColorHolder) view.getTag();
      Color color = holder.getColor();
      String bundle_color_name = bundleAvatar.getColor_bundle();
      avatarModel.getColor_map().put(bundle_color_name + "_color1", holder.getColor().getColor1());
      avatarModel.getColor_map().put(bundle_color_name + "_color2", holder.getColor().getColor2());
      avatarModel.getColor_map().put(bundle_color_name + "_color3", holder.getColor().getColor3());
      avatarModel.getColor_map().put(bundle_color_name + "_color4", holder.getColor().getColor4());

      //They change a color so change our model and rerender
      avatarModel.setAvatar_id(UUID.randomUUID().toString());
      avatarModel.setUpdated_at(Misc.getCurrentTime());

      body.renderAvatarModel(avatarModel, false);
      partsAdapter.setAvatarModel(avatarModel);
      // The adapter records which color to mark as selected.
      colorAdapter.setSelected_color_id(color.getColor_id());

      Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.COLOR + "_" + color.getColor_id());
    }
  };

  private AdapterView.OnItemClickListener onBodyPartClick = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
      // A bundle on partsAdapter means a category past row 0 is selected and the grid shows parts;
      // without one, the grid lists the two templates.
      if (partsAdapter.getBundleAvatar() != null) {
        BodyPartsAdapter.BundlePartsHolder holder = (BodyPartsAdapter.BundlePartsHolder) view.getTag();
        AvatarModel holderAvatarModel = holder.getAvatarModel();
        BundleAvatar bundleAvatar = holder.getBundleAvatar();

        if (holderAvatarModel != null) {
          // The current drawable map is cloned and only the bundle's ids are overwritten with the
          // tapped part's drawables, so other parts stay as they were; an id missing from the
          // part's map is stored as null.
          HashMap<String, String> drawableMap = (HashMap) avatarModel.getDrawable_map().clone();
          for (String bundleId : bundleAvatar.getBundleAvatarModel().getBundle_ids()) {
            String value = holderAvatarModel.getDrawable_map().get(bundleId);
            drawableMap.put(bundleId, value);
          }

          avatarModel.setAvatar_id(UUID.randomUUID().toString());
          avatarModel.setDrawable_map(drawableMap);
          avatarModel.setUpdated_at(Misc.getCurrentTime());
          avatarModel.setSvg_map(new HashMap<String, Object>());

          body.renderAvatarModel(avatarModel, false);
        }
      }
      // Switch template
      else {
        // Row 0 picks the male template and any other row the female one; reset then loads that
        // stored template in place of the current model.
        if (i == 0) {
          avatarModel.setGender("male");
          reset();
        } else {
          avatarModel.setGender("female");
          reset();
        }
      }

      //Reset color selections
      color_list.setSelection(0);
    }
  };

  private it.sephiroth.android.library.widget.AdapterView.OnItemClickListener onCategoryClick = new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> adapterView, View view, int i, long l) {
      // The color list is hidden first and shown again below only when the chosen category has a
      // color bundle.
      categoriesAdapter.setSelectedRow(i);
      color_list.setVisibility(GONE);

      bundleAvatar = categoriesAdapter.getItem(i);

      // Row 0 is the template row: partsAdapter gets no bundle, so the grid lists templates and
      // onBodyPartClick switches gender.
      if (i > 0) {
        partsAdapter.setAvatarModel(avatarModel);
        partsAdapter.setBundleAvatar(bundleAvatar);

        if (bundleAvatar.getColor_bundle() == null) {
          colorAdapter.updateColors(null);
          color_list.setVisibility(GONE);
        } else {
          colorAdapter.updateColors(bundleAvatar.getColor_bundle());
          color_list.setVisibility(VISIBLE);
        }

        category_name.setText(bundleAvatar.getBundle_avatar_id());
        // When the bundle yields no parts, the fallback text takes the grid's place; invisible
        // rather than gone keeps both views' layout space.
        if (body_parts.getAdapter().getCount() == 0) {
          aq.id(body_parts_fallback).visible();
          aq.id(body_parts).invisible();
        } else {
          aq.id(body_parts).visible();
          aq.id(body_parts_fallback).invisible();
        }
      } else {
        partsAdapter.setBundleAvatar(null);
        color_list.setVisibility(GONE);
        category_name.setText(bundleAvatar.getBundle_avatar_id());
      }

      Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CATEGORY + "_" + bundleAvatar.getBundle_avatar_id());

      // When no avatar was loaded at attach, it is loaded from the logged-in user here, and the
      // working model is then replaced by that avatar's stored model, dropping edits made so far.
      if (avatar == null) {
        Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());
        if (login != null) {
          User user = ChattyDao.getInstance().getUserDao().load(login.getUser_id());
          avatar = ChattyDao.getInstance().getAvatarDao().load(user.getAvatar_id());
        }

        // update model
        avatarModel = avatar.getAvatarModel();
      }

      //Refresh the adapters so we can see the svg parts update
      categoriesAdapter.notifyDataSetChanged();
      colorAdapter.notifyDataSetChanged();

      // Both lists scroll back to their first row after each category change.
      color_list.setSelection(0);
      body_parts.setSelection(0);
    }
  };

  public CreateViewController(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Loads the stored template named by the model's gender, male or else female, and makes its
   * model the working one with a fresh id and an empty svg map. If no template is stored, nothing
   * changes. Both adapters get the new reference before the grid and categories are refreshed.
   */
  public void reset() {
    Avatar newAvatar;
    if (avatarModel.getGender().equals("male")) {
      newAvatar = ChattyDao.getInstance().getAvatarDao().load("male");
    } else {
      newAvatar = ChattyDao.getInstance().getAvatarDao().load("female");
    }

    if (newAvatar != null) {
      newAvatar.getAvatarModel().setSvg_map(null);

      avatarModel = newAvatar.getAvatarModel();
      avatarModel.setAvatar_id(UUID.randomUUID().toString());
      avatarModel.setSvg_map(new HashMap<String, Object>());
      partsAdapter.setAvatarModel(avatarModel);
      categoriesAdapter.setAvatarModel(avatarModel);
      avatarModel.setUpdated_at(Misc.getCurrentTime());

      body.setRenderBG(true);
      body.renderAvatarModel(avatarModel, false);

      partsAdapter.notifyDataSetChanged();
      categoriesAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Leaves for the home screen without saving; the edited model is simply dropped.
   */
  @OnClick(R.id.btnCancel)
  void cancel() {
    AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new HomeScreen());

    Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CANCEL);
  }

  /**
   * Builds a new Avatar with a fresh id for the current user, stamps the model with that id, the
   * incoming pose and the pose's template, and hands it to UpdateAvatarJob on the job manager's
   * background queue. The first save, tracked by a preference that defaults to true, goes to the
   * share screen with the new avatar; later saves go home.
   */
  @OnClick(R.id.btnDone)
  void save() {
    Avatar avatar = new Avatar();
    JobManager jobManager = BeboApplication.getInstance().getJobManager();
    avatar.setAvatar_id(UUID.randomUUID().toString());
    avatarModel.setUser_id(user.getUser_id());
    avatarModel.setAvatar_id(avatar.getAvatar_id());
    avatarModel.setPose_id(incoming_pose_id);

    Pose pose = ChattyDao.getInstance().getPoseDao().load(incoming_pose_id);
    avatarModel.setTemplate(pose.getTemplate());

    avatar.setAvatarModel(avatarModel);

    jobManager.addJobInBackground(new UpdateAvatarJob(avatar));

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LifeCycleConsts.getContext());
    boolean firstTime = prefs.getBoolean("create_screen_first_time", true);

    if (firstTime) {
      SharedPreferences.Editor edit = prefs.edit();
      edit.putBoolean("create_screen_first_time", false);
      edit.apply();
      AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new ShareScreen(avatar));
    } else {
      AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new HomeScreen());
    }

    Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.SAVE);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Views must be injected before anything below touches them; the bus registration here is
    // undone in onDetachedFromWindow.
    ButterKnife.inject(this);

    ChattyEventBus.register(this);

    DisplayHelper.hideKeyboard(this);

    aq = new AQuery(LifeCycleConsts.getActivity());
    colorAdapter = new ColorAdapter();
    categoriesAdapter = new CategoryAdapter();
    partsAdapter = new BodyPartsAdapter();

    // Hidden until a category with a color bundle is chosen.
    color_list.setVisibility(GONE);

    color_list.setAdapter(colorAdapter);
    color_list.setOnItemClickListener(onColorClick);

    body_parts.setAdapter(partsAdapter);
    body_parts.setOnItemClickListener(onBodyPartClick);

    categories.setAdapter(categoriesAdapter);
    categories.setOnItemClickListener(onCategoryClick);

    // Without a login, user stays null and there is no one to edit for, so the splash is shown
    // and none of the setup below runs.
    Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());
    if (login != null) {
      user = ChattyDao.getInstance().getUserDao().load(login.getUser_id());
      avatar = ChattyDao.getInstance().getAvatarDao().load(user.getAvatar_id());
    }
    if (user == null) {
      AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new SplashScreen());
      return;
    }

    usernameTextView.setText(user.getUsername());

    //Use the incoming pose for this create instead of the one saved so we always create the pose they intend in the picture even if they change it right away
    incoming_pose_id = "default";

    // With no stored avatar, the stored male template's model becomes the working model directly,
    // not a copy.
    if (avatar == null) {
      //This is the very first time through the app
      avatar = ChattyDao.getInstance().getAvatarDao().load("male");
      avatarModel = avatar.getAvatarModel();
    } else {


      //This is a new create so just copy the incoming avatar's stuff
      if (avatar.getAvatarModel() != null) {
        if (avatar.getAvatarModel() != null && avatar.getAvatarModel().getPose_id() != null) {
          incoming_pose_id = avatar.getAvatarModel().getPose_id();
        }

        // The working model is a new object holding clones of the drawable and color maps, so part
        // and color edits change the clones rather than the stored avatar's maps.
        avatarModel = new AvatarModel();
        String pose_id = "default";
        if (avatar.getAvatarModel().getPose_id() != null) {
          pose_id = avatar.getAvatarModel().getPose_id();
        }
        // The pose falls back to default when the stored model has none, as incoming_pose_id does.
        Pose pose = ChattyDao.getInstance().getPoseDao().load(pose_id);

        //Copy over the incoming avatar
        avatarModel.setAvatar_id(avatar.getAvatar_id());
        avatarModel.setUpdated_at(Misc.getCurrentTime());
        avatarModel.setDrawable_map((HashMap) avatar.getAvatarModel().getDrawable_map().clone());
        avatarModel.setColor_map((HashMap) avatar.getAvatarModel().getColor_map().clone());
        avatarModel.setSvg_map(new HashMap<String, Object>());
        avatarModel.setBackgrounds(avatar.getAvatarModel().getBackgrounds());
        avatarModel.setGender(avatar.getAvatarModel().getGender());
        avatarModel.setTemplate(pose.getTemplate());
        avatarModel.setUser_id(avatar.getAvatarModel().getUser_id());
        avatarModel.setStatus(avatar.getAvatarModel().getStatus());
      } else {
        // A stored avatar without a model falls back to the male template's model itself.
        Avatar male = ChattyDao.getInstance().getAvatarDao().load("male");
        avatarModel = male.getAvatarModel();
        avatarModel.setSvg_map(null);
      }

      // reset calls equals on the gender, so it must not stay null; male is the default.
      if (avatarModel.getGender() == null) {
        avatarModel.setGender("male");
      }
    }

    //Tell the adapters about the current model
    avatarModel.setSvg_map(new HashMap<String, Object>());


    // Both adapters share the same model reference that the listeners edit.
    partsAdapter.setAvatarModel(avatarModel);
    categoriesAdapter.setAvatarModel(avatarModel);

    // Categories are loaded only after the adapter has the model.
    categoriesAdapter.updateCategories();

    body.setReset(false);
    body.setRenderBG(true);
    body.renderAvatarModel(avatarModel, true);
  }



  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    ChattyEventBus.unregister(this);
  }

  /**
   * The refresh goes through runOnUiThread so the adapters and body view are touched only on the
   * UI thread; it reloads categories, refreshes the parts grid and re-renders the current model.
   */
  public void onEvent(AvatarEvent avatarEvent) {
    if (avatarEvent.getType() == AvatarEvent.UPDATE) {
      LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          categoriesAdapter.updateCategories();
          partsAdapter.notifyDataSetChanged();
          body.renderAvatarModel(avatarModel, true);
        }
      });
    }
  }

  /**
   * Same refresh as for avatar updates, triggered by art updates.
   */
  public void onEvent(ArtEvent event) {
    if (event.getType() == ArtEvent.UPDATE) {
      LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          categoriesAdapter.updateCategories();
          partsAdapter.notifyDataSetChanged();
          body.renderAvatarModel(avatarModel, true);
        }
      });
    }
  }

}
