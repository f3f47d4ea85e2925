/*
 * Looks up the favourites list and the empty-state text by id in an inflated layout and stores
 * them in a FavouritesFragment's fields. unbind clears them and throws if it is called a second
 * time.
 */
package com.torsavia.musictube.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavia.musictube.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public final class FavouritesFragment_ViewBinding implements Unbinder {
  private FavouritesFragment target;

  public FavouritesFragment_ViewBinding(FavouritesFragment target, View source) {
    this.target = target;

    target.rvFavourites = Utils.findRequiredViewAsType(source, R.id.rvFavourites, "field 'rvFavourites'", UltimateRecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    FavouritesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the guard above.
    this.target = null;

    target.rvFavourites = null;
    target.tvEmpty = null;
  }
}
