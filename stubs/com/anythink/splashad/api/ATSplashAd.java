// Stand-in for the TopOn ad SDK's ATSplashAd: fills when ATSDK has an app id and the placement id
// is set; a shown splash puts a plain view into its container and is dismissed after
// COUNTDOWN_MILLIS.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class ATSplashAd {
    static final long COUNTDOWN_MILLIS = 5000;

    private final String placementId;
    private final ATSplashAdListener listener;
    private boolean ready;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        // Never times out here: onAdLoadTimeout is never called and onAdLoaded always gets false.
        ATSDK.load(placementId, listener::onNoAdError, () -> {
            ready = true;
            listener.onAdLoaded(false);
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, ViewGroup container) {
        ready = false;
        container.addView(new View(activity), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ATAdInfo adInfo = new ATAdInfo();
        ATSDK.post(() -> listener.onAdShow(adInfo), 0);
        ATSDK.post(() -> listener.onAdDismiss(adInfo, new ATSplashAdExtraInfo()), COUNTDOWN_MILLIS);
    }
}
