/*
 * A plain stand-in for the Unity engine's class, which is not rebuilt here. It holds the one
 * member that this library reads; the game brings the real class, so it is not packed in the jar.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The game's activity, set by the engine. */
    public static Activity currentActivity;
}
