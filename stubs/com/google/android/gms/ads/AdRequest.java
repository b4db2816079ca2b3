// Stand-in for the Google Mobile Ads AdRequest (the ad service): an empty request for AdView.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
