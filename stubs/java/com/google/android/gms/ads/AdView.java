// Stand-in for the Google Mobile Ads SDK (not served by any registry): only the members that
// Ping Toolkit calls. It serves no ads: every load reports a failure to its callback.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing and calls no listener, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
    }
}
