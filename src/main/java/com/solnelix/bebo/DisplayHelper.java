/*
 * Static UI helpers that get the application context, and sometimes the current activity, from
 * LifeCycleConsts. They cover dp/px conversion, display and status-bar sizes, the soft keyboard,
 * and toasts that are moved onto the main thread when needed.
 */
package com.solnelix.bebo;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class DisplayHelper {

    private static float density() {
        return LifeCycleConsts.getContext().getResources().getDisplayMetrics().density;
    }

    public static float pxFromDp(int dp) {
        // Not rounded: at density 2.0, 16 dp gives 32.0 px, and at 1.5 it gives 24.0 px.
        return dp * density();
    }

    public static float dpFromPx(int px) {
        return px / density();
    }

    public static Point getDisplaySize() {
        Point size = new Point();
        MainActivity activity = LifeCycleConsts.getActivity();
        if (activity != null) {
            // With an activity, the window's display size is used; otherwise the resource display
            // metrics are the fallback.
            activity.getWindowManager().getDefaultDisplay().getSize(size);
        } else {
            DisplayMetrics metrics = LifeCycleConsts.getContext().getResources().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        return size;
    }

    public static int getStatusBarHeight() {
        // getIdentifier returns 0 when the resource is not found, and this then returns a height
        // of 0.
        int id = LifeCycleConsts.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? LifeCycleConsts.getContext().getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) LifeCycleConsts.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) LifeCycleConsts.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void setSoftInput(int mode) {
        // Needs a current activity; unlike getDisplaySize, there is no fallback when it is null.
        LifeCycleConsts.getActivity().getWindow().setSoftInputMode(mode);
    }

    public static void toast(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LifeCycleConsts.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        // Toasts must be shown from the main looper, so a call from another thread is posted
        // there; the text is final because the Runnable captures it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
