// Stand-in for the TopOn ad SDK's AdError: why a load or a show failed.
package com.anythink.core.api;

/**
 * Only a description here; the SDK's AdError also carries error codes.
 */
public class AdError {
    private final String desc;

    public AdError(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
