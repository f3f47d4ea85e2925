/*
 * Looks up the ViewPager and TabLayout by id in an inflated layout and stores them in a
 * ToplistFragment's fields. unbind clears both and throws if called again.
 */
package com.torsavia.musictube.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.torsavia.musictube.R;

public final class ToplistFragment_ViewBinding implements Unbinder {
  private ToplistFragment target;

  public ToplistFragment_ViewBinding(ToplistFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    ToplistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
