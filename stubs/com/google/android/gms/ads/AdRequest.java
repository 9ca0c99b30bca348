// Stand-in for the ad request of the Google Mobile Ads SDK, which is not served here. It carries
// nothing; the stand-in AdView ignores it.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
