// Stand-in for Firebase Dynamic Links' FirebaseDynamicLinks (not served by any registry): reads the deep link from the intent's own "link" query parameter; contacts no server.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    // A dynamic link carries its deep link in the "link" parameter (https://x.page.link/?link=...);
    // an intent without one has no pending link, and the task succeeds with null.
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        // Short links without a link parameter give null here, unlike the real library, which
        // resolves them through its server.
        String link = data != null && data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(link != null ? new PendingDynamicLinkData(Uri.parse(link)) : null);
    }
}
