// Stand-in for the stats/ads SDK (com.gamesdk.stats.AdManager). No network: events are written to
// the log and kept in events ("category/action/value") so a test can read them.
package com.gamesdk.stats;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    public static final List<String> events = new ArrayList<String>();
    Context context;
    String appKey;
    String channelId;

    public AdManager(Context context, String appKey, String channelId) {
        this.context = context;
        this.appKey = appKey;
        this.channelId = channelId;
    }

    public void log(String category, String action, String value) {
        Log.d("AdManager", category + "/" + action + "/" + value);
        synchronized (events) {
            events.add(category + "/" + action + "/" + value);
        }
    }

    /** Session start (the game's onResume); nothing to show in the stand-in. */
    public void init(Activity activity) {
    }

    /** Session pause (the game's onPause). */
    public void prepare(Activity activity) {
    }
}
