// Stand-in for the TopOn ad SDK's ATNativePrepareExInfo: which child views take clicks; none is
// named here, so the whole ad view does.
package com.anythink.nativead.api;

public class ATNativePrepareExInfo {
}
