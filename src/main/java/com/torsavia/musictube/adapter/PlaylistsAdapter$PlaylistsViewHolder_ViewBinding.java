/*
 * Wires a PlaylistsViewHolder to the song-row layout. tvCount is bound to the tvTitle view and
 * tvPlaylist to the tvArtist view, so the count fills the title slot and the playlist name the
 * artist slot. btMore clicks go to btMoreOnClick. unbind clears the three fields and the click
 * listener, and throws if called a second time.
 */
package com.torsavia.musictube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavia.musictube.R;

public class PlaylistsAdapter$PlaylistsViewHolder_ViewBinding implements Unbinder {
  private PlaylistsAdapter.PlaylistsViewHolder target;

  private View btMoreView;

  public PlaylistsAdapter$PlaylistsViewHolder_ViewBinding(
      final PlaylistsAdapter.PlaylistsViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvCount'", TextView.class);
    target.tvPlaylist = Utils.findRequiredViewAsType(source, R.id.tvArtist, "field 'tvPlaylist'", TextView.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.ivThumbnail, "field 'ivThumbnail'", ImageView.class);
    // btMore gets the binding library's debouncing click listener; btMoreView is kept only so
    // unbind can detach that listener again.
    view = Utils.findRequiredView(source, R.id.btMore, "method 'btMoreOnClick'");
    btMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btMoreOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlaylistsAdapter.PlaylistsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCount = null;
    target.tvPlaylist = null;
    target.ivThumbnail = null;

    btMoreView.setOnClickListener(null);
    btMoreView = null;
  }
}
