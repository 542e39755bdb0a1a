/*
 * Stand-in for the Unity engine's launcher activity (com.unity3d.player.UnityPlayerActivity),
 * which hosts the engine's view. Here it is a plain Activity with an empty frame; the game's calls
 * (MyPlatform.Init(activity) and the rest) are made by whoever plays the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
