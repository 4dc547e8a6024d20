// Stand-in for the TopOn ad SDK's ATSDK (the SDK is not served here): keeps the app id and key
// that the ads of this stand-in need before they fill.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ATSDK {
    private static String appId;
    private static String appKey;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    /** Stand-in only: why a load of {@code placementId} fails, or null when it fills. */
    public static AdError loadError(String placementId) {
        if (appId == null || appId.isEmpty()) {
            return new AdError("ATSDK is not initialized with an app id");
        }
        if (placementId == null || placementId.isEmpty()) {
            return new AdError("placement id is empty");
        }
        return null;
    }

    /** Stand-in only: every outcome reaches its listener from the main looper, after a delay. */
    public static void post(Runnable outcome, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(outcome, delayMillis);
    }
}
