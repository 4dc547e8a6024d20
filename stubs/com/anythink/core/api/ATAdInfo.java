// Stand-in for the TopOn ad SDK's ATAdInfo: which ad an event is about; nothing reads it here.
package com.anythink.core.api;

/**
 * Empty here, unlike the SDK's ATAdInfo, whose getters describe the ad.
 */
public class ATAdInfo {
}
