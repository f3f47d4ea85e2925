/*
 * Looks up the playlists list and empty-state text by id in an inflated layout and stores them in
 * a PlaylistsFragment's fields. unbind clears both and throws if called again.
 */
package com.torsavia.musictube.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavia.musictube.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public final class PlaylistsFragment_ViewBinding implements Unbinder {
  private PlaylistsFragment target;

  public PlaylistsFragment_ViewBinding(PlaylistsFragment target, View source) {
    this.target = target;

    target.rvPlaylists = Utils.findRequiredViewAsType(source, R.id.rvPlaylists, "field 'rvPlaylists'", UltimateRecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaylistsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the guard above.
    this.target = null;

    target.rvPlaylists = null;
    target.tvEmpty = null;
  }
}
