// Stand-in for the Google Mobile Ads banner view (the ad service). There is no ad service
// here: it is a plain, empty view that keeps the banner's place in the layout, and loadAd
// shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
