// Stand-in for the TopOn ad SDK's ATNativeAdView: the view a native ad's events are about.
package com.anythink.nativead.api;

public interface ATNativeAdView {
}
