/*
 * Looks up the playlist's list view by id in an inflated layout and stores it in a
 * PlaylistFragment field; unbind clears it and throws on a second call.
 */
package com.torsavia.musictube.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavia.musictube.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public final class PlaylistFragment_ViewBinding implements Unbinder {
  private PlaylistFragment target;

  public PlaylistFragment_ViewBinding(PlaylistFragment target, View source) {
    this.target = target;

    target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rvPlaylist, "field 'rvPlaylist'", UltimateRecyclerView.class);
  }

  @Override
  public void unbind() {
    PlaylistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind throw.
    this.target = null;

    target.rvPlaylist = null;
  }
}
