/*
 * Receives the completion callback of MobileAds.initialize from MainActivity.onCreate. It keeps a
 * reference to the activity but does nothing when initialization finishes.
 */
package api.app.pingtoolkit;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class MobileAdsInitListener implements OnInitializationCompleteListener
{
    final MainActivity activity;
    
    MobileAdsInitListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInitializationComplete(final InitializationStatus initializationStatus) {
    }
}
