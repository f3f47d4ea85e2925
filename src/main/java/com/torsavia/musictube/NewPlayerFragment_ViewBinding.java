/*
 * Binds one player-controls layout into a fragment field and clears it on unbind, which throws if
 * it is called twice.
 */
package com.torsavia.musictube;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class NewPlayerFragment_ViewBinding implements Unbinder {
    private NewPlayerFragment target;

    public NewPlayerFragment_ViewBinding(NewPlayerFragment target, View source) {
        this.target = target;

        // The lookup throws if the id is missing from source or the view found is not a
        // RelativeLayout.
        target.rlPlayerControls = Utils.findRequiredViewAsType(source, R.id.rlPlayerControls, "field 'rlPlayerControls'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        NewPlayerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlPlayerControls = null;
    }
}
