// Stand-in for Firebase Dynamic Links. The real service resolves short links on Google's servers,
// which this project can't reach; this one resolves a long dynamic link carried by the intent's
// data: its "link" parameter is the deep link and its utm_* parameters are the UTM bundle.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final String[] UTM_KEYS = {"utm_source", "utm_medium", "utm_campaign"};
    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    /** Gives null when the intent carries no dynamic link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String link = data == null ? null : data.getQueryParameter("link");
        if (link == null) {
            return Tasks.forResult(null);
        }
        Bundle utmParameters = new Bundle();
        for (String key : UTM_KEYS) {
            String value = data.getQueryParameter(key);
            if (value != null) {
                utmParameters.putString(key, value);
            }
        }
        return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(link), utmParameters));
    }
}
