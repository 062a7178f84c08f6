/*
 * Lists the logged-in user's settings as checkable rows and saves each toggle at once. On attach
 * it loads the User from the local DAO, builds the adapter from the user's SettingsModel and
 * installs a click listener. Each tap flips the row's check state, writes it into the settings
 * model, saves the user locally, queues a sync job and refreshes the adapter. Logout asks for
 * confirmation first, and app_close uses the parent's close.
 */
package com.solnelix.bebo.Apps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.solnelix.bebo.Adapters.SettingsAdapter;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Jobs.UpdateUserSettingsJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.SettingsModel;
import com.solnelix.bebo.R;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Views.NativeAppView;

public class SettingsApp extends NativeAppView {

  public static String TAG = "SETTINGS_APP";

  @InjectView(R.id.setting_list) ListView setting_list;

  /**
   * settings and user are set in onAttachedToWindow and read by the click listener, which changes
   * this same settings object in place.
   */
  private SettingsModel settings;
  private User user;
  private SharedPreferences prefs;
  private Gson gson;
  private SharedPreferences.Editor editor;
  private SettingsAdapter adapter;

  public SettingsApp(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  @OnClick(R.id.logout)
  void logout(){
    // Logout and closeApp run only after the positive button; the negative button has no listener
    // and just dismisses the dialog.
    new AlertDialog.Builder(LifeCycleConsts.getActivity())
        .setTitle("Logout")
        .setMessage("Are you sure you want to logout?")
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            Login.logout();
            MainActivity.closeApp();
          }
        })
        .setNegativeButton(android.R.string.no, null).show();
  }

  @OnClick(R.id.app_close) void app_close() {
    super.close();
  }

  @Override
  public void onDetachedFromWindow(){
    super.onDetachedFromWindow();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    ButterKnife.inject(this);

    Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());
    user = ChattyDao.getInstance().getUserDao().load(login.getUser_id());

    settings = user.getSettings();
    adapter = new SettingsAdapter(settings);
    setting_list.setAdapter(adapter);
    setting_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingsAdapter.SettingsHolder holder = (SettingsAdapter.SettingsHolder) view.getTag();

        if (holder.setting_name.isChecked()) {
          holder.setting_name.setChecked(false);
        } else {
          holder.setting_name.setChecked(true);
        }

        // The key is the holder's setting_id and the value is the new checked state, so the model
        // matches what the row now shows.
        settings.put(holder.setting_id, holder.setting_name.isChecked());
        user.setSettings(settings);
        user.save(true);

        // A job is queued on every tap, so toggling three rows queues three jobs.
        BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateUserSettingsJob());
        adapter.updateData(settings);
      }
    });

    // The whole view consumes every touch, so taps outside the list do not reach views underneath.
    setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
  }
}
