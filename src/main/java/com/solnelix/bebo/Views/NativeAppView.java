package com.solnelix.bebo.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.solnelix.bebo.MainActivity;

/**
 * Base of the overlay apps. openApp inflates an app without a parent, so the app sets its own
 * layout params to fill the app_view container.
 */
public class NativeAppView extends RelativeLayout {

    public NativeAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void close() {
        MainActivity.closeApp();
    }
}
