// Stand-in for Google Analytics' campaign tracking receiver. The real one reports the install
// campaign to Google; this one writes the referrer it is given to the Android log.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    private static final String TAG = "CampaignTracking";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "referrer " + intent.getStringExtra("referrer"));
    }
}
