// Stand-in for the Flutter engine's StandardMessageCodec: the stand-in channels pass objects as
// they are, so there is nothing to encode.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
