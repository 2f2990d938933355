// Stand-in for Google's ad SDK, which no registry here serves: the load callback that the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
