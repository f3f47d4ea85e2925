/*
 * Stand-in for Fabric (not served): starting kits only notes them in the log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", kits.length + " kit(s) started");
    }
}
