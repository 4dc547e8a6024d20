// Stand-in for the TopOn ad SDK's NativeAd: renders a plain view of its width and height, reports
// an impression once its view is attached to a window and a click on that view.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class NativeAd {
    private final Context context;
    private final int width;
    private final int height;
    private final ATAdInfo adInfo = new ATAdInfo();
    private ATNativeEventListener listener;

    NativeAd(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores customView and adds a blank view of the given size; the SDK renders the ad's content
     * into the view.
     */
    public void renderAdContainer(ATNativeView view, View customView) {
        view.removeAllViews();
        view.addView(new View(context), new FrameLayout.LayoutParams(width, height));
    }

    public void prepare(ATNativeView view, ATNativePrepareExInfo info) {
        view.setOnClickListener(v -> listener.onAdClicked(view, adInfo));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.removeOnAttachStateChangeListener(this);
                ATSDK.post(() -> listener.onAdImpressed(view, adInfo), 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
