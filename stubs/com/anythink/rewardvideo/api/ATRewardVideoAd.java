// Stand-in for the TopOn ad SDK's ATRewardVideoAd: fills when ATSDK has an app id and the
// placement id is set; a shown video plays for VIDEO_MILLIS, rewards and is closed.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import java.util.Map;

public class ATRewardVideoAd {
    static final long VIDEO_MILLIS = 15000;

    private final String placementId;
    private ATRewardVideoListener listener;
    private Map<String, Object> localExtra;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void load() {
        ATSDK.load(placementId, listener::onRewardedVideoAdFailed, listener::onRewardedVideoAdLoaded);
    }

    /**
     * Ignores the activity and always rewards; the SDK plays the video and rewards only when its
     * condition is met.
     */
    public void show(Activity activity) {
        ATAdInfo adInfo = new ATAdInfo();
        ATSDK.post(() -> listener.onRewardedVideoAdPlayStart(adInfo), 0);
        ATSDK.post(() -> {
            listener.onRewardedVideoAdPlayEnd(adInfo);
            listener.onReward(adInfo);
            listener.onRewardedVideoAdClosed(adInfo);
        }, VIDEO_MILLIS);
    }
}
