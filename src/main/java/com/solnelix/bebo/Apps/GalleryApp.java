/*
 * Shows a grid of device media in which the first cell opens the camera chooser and the other
 * cells toggle selection; the selection can be sent to the active chat, or, when exactly one item
 * is chosen, opened in the image app to add a caption. A LoaderManager loader feeds a cursor to
 * the adapter while the view is attached and is destroyed on detach. The selection lives in
 * selected_ids, keyed by model id, and the grid's click listener keeps the adapter, the button
 * visibility and the send label in step with it. Camera results come in through the event bus, are
 * passed to imageChooserManager, and return through onImageChosen, which opens the image app.
 */
package com.solnelix.bebo.Apps;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenVideo;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.api.MediaChooserListener;
import com.solnelix.bebo.Adapters.GalleryAdapter;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.ImageChooserEvent;
import com.solnelix.bebo.Jobs.SendMessageJob;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Loaders.GalleryLoader;
import com.solnelix.bebo.Login;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.Models.GalleryModel;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.Views.NativeAppView;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GalleryApp extends NativeAppView implements MediaChooserListener {
    public static String TAG = "GALLERY_APP";

    @InjectView(R.id.gallery_grid) GridView gallery_grid;
    @InjectView(R.id.gallery_buttons) LinearLayout gallery_buttons;
    @InjectView(R.id.gallery_caption) TextView gallery_caption;
    @InjectView(R.id.gallery_send) TextView gallery_send;

    public ArrayList<String> user_ids = new ArrayList<String>();
    private AQuery aq;
    private GalleryAdapter adapter;
    private ImageChooserManager imageChooserManager;

    /**
     * Only the GalleryLoader.TAG id creates a loader; any other id makes onCreateLoader return
     * null.
     */
    private LoaderManager.LoaderCallbacks<Cursor> galleryLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Loader<Cursor> loader = null;
            if(id == GalleryLoader.TAG){
                loader = new GalleryLoader(LifeCycleConsts.getContext());
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            if(loader.getId() == GalleryLoader.TAG){
                // A cursor that arrives before the adapter exists is dropped.
                if(adapter != null){
                    adapter.updateCursor(cursor);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if(loader.getId() == GalleryLoader.TAG){
                // Passing null clears the adapter's cursor so it stops using the one the loader is
                // releasing.
                adapter.updateCursor(null);
            }
        }
    };

    /**
     * Keyed by model id so a second tap on the same item can find and remove it; a HashMap keeps
     * no order, which matters only when more than one item is selected.
     */
    private HashMap<String, GalleryModel> selected_ids = new HashMap<String, GalleryModel>();

    @OnClick(R.id.gallery_caption) void gallery_caption() {
        if (selected_ids != null) {
            // -- a caption can only be added when exactly one item is selected
            if (selected_ids.size() == 1) {
                // The loop reads the single entry and returns once the image app has been opened.
                for (Map.Entry<String,GalleryModel> entry : selected_ids.entrySet()) {
                    GalleryModel model = entry.getValue();
                    String image_uri = model.getData();

                    // The model's data string is passed as the bitmap URI, together with the send
                    // mode.
                    Bundle args = new Bundle();
                    args.putString(AppConsts.IMAGE_APP_BITMAP_URI, image_uri);
                    args.putInt(AppConsts.IMAGE_APP_MODE, ImageApp.MODE_SEND);

                    MainActivity.openApp( R.layout.app_image, args);
                    return;
                }
            }
        }
    }

    @OnClick(R.id.gallery_send) void gallery_send() {
        Login login = Login.getLoggedInUser(LifeCycleConsts.getContext());

        // Each selected item becomes its own message with a fresh random id; with nothing
        // selected, nothing is sent and the view just closes.
        for (Map.Entry<String,GalleryModel> entry : selected_ids.entrySet()) {
            GalleryModel model = entry.getValue();
            // -- create a new Message to send
            Message message = new Message();
            message.setMessage_id(UUID.randomUUID().toString());
            message.setData(model.getData());
            message.setContent_type(model.getMime_type());
            // Every message goes to the chat that is active at the moment of sending and carries
            // the logged-in user's id.
            message.setChat_id(MainActivity.getActive_chat_id());
            message.setUser_id(login.getUser_id());
            message.setUpdated_at(Misc.getCurrentTime());

            // -- create a job to add to jobmanager
            BeboApplication.getInstance().getJobManager().addJobInBackground(new SendMessageJob(message));
        }

        // addJobInBackground returns without waiting for the jobs, so close runs as soon as all of
        // them are queued.
        close();
    }

    public void takePicture() {
        try {
            // Request code 294 must match the one checked in onEvent, or chooser results are never
            // submitted back to this manager.
            imageChooserManager = new ImageChooserManager(LifeCycleConsts.getActivity(),
                    294, "bebo", true);
            imageChooserManager.setImageChooserListener(this);

            imageChooserManager.choose();
            // Tracked only once the chooser has started.
            Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.CAMERA);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            DisplayHelper.toast("Could not open the camera");
        } catch (Exception e) {
            e.printStackTrace();
            DisplayHelper.toast("Could not open the camera");
        }
    }

    public GalleryApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Views are bound before the grid gets its adapter, and registering on the bus lets
        // onEvent receive chooser results while attached; onDetachedFromWindow unregisters.
        ButterKnife.inject(this);
        ChattyEventBus.register(this);


        aq = new AQuery(LifeCycleConsts.getActivity());

        // A new adapter is built on each attach, and the loader callbacks fill it with a cursor.
        adapter = new GalleryAdapter();

        gallery_grid.setAdapter(adapter);
        gallery_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
                if (position == 0) {
                    // -- if position is 0, we are in the TAKE PHOTO button
                    takePicture();

                } else {

                    // -- use the holder instead of re-querying the cursor
                    GalleryAdapter.GalleryHolder holder = (GalleryAdapter.GalleryHolder) v.getTag();
                    // Relies on the adapter having set a GalleryHolder as each cell's tag.
                    GalleryModel model = holder.galleryModel;
                    String id_model = model.getId();
                    if (selected_ids.containsKey(id_model)) {
                        // -- the user clicked the same item to deselect it
                        selected_ids.remove(id_model);
                        holder.selected.setVisibility(View.INVISIBLE);

                    } else {
                        // -- the user is selecting a new item
                        selected_ids.put(id_model, holder.galleryModel);
                        holder.selected.setVisibility(View.VISIBLE);
                    }

                    adapter.setSelectedIds(selected_ids);

                    // Example: with one item selected the bar and the caption button show; with
                    // three the bar shows without the caption button; after the last is deselected
                    // both are hidden.
                    if (selected_ids.size() == 1) {
                        aq.id(gallery_buttons).visible();
                        aq.id(gallery_caption).visible();
                    } else if (selected_ids.size() > 1) {
                        aq.id(gallery_buttons).visible();
                        aq.id(gallery_caption).gone();
                    } else {
                        aq.id(gallery_buttons).gone();
                        aq.id(gallery_caption).gone();
                    }

                    // The send label is rebuilt on every toggle by compiling the string resource
                    // as a Mustache template and filling num_photos with the selection size, for
                    // example "3".
                    String template = LifeCycleConsts.getActivity().getResources()
                            .getString(R.string.gallery_send_template);
                    Template tmpl = Mustache.compiler().compile(template);
                    Map<String, String> context = new HashMap<String,String>();
                    context.put("num_photos", Integer.toString(selected_ids.size()));
                    String send_text = tmpl.execute(context);
                    gallery_send.setText(send_text);

                }
            }
        });

        // initLoader reuses a live loader with this id if one exists; otherwise it calls
        // onCreateLoader above.
        LifeCycleConsts.getActivity().getLoaderManager().initLoader(GalleryLoader.TAG, null, galleryLoaderCallbacks);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with initLoader on attach, so the loader and its cursor are released while the
        // view is detached.
        LifeCycleConsts.getActivity().getLoaderManager().destroyLoader(GalleryLoader.TAG);
        ChattyEventBus.unregister(this);
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // This view closes first, and opening the image app is posted with runOnUiThread, which
        // runs it at once on the UI thread or queues it from any other thread.
        close();

        final Bundle args = new Bundle();
        // The image app receives the original file path of the chosen image as its bitmap URI.
        args.putString(AppConsts.IMAGE_APP_BITMAP_URI, image.getFilePathOriginal());
        args.putInt(AppConsts.IMAGE_APP_MODE, ImageApp.MODE_SEND);
        LifeCycleConsts.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.openApp( R.layout.app_image, args);
            }
        });
    }

    @Override
    public void onVideoChosen(ChosenVideo video) {

    }

    @Override
    public void onError(String reason) {
        // Chooser errors are only logged; unlike failures in takePicture, no toast is shown.
        BLog.e(reason);
    }

    public void onEvent(ImageChooserEvent imageChooserEvent){
        // Only successful results carrying this view's request code 294 are handled; all others
        // are ignored.
        if ((imageChooserEvent.getType() == ImageChooserEvent.RESULT_OK) &&
                (imageChooserEvent.getRequestCode() == 294)) {
            // -- hand the result to the imageChooserManager so it can process the chosen file
            imageChooserManager.submit(imageChooserEvent.getRequestCode(), imageChooserEvent.getData());
        }
    }
}
