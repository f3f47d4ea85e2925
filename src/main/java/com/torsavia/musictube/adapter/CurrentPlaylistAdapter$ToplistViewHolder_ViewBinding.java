/*
 * Wires a ToplistViewHolder to its row layout. The constructor finds the thumbnail, artist, title
 * and base views by id, stores them in the holder's fields, and sends btMore clicks to
 * btMoreOnClick. unbind undoes all of it, must come after the constructor, and works only once.
 */
package com.torsavia.musictube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavia.musictube.R;

public class CurrentPlaylistAdapter$ToplistViewHolder_ViewBinding implements Unbinder {
  private CurrentPlaylistAdapter.ToplistViewHolder target;

  private View btMoreView;

  public CurrentPlaylistAdapter$ToplistViewHolder_ViewBinding(
      final CurrentPlaylistAdapter.ToplistViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id or the view has another type, so a
    // wrong layout fails here at binding time rather than later in onBindViewHolder.
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.ivThumbnail, "field 'ivThumbnail'", ImageView.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tvArtist, "field 'tvArtist'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llBase = Utils.findRequiredViewAsType(source, R.id.llBase, "field 'llBase'", LinearLayout.class);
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
    CurrentPlaylistAdapter.ToplistViewHolder target = this.target;
    // A second unbind fails here rather than touching fields already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumbnail = null;
    target.tvArtist = null;
    target.tvTitle = null;
    target.llBase = null;

    btMoreView.setOnClickListener(null);
    btMoreView = null;
  }
}
