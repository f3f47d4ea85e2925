/*
 * Wires a SongViewHolder to whatever row layout SongAdapter was given. Title, thumbnail and btMore
 * must be present, but tvArtist is optional and stays null when the layout has no such view.
 * btMore clicks go to btMoreOnClick. unbind clears every field and the click listener, and throws
 * if called twice.
 */
package com.torsavia.musictube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavia.musictube.R;

public class SongAdapter$SongViewHolder_ViewBinding implements Unbinder {
  private SongAdapter.SongViewHolder target;

  private View btMoreView;

  public SongAdapter$SongViewHolder_ViewBinding(final SongAdapter.SongViewHolder target,
      View source) {
    this.target = target;

    View view;
    // This optional lookup returns null instead of throwing, which is why SongAdapter checks
    // tvArtist before using it.
    target.tvArtist = Utils.findOptionalViewAsType(source, R.id.tvArtist, "field 'tvArtist'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.ivThumbnail, "field 'ivThumbnail'", ImageView.class);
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
    SongAdapter.SongViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvArtist = null;
    target.tvTitle = null;
    target.ivThumbnail = null;

    btMoreView.setOnClickListener(null);
    btMoreView = null;
  }
}
