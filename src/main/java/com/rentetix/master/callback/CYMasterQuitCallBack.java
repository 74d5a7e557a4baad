package com.rentetix.master.callback;

/**
 * Answer of the platform quit prompt.
 */
public interface CYMasterQuitCallBack {

    /** The player confirmed quitting the game. */
    void quit();

    /** The player stayed in the game. */
    void cancel();
}
