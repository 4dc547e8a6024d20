// Stand-in for the TopOn ad SDK's ATInterstitial: fills when ATSDK has an app id and the
// placement id is set; a shown ad is closed after SHOW_MILLIS.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class ATInterstitial {
    static final long SHOW_MILLIS = 5000;

    private final String placementId;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATSDK.load(placementId, listener::onInterstitialAdLoadFail, listener::onInterstitialAdLoaded);
    }

    /**
     * Ignores the activity and displays nothing; the SDK shows the ad until the user closes it.
     */
    public void show(Activity activity) {
        ATAdInfo adInfo = new ATAdInfo();
        ATSDK.post(() -> listener.onInterstitialAdShow(adInfo), 0);
        ATSDK.post(() -> listener.onInterstitialAdClose(adInfo), SHOW_MILLIS);
    }
}
