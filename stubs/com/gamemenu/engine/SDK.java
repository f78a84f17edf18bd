// Stand-in for the exit/menu SDK (com.gamemenu.engine.SDK). It is never given a Context, so it
// cannot close the game: both calls only log.
package com.gamemenu.engine;

import android.util.Log;

public final class SDK {
    private SDK() {
    }

    public static void onExit() {
        Log.d("SDK", "onExit");
    }

    public static void onGamePause() {
        Log.d("SDK", "onGamePause");
    }
}
