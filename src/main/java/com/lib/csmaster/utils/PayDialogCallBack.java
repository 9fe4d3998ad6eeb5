/*
 * Single-method listener; onSure carries no data about the dialog.
 */
package com.lib.csmaster.utils;

/** Called when the player confirms the pay dialog. */
public interface PayDialogCallBack {
    void onSure();
}
