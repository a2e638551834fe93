/*
 * Shows the game in a UnityPlayer created with this activity. The player becomes the whole content
 * view when the activity starts.
 */
package com.draleza.infiniteheart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The game's activity: shows the Unity player as its content.
 */
public class UnityPlayerNativeActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the default handling runs; no result reaches the player here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
