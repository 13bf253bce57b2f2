package api.app.pingtoolkit;

import android.content.Intent;
import android.os.Build;
import android.widget.CompoundButton;

class MainActivityClosure3 implements CompoundButton.OnCheckedChangeListener
{
    final MainActivity activity;
    
    MainActivityClosure3(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean service) {
        if (this.activity.service) {
            this.activity.stopService(this.activity.PingNotifService);
        }
        else if (Build.VERSION.SDK_INT >= 26) {
            (this.activity.PingNotifService = new Intent(this.activity.getApplicationContext(), PingNotifService.class)).putExtra("active", true);
            this.activity.startForegroundService(this.activity.PingNotifService);
        }
        else {
            (this.activity.PingNotifService = new Intent(this.activity.getApplicationContext(), PingNotifServiceBelowOreo.class)).putExtra("active", true);
            this.activity.startService(this.activity.PingNotifService);
        }
        this.activity.service = service;
        this.activity.settings.edit().putBoolean("service", service).apply();
    }
}
