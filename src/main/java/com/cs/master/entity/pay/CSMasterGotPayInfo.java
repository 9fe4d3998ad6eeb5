/*
 * Immutable order built by onGotOrderInfo from the orderId and ext fields of the master server's
 * data object; neither value can change after construction.
 */
package com.cs.master.entity.pay;

/**
 * The order that the master server made for a payment; ext is the server's JSON for the channel.
 */
public class CSMasterGotPayInfo {
    private final String orderId;
    private final String ext;

    public CSMasterGotPayInfo(String orderId, String ext) {
        this.orderId = orderId;
        this.ext = ext;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExt() {
        return ext;
    }
}
