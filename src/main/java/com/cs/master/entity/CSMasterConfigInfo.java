/*
 * Wraps the map without copying it, so getSdkConfigMap returns the live map and a change made
 * through it is seen by every later reader.
 */
package com.cs.master.entity;

import java.util.Map;

/**
 * The channel's settings: the value of each key that the channel adapter names in getConfigKeys().
 */
public class CSMasterConfigInfo {
    private final Map<String, String> sdkConfigMap;

    public CSMasterConfigInfo(Map<String, String> sdkConfigMap) {
        this.sdkConfigMap = sdkConfigMap;
    }

    public Map<String, String> getSdkConfigMap() {
        return sdkConfigMap;
    }
}
