/*
 * Hosts a web-based app inside the chat screen. On attach it binds its child views, registers on
 * the event bus and reads the app name and chat details from the Bundle stored as the view's tag.
 * It then colours the overlay from the stored Game record and loads the chat message on a
 * background thread before handing everything to AppView.renderApp. A READY AppEvent fades the
 * overlay out to reveal the app view. Detach unregisters from the bus, cancels the load and
 * destroys the app view. The tag must already hold a Bundle before the view is attached.
 */
package com.solnelix.bebo.Apps;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.Animation;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.AQuery;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Events.AppEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Game;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.AppView;
import com.solnelix.bebo.Views.NativeAppView;

public class WebApp extends NativeAppView
{
    public static String TAG     = "WEB_APP";
    public static String NAME     = "#app";

    private String app_name;
    private String input_text;
    private String chat_id;
    /**
     * Set by RenderApp on the UI thread once the background load finishes; it stays null until
     * then.
     */
    private Message message;
    /**
     * Kept so that onDetachedFromWindow can cancel a load that is still running.
     */
    private AsyncTask<String, Void, Message> job;

    private AQuery aq;

    @InjectView(R.id.app_view)
    AppView app_view;

    @InjectView(R.id.overlay)
    View overlay;

    @InjectView(R.id.spinner)
    View spinner;

    public WebApp(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Injection happens on attach, when the inflated children exist; overlay, spinner and
        // app_view are null until this line runs.
        ButterKnife.inject(this);
        aq = new AQuery(LifeCycleConsts.getContext());

        DisplayHelper.setSoftInput(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The bus registration comes before the background load starts, so a READY event posted
        // once rendering begins can reach onEvent.
        ChattyEventBus.register(this);

        // The tag must be a Bundle; any other type fails the cast, and a null tag fails at the
        // getString call below.
        final Bundle args = (Bundle) this.getTag();
        app_name = args.getString("web_app_name", null);

        // Without an app name nothing is loaded, and a CLOSE AppEvent is posted instead.
        if (app_name == null)
        {
            ChattyEventBus.post(new AppEvent(AppEvent.CLOSE));
        }
        else
        {
            Game game = ChattyDao.getInstance().getGameDao().load(app_name);
            if (game.getBackground() != null)
            {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for anything it cannot parse.
                overlay.setBackgroundColor(Color.parseColor(game.getBackground()));
            }
            else
            {
                overlay.setBackgroundColor(Color.WHITE);
            }

            input_text = args.getString("web_app_input_text", null);
            // No default is given, so a missing key yields null, which is passed on unchanged to
            // renderApp.
            chat_id = args.getString("web_app_chat_id");

            // web view on chat
            final String message_id = args.getString("web_app_message_id", null);

            // if there was a message id use it to pass information in
            job = new RenderApp().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message_id);
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        ChattyEventBus.unregister(this);
        if (job != null) {
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so renderApp
            // is not reached after the view has left the window.
            job.cancel(true);
        }
        app_view.onDestroy();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Outline clipping exists only from Lollipop on; it is set again on every layout so that
        // the outline follows the current size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            clipRoundRect();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void clipRoundRect()
    {
        setOutlineProvider(new ViewOutlineProvider()
        {
            @Override
            public void getOutline(View view, Outline outline)
            {
                // The radius is 50, and the bottom edge is pushed 50 beyond the padded bottom, so
                // only the top corners show as rounded. For example, a 400x600 view with no
                // padding gets the rect (0,0,400,650); its lower corners lie below 600 and are cut
                // off.
                outline.setRoundRect(getPaddingLeft(), getPaddingTop(),
                        view.getWidth() - getPaddingRight(), view.getHeight() - getPaddingBottom() + 50, 50);
            }
        });
        // Clips this view and its children to the outline set above.
        setClipToOutline(true);
    }

    /**
     * Called by the event bus on the posting thread, which is why the UI work is moved to the
     * activity's UI thread. Only READY is handled; every other AppEvent type is ignored.
     */
    public void onEvent(AppEvent event)
    {
        if(event.getType() == AppEvent.READY)
        {
            LifeCycleConsts.getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // The app view is shown and the spinner hidden as the fade starts, so the app
                    // appears beneath the fading overlay. The overlay is set to gone at the end so
                    // it no longer takes up layout space or touches.
                    aq.id(overlay).animate(R.anim.fade_out, new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                            aq.id(app_view).visible();
                            aq.id(spinner).invisible();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            aq.id(overlay).gone();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });
                }
            });
        }
    }

    /**
     * Loads the message on a worker thread, then renders on the UI thread using the name, chat id
     * and input text read in onAttachedToWindow.
     */
    class RenderApp extends AsyncTask<String, Void, Message>
    {
        @Override
        protected Message doInBackground(String... ids)
        {
            // Only the first id is used, and it is null when the Bundle had no message id.
            String message_id = ids[0];
            return ChattyDao.getInstance().getMessageDao().load(message_id);
        }

        // can use UI thread here
        @Override
        public void onPostExecute(final Message result)
        {
            super.onPostExecute(result);

            message = result;

            // A false result from renderApp closes the app through MainActivity.
            boolean load_app = app_view.renderApp(app_name, chat_id, input_text, message);
            if (!load_app)
            {
                MainActivity.closeApp();
            }
        }
    }
}
