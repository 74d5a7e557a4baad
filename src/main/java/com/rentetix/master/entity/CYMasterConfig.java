package com.rentetix.master.entity;

/**
 * Settings the game hands to initApplication: screen orientation and debug mode.
 */
public class CYMasterConfig {
    private boolean landscape = true;
    private boolean debug = false;

    public CYMasterConfig() {
    }

    /** A null value keeps the current setting. */
    public void setLandscape(Boolean landscape) {
        if (landscape != null) {
            this.landscape = landscape;
        }
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
