// Stand-in for the ads SDK, which is not rebuilt: no ad ever loads, so no listener is called.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
