// Stand-in for the TopOn ad SDK's ATNative: fills when ATSDK has an app id and the placement id is
// set, with an ad of the width and height given as local extra.
package com.anythink.nativead.api;

import android.content.Context;
import com.anythink.core.api.ATSDK;
import java.util.Collections;
import java.util.Map;

public class ATNative {
    static final String KEY_WIDTH = "key_width";
    static final String KEY_HEIGHT = "key_height";

    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra = Collections.emptyMap();
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        ATSDK.load(placementId, listener::onNativeAdLoadFail, () -> {
            nativeAd = new NativeAd(context, size(KEY_WIDTH), size(KEY_HEIGHT));
            listener.onNativeAdLoaded();
        });
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    private int size(String key) {
        Object value = localExtra.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
