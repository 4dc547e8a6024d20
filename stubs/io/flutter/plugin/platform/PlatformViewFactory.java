// Stand-in for the Flutter engine's PlatformViewFactory: makes a platform view from Dart's
// creation params.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.StandardMessageCodec;

public abstract class PlatformViewFactory {
    /**
     * The codec is dropped here, while Flutter's factory keeps it for getCreateArgsCodec().
     */
    public PlatformViewFactory(StandardMessageCodec createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
