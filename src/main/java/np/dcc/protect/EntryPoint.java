/*
 * The static block loads topon_plugin the first time the class is used, before stub can be called.
 */
package np.dcc.protect;

/**
 * Loads the plugin's native library, which holds the bodies of its external methods.
 * stub(3) registers those of com.lanvadex.plugin.ToponAdManager.
 */
public class EntryPoint {
    static {
        System.loadLibrary("topon_plugin");
    }

    public static native void stub(int id);
}
