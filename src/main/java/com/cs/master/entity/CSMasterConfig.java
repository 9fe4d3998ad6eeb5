/*
 * Immutable pair read once by the base SDK's constructor; the server value is put in front of
 * every master server request path.
 */
package com.cs.master.entity;

/** The master SDK's own settings: screen orientation and the master server's address. */
public class CSMasterConfig {
    private final boolean landscape;
    private final String server;

    public CSMasterConfig(boolean landscape, String server) {
        this.landscape = landscape;
        this.server = server;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public String getServer() {
        return server;
    }
}
