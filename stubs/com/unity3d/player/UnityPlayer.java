package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player (the engine is not part of this build): it logs what
 * Unity would deliver to the game's scripts.
 */
public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + " " + message);
    }
}
