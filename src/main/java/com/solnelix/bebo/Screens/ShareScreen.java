/*
 * Navigation screen shown with the fragment_share layout that carries the Avatar passed at
 * construction for the screen to read.
 */
package com.solnelix.bebo.Screens;

import com.solnelix.bebo.Avatar;
import com.solnelix.bebo.Flow.appflow.Screen;
import com.solnelix.bebo.R;

import flow.Layout;

@Layout(R.layout.fragment_share) public class ShareScreen extends Screen {
    private Avatar avatar;

    public ShareScreen(Avatar avatar) {
        this.avatar = avatar;
    }

    public Avatar getAvatar() {
        return avatar;
    }
}
