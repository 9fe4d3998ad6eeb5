/*
 * Mutable holder for the amount text; onGotOrderInfo sends it unchanged as the amount field.
 */
package com.cs.master.entity.pay;

/** What the game asks to be paid. */
public class CSMasterCpPayInfo {
    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
