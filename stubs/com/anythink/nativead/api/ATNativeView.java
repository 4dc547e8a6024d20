// Stand-in for the TopOn ad SDK's ATNativeView: the container a native ad is rendered into.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeView extends FrameLayout implements ATNativeAdView {
    public ATNativeView(Context context) {
        super(context);
    }
}
