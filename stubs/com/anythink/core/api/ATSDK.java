// Stand-in for the TopOn ad SDK's ATSDK (the SDK is not served here): keeps the app id and key
// that the ads of this stand-in need before they fill.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.function.Consumer;

public class ATSDK {
    private static String appId;
    private static String appKey;

    /**
     * This stub only stores the id and key and ignores the context; the SDK's init sets itself up
     * with them.
     */
    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    /**
     * Stand-in only: a load of {@code placementId} fails when there is no app id or no placement
     * id, and fills otherwise; either outcome comes from the main looper.
     */
    public static void load(String placementId, Consumer<AdError> onFail, Runnable onFill) {
        AdError error = loadError(placementId);
        post(() -> {
            if (error != null) {
                onFail.accept(error);
            } else {
                onFill.run();
            }
        }, 0);
    }

    private static AdError loadError(String placementId) {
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
