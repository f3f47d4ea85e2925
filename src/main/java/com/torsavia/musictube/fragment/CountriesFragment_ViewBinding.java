/*
 * Binds a CountriesFragment's views from an inflated layout and routes spinner selections and
 * retry clicks to the fragment. The constructor stores each view in the fragment's fields and
 * keeps the spinner and button views so that unbind can detach their listeners. unbind works only
 * once, because it clears target first.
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

public final class CountriesFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind call throw.
   */
  private CountriesFragment target;

  private View spinnerCountryView;

  private View retryView;

  public CountriesFragment_ViewBinding(final CountriesFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks this id, so the layout must contain every view bound
    // here.
    view = Utils.findRequiredView(source, R.id.spinnerCountry, "field 'spinnerCountry' and method 'spinnerCountryItemClick$MusicTube_0_9_8_17_release'");
    target.spinnerCountry = Utils.castView(view, R.id.spinnerCountry, "field 'spinnerCountry'", Spinner.class);
    spinnerCountryView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position reaches the fragment; the parent, view and row id are dropped.
        target.spinnerCountryItemClick$MusicTube_0_9_8_17_release(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.rvSongsCountries = Utils.findRequiredViewAsType(source, R.id.rvSongsCountries, "field 'rvSongsCountries'", UltimateRecyclerView.class);
    target.llConnectionError = Utils.findRequiredViewAsType(source, R.id.llConnectionError, "field 'llConnectionError'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btRetry, "method 'btRetryOnClick'");
    retryView = view;
    // The debouncing listener filters rapid repeat taps before calling btRetryOnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btRetryOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    CountriesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields and detaching both listeners, whose anonymous classes capture target,
    // drops this binding's links to the fragment.
    target.spinnerCountry = null;
    target.rvSongsCountries = null;
    target.llConnectionError = null;
    target.progressBar = null;

    ((AdapterView<?>) spinnerCountryView).setOnItemSelectedListener(null);
    spinnerCountryView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
