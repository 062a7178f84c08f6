/*
 * Stateless screen; the annotation binds it to the register layout.
 */
package com.solnelix.bebo.Screens;

import com.solnelix.bebo.Flow.appflow.Screen;
import com.solnelix.bebo.R;

import flow.Layout;

@Layout(R.layout.fragment_register) public final class RegisterScreen extends Screen {
}
