/*
 * Stand-in for the Unity engine's launcher activity (com.unity3d.player.UnityPlayerActivity),
 * which hosts the engine's view. Here it is a plain Activity; the game's calls
 * (MyPlatform.Init(activity) and the rest) are made by whoever plays the game.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
