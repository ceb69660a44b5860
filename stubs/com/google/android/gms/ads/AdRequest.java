// Stand-in for the ads SDK, which is not rebuilt: a request that loads nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
