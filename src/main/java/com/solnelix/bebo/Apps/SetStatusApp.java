/*
 * Screen where the logged-in user picks a pose and writes a status, then saves both as a new
 * avatar record. onAttachedToWindow binds the views, sizes the avatar preview and starts
 * EditProfileTask, which loads the user's current avatar model and the pose list off the main
 * thread and then, in onPostExecute, fills the list and renders the preview. The two tabs switch
 * between an editable EditText and a read-only TextView holding the same text, and show or hide
 * the pose list. avatarModel, selected_pose and currentKey are shared by the background task, the
 * list listener and btn_send, which copies the chosen pose and the visible status into the model,
 * saves it and queues an UpdateAvatarJob.
 */
package com.solnelix.bebo.Apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.solnelix.bebo.Adapters.PoseAdapter;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.Avatar;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Jobs.SyncPosesJob;
import com.solnelix.bebo.Jobs.UpdateAvatarJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.AvatarModel;
import com.solnelix.bebo.Pose;
import com.solnelix.bebo.PoseDao;
import com.solnelix.bebo.R;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.Views.ChattyView;
import com.solnelix.bebo.Views.NativeAppView;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;
import java.util.UUID;

public class SetStatusApp extends NativeAppView {

    public static String TAG = "SET_STATUS";

    @InjectView(R.id.user_profile)
    ChattyView user_profile;
    @InjectView(R.id.title_bar)
    View title_bar;
    @InjectView(R.id.status)
    EditText status;
    @InjectView(R.id.text_status)
    TextView text_status;
    @InjectView(R.id.status_mood)
    TextView status_mood;
    @InjectView(R.id.poses_list)
    ListView poses_list;
    @InjectView(R.id.status_text)
    TextView status_text;
    @InjectView(R.id.spinner)
    View spinner;

    /**
     * Preview size in pixels, set in onAttachedToWindow.
     */
    private int height;
    private int width;

    private AQuery aq;
    private Login login;
    private User user;
    private List<Pose> poses;
    private PoseAdapter poseAdapter;
    private AvatarModel avatarModel;
    Pose selected_pose;
    /**
     * Key of the last rendered preview; null until EditProfileTask or a pose pick has rendered,
     * and passed to the image screen on the first save.
     */
    private String currentKey;

    @OnClick(R.id.app_close)
    void btn_close() {
        MainActivity.closeApp();
    }

    @OnClick(R.id.app_send)
    void btn_send()
    {
        // Nothing to save until EditProfileTask has loaded the model.
        if (avatarModel == null) {
            return;
        }
        // Every send creates a new avatar with a random UUID, so saving never overwrites the
        // previous avatar row.
        Avatar avatar = new Avatar();
        JobManager jobManager = BeboApplication.getInstance().getJobManager();

        avatar.setAvatar_id(UUID.randomUUID().toString());

        // No pose is chosen yet, so the code falls back to the stored "default" pose.
        if(selected_pose == null)
        {
            int poseCount = (int)ChattyDao.getInstance().getPoseDao().count();
            // With no poses stored, a pose sync is queued and the screen closes without saving.
            if(poseCount == 0)
            {
                BeboApplication.getInstance().getJobManager().addJobInBackground(new SyncPosesJob());
                super.close();
                return;
            }

            selected_pose = ChattyDao.getInstance().getPoseDao().load("default");
            // If the "default" row does not exist, the screen closes without saving.
            if(selected_pose == null)
            {
                super.close();
                return;
            }
        }

        avatarModel.setUser_id(login.getUser_id());
        avatarModel.setAvatar_id(avatar.getAvatar_id());
        avatarModel.setPose_id(selected_pose.getPose_id());
        avatarModel.setTemplate(selected_pose.getTemplate());
        // The two status views are only synced on a tab switch, so the text comes from whichever
        // one is currently showing.
        if(status.getVisibility() == View.VISIBLE)
        {
            avatarModel.setStatus(status.getText().toString());
        }else
        {
            avatarModel.setStatus(text_status.getText().toString());
        }

        avatarModel.setUpdated_at(Misc.getCurrentTime());

        avatar.setAvatarModel(avatarModel);
        avatar.save();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LifeCycleConsts.getContext());
        // The flag defaults to true, so the first save opens the image screen with the preview key
        // and its "background_" variant; the flag is then cleared and later saves just close.
        if(prefs.getBoolean(AppConsts.SET_STATUS_FIRST_TIME,true))
        {
            Bundle args = new Bundle();
            args.putString(AppConsts.IMAGE_APP_BITMAP_URI, currentKey);
            args.putString(AppConsts.IMAGE_APP_BG_URI, "background_" + currentKey);

            MainActivity.openApp(R.layout.app_image, args);

            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(AppConsts.SET_STATUS_FIRST_TIME, false);
            edit.apply();
        }else
        {
            super.close();
        }

        // Queued in both branches, after the local save.
        jobManager.addJobInBackground(new UpdateAvatarJob(avatar));
    }

    public SetStatusApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @OnClick(R.id.status_mood)
    void status_mood()
    {
        // Moves any edited text into the read-only view before the pose list is shown.
        clearFocusText();
        status_mood.setBackgroundColor(LifeCycleConsts.getActivity().getResources().getColor(R.color.dark_gray));
        status_text.setBackgroundColor(Color.TRANSPARENT);
        poses_list.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.status_text)
    void status_text()
    {
        // Switches to text editing, highlights this tab and removes the pose list from the layout.
        focusText();
        status_text.setBackgroundColor(LifeCycleConsts.getActivity().getResources().getColor(R.color.dark_gray));
        status_mood.setBackgroundColor(Color.TRANSPARENT);
        poses_list.setVisibility(View.GONE);
    }


    private void focusText()
    {
        // Runs only while the editor is hidden, so repeated taps do not reset the text or the
        // cursor.
        if(status.getVisibility() == View.GONE) {

            String text = (String)text_status.getText();
            text_status.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
            status.requestFocus();
            DisplayHelper.showKeyboard(status);
            status.setText(text);
            // The cursor goes to the end; for text "Hi" the selection is 2.
            status.setSelection(text.length());
        }
    }

    private void clearFocusText(){
        // The reverse of focusText: the typed text is copied into text_status, and the keyboard is
        // hidden before the editor is removed.
        if(status.getVisibility() == View.VISIBLE) {
            String text = status.getText().toString();
            status.clearFocus();
            DisplayHelper.hideKeyboard(status);
            status.setVisibility(View.GONE);
            text_status.setText(text);
            text_status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Injection happens here, when the views are present, and every field below depends on it.
        ButterKnife.inject(this);
        DisplayHelper.setSoftInput(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        aq = new AQuery(LifeCycleConsts.getContext());
        user_profile.setProgressView(spinner);

        Point displaySize = DisplayHelper.getDisplaySize();

        // The width is the display width minus a 10dp margin converted to pixels, and the height
        // is about 1.16 times that; a 1000-pixel width gives a height of about 1160, with the cast
        // dropping any fraction.
        width = (int)(displaySize.x - DisplayHelper.pxFromDp(10));
        height = (int)(width * 1.16);

        user_profile.getLayoutParams().width = width;
        user_profile.getLayoutParams().height = height;

        user_profile.setRenderBG(true);
        user_profile.setReset(true);
        // login is kept because btn_send later stamps its user id onto the model.
        login = Login.getLoggedInUser(LifeCycleConsts.getContext());
        String user_id = login.getUser_id();
        // The thread pool lets this load run alongside other AsyncTasks instead of waiting in the
        // default serial queue.
        new EditProfileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user_id);

        user_profile.setOnTouchListener (new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearFocusText();
                status_text.setBackgroundColor(Color.TRANSPARENT);
                // Returning false leaves the touch to ChattyView's own handling, after edit mode
                // is left.
                return false;
            }
        });

        // Consume all touches so they don't pass through to views underneath
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Restores the soft-input mode that onAttachedToWindow changed to adjust-pan.
        DisplayHelper.setSoftInput(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Fills user, avatarModel, poses and selected_pose in the background; onPostExecute then uses
     * them on the UI thread.
     */
    class EditProfileTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String...args) {

            String user_id = args[0];
            // A null user id skips the lookup and leads to the empty model below.
            if(user_id != null){
                user = ChattyDao.getInstance().getUserDao().load(user_id);
                if(user != null)
                {
                    Avatar avatar = ChattyDao.getInstance().getAvatarDao().load(user.getAvatar_id());
                    if(avatar != null)
                    {
                        avatarModel = avatar.getAvatarModel();
                    }
                }
            }

            // A user without a stored avatar starts from an empty model.
            if (avatarModel == null) {
                avatarModel = new AvatarModel();
            }

        QueryBuilder<Pose> queryBuilder = ChattyDao.getInstance().getPoseDao().queryBuilder();
            // Poses are listed with the most recently updated first.
            queryBuilder.orderDesc(PoseDao.Properties.Updated_at);
            Query<Pose> query = queryBuilder.build();
            poses = query.list();

            selected_pose =
                ChattyDao.getInstance().getPoseDao().load(
                    avatarModel.getPose_id());
            // If the model's pose is not stored, the "default" row is used, and if that is missing
            // too, an unsaved Pose with id "default" is used, so selected_pose is never null
            // afterwards.
            if(selected_pose == null)
            {
                selected_pose = ChattyDao.getInstance().getPoseDao().load("default");
                if(selected_pose == null)
                {
                    selected_pose = new Pose();
                    selected_pose.setPose_id("default");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter gets the same avatarModel instance that the listener below changes.
            poseAdapter = new PoseAdapter(avatarModel,poses);
            poses_list.setAdapter(poseAdapter);

            poses_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    PoseAdapter.PoseHolder holder = (PoseAdapter.PoseHolder)view.getTag();
                    selected_pose = holder.pose;

                    // Each pick gives the model a new avatar id and timestamp before the preview
                    // is rendered again; btn_send later replaces the id once more.
                    avatarModel.setAvatar_id(UUID.randomUUID().toString());
                    avatarModel.setUpdated_at(Misc.getCurrentTime());
                    avatarModel.setPose_id(selected_pose.getPose_id());
                    avatarModel.setTemplate(selected_pose.getTemplate());

                    user_profile.renderAvatarModel(avatarModel, true);
                    currentKey = user_profile.getKey();

                    // INVISIBLE hides the list but keeps its space in the layout, unlike the GONE
                    // used by status_text.
                    poses_list.setVisibility(View.INVISIBLE);
                    status_mood.setBackgroundColor(Color.TRANSPARENT);
                    poseAdapter.setSelectedPose(selected_pose.getPose_id());
                }

            });

            // The initial render marks the resolved pose as selected and records the preview key,
            // just as a pick does.
            poseAdapter.setSelectedPose(selected_pose.getPose_id());
            user_profile.renderAvatarModel(avatarModel, true);
            currentKey = user_profile.getKey();
            text_status.setText(avatarModel.getStatus());
        }
    }
}
