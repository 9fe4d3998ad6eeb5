/*
 * Holds the two outcomes that a quit prompt reports back to the game.
 */
package com.cs.master.callback;

/** Answer of the platform's quit screen. */
public interface CSMasterQuitCallBack {
    void quit();

    void cancel();
}
