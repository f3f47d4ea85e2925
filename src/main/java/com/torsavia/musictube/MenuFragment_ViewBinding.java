/*
 * Attaches click listeners to three menu buttons of a fragment, and all three call the same
 * handler with the clicked view as its argument. No view is stored on the fragment itself, so the
 * private view fields exist only so unbind can detach the listeners.
 */
package com.torsavia.musictube;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MenuFragment_ViewBinding implements Unbinder {
    private MenuFragment target;

    private View view7f0900bd;

    private View view7f0900bb;

    private View view7f0900bc;

    public MenuFragment_ViewBinding(final MenuFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.fbMenuToplist, "method 'onClickTvMenuToplist'");
        view7f0900bd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view p0 is passed on, and it is the only argument that differs
                // between the three buttons.
                target.onClickTvMenuToplist(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fbMenuFavourites, "method 'onClickTvMenuToplist'");
        view7f0900bb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTvMenuToplist(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fbMenuPlaylists, "method 'onClickTvMenuToplist'");
        view7f0900bc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTvMenuToplist(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // There are no target fields to clear, so the field is tested and nulled directly; a
        // second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Each listener captures the fragment, so removing it drops that reference from the view.
        view7f0900bd.setOnClickListener(null);
        view7f0900bd = null;
        view7f0900bb.setOnClickListener(null);
        view7f0900bb = null;
        view7f0900bc.setOnClickListener(null);
        view7f0900bc = null;
    }
}
