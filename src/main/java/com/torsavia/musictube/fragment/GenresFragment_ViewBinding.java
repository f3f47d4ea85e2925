/*
 * Binds a GenresFragment's views from an inflated layout and routes genre spinner selections and
 * retry clicks to the fragment. The constructor keeps the spinner and retry button views so that
 * unbind can later remove their listeners. A second unbind throws, because the first one nulls
 * target.
 */
package com.torsavia.musictube.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavia.musictube.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public final class GenresFragment_ViewBinding implements Unbinder {
  private GenresFragment target;

  private View spinnerGenreView;

  private View retryView;

  public GenresFragment_ViewBinding(final GenresFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, so the layout must hold every
    // view bound here.
    view = Utils.findRequiredView(source, R.id.spinnerGenre, "field 'spinnerGenre' and method 'spinnerGenreItemClick$MusicTube_0_9_8_17_release'");
    target.spinnerGenre = Utils.castView(view, R.id.spinnerGenre, "field 'spinnerGenre'", Spinner.class);
    spinnerGenreView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the selected position is forwarded; a cleared selection does nothing.
        target.spinnerGenreItemClick$MusicTube_0_9_8_17_release(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.rvSongsGenres = Utils.findRequiredViewAsType(source, R.id.rvSongsGenres, "field 'rvSongsGenres'", UltimateRecyclerView.class);
    target.llConnectionError = Utils.findRequiredViewAsType(source, R.id.llConnectionError, "field 'llConnectionError'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btRetry, "method 'btRetryOnClick'");
    retryView = view;
    // Repeat taps in quick succession are filtered before btRetryOnClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btRetryOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    GenresFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and detaching both listeners, which capture target, drops this binding's
    // links to the fragment.
    target.spinnerGenre = null;
    target.rvSongsGenres = null;
    target.llConnectionError = null;
    target.progressBar = null;

    ((AdapterView<?>) spinnerGenreView).setOnItemSelectedListener(null);
    spinnerGenreView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
