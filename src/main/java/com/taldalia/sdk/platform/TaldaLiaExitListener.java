package com.taldalia.sdk.platform;

/**
 * Called when the channel has no exit UI of its own, so the game shows its own exit prompt.
 */
public interface TaldaLiaExitListener {

    void onGameExit();
}
