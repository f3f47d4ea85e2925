/*
 * Looks up the player screen's views inside a source view, stores them in the target's fields, and
 * wires five buttons to the target's click handlers. The constructor binds everything at once, and
 * unbind reverses it by nulling the target's view fields and detaching the listeners. Each
 * clickable view is also kept in a private field so unbind can reach it, including previous and
 * next, which have no field on the target.
 */
package com.torsavia.musictube;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class BasePlayer_ViewBinding implements Unbinder {
    private BasePlayer target;

    /**
     * Holds the play/pause button only so unbind can remove its listener; the view fields below do
     * the same for shuffle, repeat, previous and next.
     */
    private View view7f090062;

    private View view7f090066;

    private View view7f090064;

    private View view7f090063;

    private View view7f090061;

    public BasePlayer_ViewBinding(final BasePlayer target, View source) {
        this.target = target;

        View view;
        // A required lookup throws, with the quoted description in its message, if the id is
        // absent or the view has another type, so a layout mismatch surfaces at bind time rather
        // than as a later null.
        target.rlPlayerControls = Utils.findRequiredViewAsType(source, R.id.rlPlayerControls, "field 'rlPlayerControls'", RelativeLayout.class);
        target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtubePlayerView, "field 'youTubePlayerView'", YouTubePlayerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        // The view is fetched once and then reused for the cast field and for the listener, so the
        // field and the handler refer to the same widget.
        view = Utils.findRequiredView(source, R.id.btPlayPause, "field 'btPlayPause' and method 'onClickBtPlayPause$MusicTube_0_9_8_17_release'");
        target.btPlayPause = Utils.castView(view, R.id.btPlayPause, "field 'btPlayPause'", ImageButton.class);
        view7f090062 = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // dispatched. It captures the final target parameter, not the field, so it still reaches
        // the target after unbind until the listener is removed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBtPlayPause$MusicTube_0_9_8_17_release();
            }
        });
        target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rvPlaylist, "field 'rvPlaylist'", UltimateRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btShuffle, "field 'btShuffle' and method 'onClickBtShuffle$MusicTube_0_9_8_17_release'");
        target.btShuffle = Utils.castView(view, R.id.btShuffle, "field 'btShuffle'", ImageButton.class);
        view7f090066 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBtShuffle$MusicTube_0_9_8_17_release();
            }
        });
        view = Utils.findRequiredView(source, R.id.btRepeat, "field 'btRepeat' and method 'onClickBtRepeat$MusicTube_0_9_8_17_release'");
        target.btRepeat = Utils.castView(view, R.id.btRepeat, "field 'btRepeat'", ImageButton.class);
        view7f090064 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBtRepeat$MusicTube_0_9_8_17_release();
            }
        });
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        // Previous and next are bound for clicks only, so the target gets no field for them.
        view = Utils.findRequiredView(source, R.id.btPrev, "method 'onClickBtPrev$MusicTube_0_9_8_17_release'");
        view7f090063 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBtPrev$MusicTube_0_9_8_17_release();
            }
        });
        view = Utils.findRequiredView(source, R.id.btNext, "method 'onClickBtNext$MusicTube_0_9_8_17_release'");
        view7f090061 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBtNext$MusicTube_0_9_8_17_release();
            }
        });
    }

    @Override
    public void unbind() {
        BasePlayer target = this.target;
        // Copying to a local and nulling the field first makes a repeated call throw instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlPlayerControls = null;
        target.youTubePlayerView = null;
        target.tvTitle = null;
        target.btPlayPause = null;
        target.rvPlaylist = null;
        target.btShuffle = null;
        target.btRepeat = null;
        target.coordinatorLayout = null;

        // Each listener holds the target, so detaching it keeps the views from holding the target.
        view7f090062.setOnClickListener(null);
        view7f090062 = null;
        view7f090066.setOnClickListener(null);
        view7f090066 = null;
        view7f090064.setOnClickListener(null);
        view7f090064 = null;
        view7f090063.setOnClickListener(null);
        view7f090063 = null;
        view7f090061.setOnClickListener(null);
        view7f090061 = null;
    }
}
