/*
 * Stores the result of an interstitial ad load in MainActivity's static slot. Success stores the
 * ad; failure stores null, so the next MainActivity.InterstitialAd call starts a new load.
 */
package api.app.pingtoolkit;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialAdCallback extends InterstitialAdLoadCallback
{
    @Override
    public void onAdLoaded(final InterstitialAd interstitialAd) {
        MainActivity.mInterstitialAd = interstitialAd;
    }
    
    @Override
    public void onAdFailedToLoad(final LoadAdError loadAdError) {
        MainActivity.mInterstitialAd = null;
    }
}
