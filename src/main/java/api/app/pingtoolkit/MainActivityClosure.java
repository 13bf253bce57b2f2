package api.app.pingtoolkit;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class MainActivityClosure implements OnInitializationCompleteListener
{
    final MainActivity activity;
    
    MainActivityClosure(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInitializationComplete(final InitializationStatus initializationStatus) {
    }
}
