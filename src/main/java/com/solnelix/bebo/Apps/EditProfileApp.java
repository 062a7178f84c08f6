/*
 * Shows the logged-in user's profile card: an avatar view sized to the screen, the full name, the
 * @username and the count of discovered hashtags, with an edit button that replaces the screen
 * with the create screen. On attach it binds the views, sizes the avatar and starts
 * EditProfileTask, which loads the user, the avatar model and the hashtag count on a pool thread
 * into fields that onPostExecute then reads to fill the views. Touches on the avatar are consumed,
 * while touches elsewhere on this view close the app.
 */
package com.solnelix.bebo.Apps;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.solnelix.bebo.Avatar;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Flow.appflow.AppFlow;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Screens.CreateScreen;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Views.ChattyView;
import com.solnelix.bebo.Views.NativeAppView;

public class EditProfileApp extends NativeAppView {
    public static String TAG = "EDIT_PROFILE";

    @InjectView(R.id.user_profile) ChattyView user_profile;
    @InjectView(R.id.hashtags_discovered_text) TextView hashtags_discovered_text;
    @InjectView(R.id.name_text) TextView name_text;
    @InjectView(R.id.username_text) TextView username_text;

    private int width, height;
    private AQuery aq;
    private Login login;
    private AvatarModel avatarModel;
    private User user;
    /**
     * Kept as text so onPostExecute can pass it straight to setText.
     */
    private String hashtags_discovered_count;

    @OnClick(R.id.edit)
    void edit(){
        // The logged-in user is read afresh here rather than taken from the login field set in
        // onAttachedToWindow.
        Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());
        AppFlow.get(LifeCycleConsts.getContext()).replaceTo(new CreateScreen(login.getUser_id()));
        // This view closes after the move to CreateScreen has been requested.
        super.close();
    }

    public EditProfileApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Views must be bound before the sizing below touches user_profile.
        ButterKnife.inject(this);
        DisplayHelper.setSoftInput(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        aq = new AQuery(LifeCycleConsts.getContext());

        Point size = DisplayHelper.getDisplaySize();
        // Example: on a 1080 px wide display where 10 dp is 30 px, width is 1050 and height is
        // (int)(1050 * 1.16) = 1218.
        width = (int) (size.x - DisplayHelper.pxFromDp(10));

        // Height keeps a fixed 1.16 ratio to width.
        height = (int) (width * 1.16);
        user_profile.getLayoutParams().width = width;
        user_profile.getLayoutParams().height = height;

        user_profile.setRenderBG(true);
        user_profile.setReset(true);

        login = Login.getLoggedInUser(LifeCycleConsts.getContext());
        // The id is the task's only argument and is read in doInBackground as strings[0].
        String user_id = login.getUser_id();

        (new EditProfileTask()).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, user_id);

        user_profile.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // capture all touch events to prevent touch-forwarding to below
		return true;
            }
        });

        // Because the avatar's listener returns true, taps on the avatar never reach this
        // listener; only touches elsewhere on this view close the app.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MainActivity.closeApp();
                return true;
            }
        });
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * user, avatarModel and hashtags_discovered_count are written on a pool thread in
     * doInBackground and read on the UI thread in onPostExecute; AsyncTask runs the second step
     * only after the first has returned.
     */
    class EditProfileTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            String user_id = strings[0];
            // With a null id, or no stored user or avatar, avatarModel stays unset, but the
            // hashtag count below is still read.
            if (user_id != null) {
                user = ChattyDao.getInstance().getUserDao().load(user_id);
                if (user != null){
                    Avatar avatar = ChattyDao.getInstance().getAvatarDao().load(user.getAvatar_id());
                    if (avatar != null) {
                        avatarModel = avatar.getAvatarModel();
                    }
                }
            }
            // Appending an empty string turns the count into text, for example 7 becomes "7".
            hashtags_discovered_count = ChattyDao.getInstance().getHashtagDiscoveredDao().count()+"";
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // This runs before the user check, so it also runs when no avatar model was loaded.
            user_profile.renderAvatarModel(avatarModel, true);

            hashtags_discovered_text.setText(hashtags_discovered_count);
            // Without a stored user there are no names to show.
            if (user == null) {
                return;
            }

            // Each present part is followed by a space: first "Sam" and last "Ray" give "Sam Ray
            // ", only a first name gives "Sam ", and neither gives an empty string.
            String name = "";
            if (user.getFirst_name() != null) {
                name += user.getFirst_name() + " ";
            }

            if (user.getLast_name() != null) {
                name += user.getLast_name() + " ";
            }
            name_text.setText(name);
            username_text.setText("@"+user.getUsername());
        }
    }
}
