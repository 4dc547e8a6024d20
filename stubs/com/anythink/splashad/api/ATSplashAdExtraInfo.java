// Stand-in for the TopOn ad SDK's ATSplashAdExtraInfo: how a splash ended; nothing reads it here.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
