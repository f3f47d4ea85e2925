/*
 * Stand-in for Appsee session recording (not served): starting only notes it in the log.
 */
package com.appsee;

import android.util.Log;

public class Appsee {
    public static void start() {
        Log.i("Appsee", "started");
    }
}
