/*
 * Binds the drawing screen's views to a DrawApp. The parent class binds first, then the container,
 * drawing surface, color grid and progress spinner are looked up by id and stored. The undo,
 * color, save and close buttons get click listeners that call the matching target method, and
 * reset clears the four view fields.
 */
package com.solnelix.bebo.Apps;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.DrawView;
import com.solnelix.bebo.Views.NativeAppView$$ViewInjector;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class DrawApp$$ViewInjector<T extends DrawApp> extends NativeAppView$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // Each lookup fails with the quoted field name in the error when its id is absent, so the
        // layout must hold all eight ids used here.
        view = finder.findRequiredView(source, R.id.app_draw, "field 'app_draw'");
        target.app_draw = finder.castView(view, R.id.app_draw, "field 'app_draw'");
        view = finder.findRequiredView(source, R.id.draw_view, "field 'drawView'");
        target.drawView = finder.castView(view, R.id.draw_view, "field 'drawView'");
        view = finder.findRequiredView(source, R.id.color_grid, "field 'color_grid'");
        target.color_grid = finder.castView(view, R.id.color_grid, "field 'color_grid'");
        view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
        target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
        // The buttons have no fields. Each debouncing listener keeps the target and ignores clicks
        // that arrive before the prior click has been handled.
        view = finder.findRequiredView(source, R.id.btn_undo, "method 'btn_undo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.btn_undo();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_color, "method 'btn_color'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.btn_color();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_saveto, "method 'saveto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.saveto();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_close, "method 'btn_close'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.btn_close();
            }
        });
    }

    @Override public void reset(T target) {
        super.reset(target);

        // Only the view fields are cleared; the four button listeners stay attached.
        target.app_draw = null;
        target.drawView = null;
        target.color_grid = null;
        target.spinner = null;
    }
}
