/*
 * Binds the group-creation screen's views to a CreateGroupApp. The parent class binds its own
 * views first, then five layout views are looked up by id, cast and stored in the target's fields,
 * and the send button's clicks are routed to the target's send method. reset undoes only the field
 * part.
 */
package com.solnelix.bebo.Apps;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.NativeAppView$$ViewInjector;

import it.sephiroth.android.library.widget.HListView;

public class CreateGroupApp$$ViewInjector<T extends CreateGroupApp> extends NativeAppView$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails with an error naming the quoted field when the id is missing from
        // the layout, so all six ids used here must exist in it.
        view = finder.findRequiredView(source, R.id.group_list, "field 'group_list'");
        target.group_list = finder.castView(view, R.id.group_list, "field 'group_list'");
        view = finder.findRequiredView(source, R.id.group_name, "field 'group_name'");
        target.group_name = finder.castView(view, R.id.group_name, "field 'group_name'");
        view = finder.findRequiredView(source, R.id.group_users, "field 'group_users'");
        target.group_users = finder.castView(view, R.id.group_users, "field 'group_users'");
        view = finder.findRequiredView(source, R.id.group_send_layout, "field 'send_layout'");
        target.send_layout = finder.castView(view, R.id.group_send_layout, "field 'send_layout'");
        view = finder.findRequiredView(source, R.id.create_group_btn_text, "field 'create_group_btn_text'");
        target.create_group_btn_text = finder.castView(view, R.id.create_group_btn_text, "field 'create_group_btn_text'");
        // The send button gets no field; only its listener keeps the target, and the debouncing
        // listener drops further clicks until the current one has been handled.
        view = finder.findRequiredView(source, R.id.group_send_btn, "method 'send'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.send();
            }
        });
    }

    @Override public void reset(T target) {
        super.reset(target);

        // Only the five fields are cleared; the click listener set in inject stays on the button.
        target.group_list = null;
        target.group_name = null;
        target.group_users = null;
        target.send_layout = null;
        target.create_group_btn_text = null;
    }
}
