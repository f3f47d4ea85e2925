package com.torsavia.musictube.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class Utils {

    /**
     * Scales by the display's logical density (its dpi over 160), e.g. 10 dp at 480 dpi gives 10 × 3 = 30 px.
     */
    public static int dpToPx(Context context, int dp) {

        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Inverse of dpToPx: 30 px at 480 dpi gives 10 dp.
     */
    public static int pxToDp(Context context, int px) {

        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(px / density);
    }

    public static boolean isDeviceSupportPIP(Context context) {

        // The picture-in-picture feature flag exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
        } else {
            return false;
        }
    }

}
