// Stand-in for the ads SDK, which is not rebuilt: a request that loads nothing.
package com.google.android.gms.ads;

public class AdRequest {
}
