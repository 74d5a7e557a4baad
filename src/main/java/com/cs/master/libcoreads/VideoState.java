package com.cs.master.libcoreads;

/**
 * States a rewarded video goes through, with the number sent to the game in the pay bundle
 * ("video_ad_state").
 */
public enum VideoState {
    LOAD_START(1),
    LOAD_SUCCESS(2),
    LOAD_FAIL(3),
    SHOW(4),
    CLICK(5),
    REWARD(6),
    CLOSE(7),
    PLAY_FAIL(8);

    private final int value;

    VideoState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
