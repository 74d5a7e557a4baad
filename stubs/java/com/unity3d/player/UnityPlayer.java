// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine is native and not
// available here). It is a plain view that draws nothing; UnitySendMessage prints the message that
// would reach the game's scripts, so the app runner can show it.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Prints "unity> <object> <method> <message>". */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("unity> " + gameObject + " " + methodName + " " + message);
    }
}
