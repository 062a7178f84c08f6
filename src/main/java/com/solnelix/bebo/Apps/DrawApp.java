/*
 * Shows a drawing canvas, optionally over a background bitmap and an image fetched off the main
 * thread, with a color picker, undo and save. onAttachedToWindow reads the image key, background
 * key and caption from the tag Bundle. It also measures the usable area, display height minus the
 * status bar, which FetchImage later uses to fit the image. SaveImage writes the drawing to a
 * uniquely named JPEG in the background, then opens the image app in send mode with that file and
 * the caption.
 */
package com.solnelix.bebo.Apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.solnelix.bebo.Adapters.DrawColorAdapter;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.DisplayHelper;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.MainActivity;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.Views.DrawView;
import com.solnelix.bebo.Views.NativeAppView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.UUID;

public class DrawApp extends NativeAppView {
  public static String TAG = "DRAW";
  public static String NAME = "#draw";

  private AQuery aq;
  /**
   * key is the image to draw on and bg_key the background image. caption is forwarded to the image
   * app and, when set, changes what close does.
   */
  private String key;
  private String bg_key;
  private int width, height;
  private DrawColorAdapter adapter;
  private String caption;

  @InjectView(R.id.app_draw) RelativeLayout app_draw;
  @InjectView(R.id.draw_view) DrawView drawView;

  @InjectView(R.id.color_grid) GridView color_grid;
  @InjectView(R.id.spinner) CircularProgressBar spinner;

  public DrawApp(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @OnClick(R.id.btn_undo) void btn_undo() {
    drawView.undo();
    Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.UNDO);
  }

  @OnClick(R.id.btn_color) void btn_color() {
    aq.id(color_grid).visible();
    Analytics.track(AnalyticsEvent.CLICK, TAG, AnalyticsEvent.COLOR);
  }

  @OnClick(R.id.btn_saveto) void saveto() {
    new SaveImage().execute();
  }

  @OnClick(R.id.btn_close) void btn_close() {
    // Without a caption the view just closes; with one, the image app opens in send mode on key,
    // the image key this view was opened with.
    if (caption == null) {
      super.close();
    } else {
      Bundle args = new Bundle();
      args.putString(AppConsts.IMAGE_APP_BITMAP_URI, key);
      args.putInt(AppConsts.IMAGE_APP_MODE, ImageApp.MODE_SEND);
      MainActivity.openApp(R.layout.app_image, args);
    }
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();

    ButterKnife.inject(this);

    this.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // Always return true just to prevent touch event from passing down the view
        return true;
      }
    });

    aq = new AQuery(LifeCycleConsts.getContext());
    adapter = new DrawColorAdapter();

    // The tag must be a non-null Bundle; each key that is missing reads as null.
    Bundle args = (Bundle) getTag();
    key = args.getString(AppConsts.DRAW_APP_URI, null);
    bg_key = args.getString(AppConsts.DRAW_APP_BG_URI, null);
    caption = args.getString(AppConsts.DRAW_CAPTION, null);
    Point size = DisplayHelper.getDisplaySize();
    width = size.x;
    height = size.y - DisplayHelper.getStatusBarHeight();

    // The background is loaded synchronously here and skipped when the load returns null.
    if (bg_key != null) { // app_draw bg bm
      Bitmap bg_bm = Misc.getBitmap(bg_key);
      if (bg_bm != null) {
        drawView.addBg(bg_bm);
      }
    }

    if (key != null) { // draw bm
      new FetchImage().execute(key);
    } else { // blank canvas
      // With no image, the canvas is a square as wide as the display.
      drawView.getLayoutParams().width = size.x;
      drawView.getLayoutParams().height = size.x;
    }

    color_grid.setAdapter(adapter);
    color_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Picking a color applies it to the canvas and hides the grid that btn_color showed.
        DrawColorAdapter.ColorHolder holder = (DrawColorAdapter.ColorHolder) view.getTag();
        int color = holder.getColor();
        drawView.setColor(color);
        aq.id(color_grid).gone();
      }
    });
  }

  class FetchImage extends AsyncTask<String, Void, Bitmap> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // The canvas is collapsed to 0x0 while the image loads, and it stays that way if loading
      // returns null.
      drawView.getLayoutParams().height = 0;
      drawView.getLayoutParams().width = 0;
      aq.id(spinner).visible();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
      String key = params[0];
      return Misc.getBitmap(key);
    }

    @Override
    protected void onPostExecute(Bitmap bm) {
      super.onPostExecute(bm);

      if (bm != null) {
        // calculate scale
        int bm_width = bm.getWidth();
        int bm_height = bm.getHeight();
        float bm_ratio = (float) bm_width / bm_height;
        float screen_ratio = (float) width / height;
        int new_width, new_height;

        // Aspect-fits the bitmap into width x height. Example with a 1080x1800 area (ratio 0.6): a
        // 2000x1000 bitmap (ratio 2.0) is wider and becomes 1080x540, while a 1000x2000 bitmap
        // (ratio 0.5) gets height 1800 and width 900.
        if (bm_ratio > screen_ratio) { // Bitmap is too wide
          new_width = width;
          new_height = (int) (width / bm_ratio);
        } else { // Screen too wide
          new_height = height;
          new_width = (int) (height * bm_ratio);
        }

        // scale and fit to screen size
        Bitmap bitmap = Bitmap.createScaledBitmap(bm, new_width, new_height, false);
        // The canvas is resized to exactly the scaled bitmap's size.
        drawView.getLayoutParams().height = new_height;
        drawView.getLayoutParams().width = new_width;

        drawView.addBitmap(bitmap);
      }
      aq.id(spinner).gone();
    }
  }

  class SaveImage extends AsyncTask<Void, Void, String> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      aq.id(spinner).visible();
    }

    @Override
    protected String doInBackground(Void... params) {
      Bitmap bm = drawView.getSavedBitmap();
      // A random UUID name gives each save its own file.
      String filename = UUID.randomUUID().toString() + ".jpg";
      Misc.saveBitmap(bm, filename);
      return filename;
    }

    @Override
    protected void onPostExecute(String filename) {
      super.onPostExecute(filename);
      Bundle args = new Bundle();
      args.putString(AppConsts.IMAGE_APP_BITMAP_URI, filename);
      args.putInt(AppConsts.IMAGE_APP_MODE, ImageApp.MODE_SEND);
      // caption may be null here, in which case the image app gets a null caption entry.
      args.putString(AppConsts.IMAGE_APP_CAPTION, caption);
      MainActivity.openApp(R.layout.app_image, args);
      aq.id(spinner).invisible();
    }
  }
}
