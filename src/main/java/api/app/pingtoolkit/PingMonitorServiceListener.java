/*
 * Starts or stops the ping notification service when the check box changes. It then stores the new
 * state in the activity and in the "service" preference.
 */
package api.app.pingtoolkit;

import android.widget.CompoundButton;

class PingMonitorServiceListener implements CompoundButton.OnCheckedChangeListener
{
    final MainActivity activity;
    
    PingMonitorServiceListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean service) {
        // The previous state is read before it is overwritten below. A running service is stopped;
        // otherwise one is started in active mode.
        if (this.activity.service) {
            this.activity.stopService(this.activity.PingNotifService);
        }
        else {
            this.activity.startPingNotifService(true);
        }
        this.activity.service = service;
        this.activity.settings.edit().putBoolean("service", service).apply();
    }
}
