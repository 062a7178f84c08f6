/*
 * Screen for the create layout, built for one user whose id it stores; no getter reads that id
 * back.
 */
package com.solnelix.bebo.Screens;

import com.solnelix.bebo.Flow.appflow.Screen;
import com.solnelix.bebo.R;

import flow.Layout;

@Layout(R.layout.fragment_create) public class CreateScreen extends Screen {
    private String user_id;
    public CreateScreen(String user_id) {
        this.user_id = user_id;

      }
}
