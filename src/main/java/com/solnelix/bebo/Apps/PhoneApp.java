/*
 * Collects the user's phone number and country, stores the number on the logged-in user and moves
 * to the next screen. On attach it binds views, prefills the number, fills the country dropdown
 * and raises the keyboard. Continue checks length, maps the chosen country name to a region code,
 * normalizes the number, saves the user locally, queues a background update and picks the next
 * screen from the user's flags.
 */
package com.solnelix.bebo.Apps;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Jobs.UpdateUserJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.Models.FlagsModel;
import com.solnelix.bebo.R;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.Utils.PhoneUtils;
import com.solnelix.bebo.Views.NativeAppView;

import java.util.HashMap;

public class PhoneApp extends NativeAppView {

  public static String TAG = "PHONE_APP";

  @InjectView(R.id.app_phone_body) RelativeLayout app_phone_body;
  @InjectView(R.id.phone_number) EditText phone_number;
  @InjectView(R.id.phone_country) AutoCompleteTextView phone_country;

  public PhoneApp(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  @OnClick(R.id.btn_continue)
  void btn_continue() {
    Editable phone = phone_number.getText();
    // Fewer than 7 characters counts as invalid: "555123" (6 characters) gets a toast and nothing
    // is saved. No other format check is made here.
    if (phone == null || phone.length() < 7) {
       DisplayHelper.toast("Please enter a valid phone number");
    } else {
      String number = phone.toString();
      // Region stays "US" when the country box is empty or holds a name that is not a key in the
      // map. The name is trimmed first, so " Canada " matches the same key as "Canada".
      String region = "US";

      HashMap<String, String> countriesToRegions = PhoneUtils.countryToRegionMap();
      String country_name = phone_country.getText().toString();
      if(country_name != null && countriesToRegions.containsKey(country_name.trim())) {
        region = countriesToRegions.get(country_name.trim());
      }

      number = Misc.sanitizePhoneNumber(number, region);

      Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());
      User user = ChattyDao.getInstance().getUserDao().load(login.getUser_id());
      user.setPhone(number);
      user.setHas_phone(true);

      // Sync locally and update
      user.save(true);
      BeboApplication.getInstance().getJobManager().addJobInBackground(new UpdateUserJob(user));
      Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CONTINUE);

      // Go to next page
      FlagsModel flagsModel = user.getFlags();
      // A null flags model is treated like having all three token flags set, so both cases lead to
      // the final find-friends screen. Any single false flag sends the user to the social contacts
      // screen instead.
      if (flagsModel == null || (flagsModel.isToken_fb() && flagsModel.isToken_tw() && flagsModel.isToken_ig())) {
        // You have logged in with all social networks, so go directly to final.
        MainActivity.openApp(R.layout.app_find_friends_final, new Bundle());
      } else {
        // You are missing some social networks, so go to social signin.
        MainActivity.openApp(R.layout.app_social_contacts, new Bundle());
      }
    }
  }

  @OnClick(R.id.btn_close)
  void btn_close() {
    MainActivity.closeApp();
    Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CLOSE);
  }

  @Override
  public void onDetachedFromWindow(){
    super.onDetachedFromWindow();
    DisplayHelper.hideKeyboard(phone_number);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    ButterKnife.inject(this);
    phone_number.clearFocus();
    // Returning false lets the EditText still handle the touch normally; the listener only forces
    // the keyboard up.
    phone_number.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        DisplayHelper.showKeyboard(phone_number);
        return false;
      }
    });
    // Returning true consumes every touch on the body, so taps do not fall through to views behind
    // this screen.
    app_phone_body.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });

    phone_number.setText(Misc.getUserPhoneNumber());
    phone_country.addTextChangedListener(
        new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        public void afterTextChanged(Editable s) { }
    });

    String[] countries = PhoneUtils.getCountries();
    ArrayAdapter<String> phoneAdapter = new ArrayAdapter<String>(LifeCycleConsts.getActivity(),
      android.R.layout.simple_dropdown_item_1line, countries);
    phone_country.setAdapter(phoneAdapter);

    // Clearing focus from the country box first lets the number field take focus and the keyboard
    // when the screen opens.
    phone_country.clearFocus();
    phone_number.requestFocus();
    DisplayHelper.showKeyboard(phone_number);
  }
}
