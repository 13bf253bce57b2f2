package api.app.pingtoolkit;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyDisplayInfo;

class MainActivityClosure12 extends PhoneStateListener
{
    final MainActivity activity;
    
    MainActivityClosure12(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDisplayInfoChanged(final TelephonyDisplayInfo telephonyDisplayInfo) {
        super.onDisplayInfoChanged(telephonyDisplayInfo);
        if (telephonyDisplayInfo.getOverrideNetworkType() != 0) {
            switch (telephonyDisplayInfo.getOverrideNetworkType()) {
                case 3: {
                    this.activity.mobileDataType = "5G NR";
                    break;
                }
                case 4: {
                    this.activity.mobileDataType = "5G+";
                    break;
                }
                case 2: {
                    this.activity.mobileDataType = "5Ge/LTE A-Pro";
                    break;
                }
            }
        }
        else {
            switch (telephonyDisplayInfo.getNetworkType()) {
                case 13: {
                    this.activity.mobileDataType = "4G LTE";
                    break;
                }
                case 5:
                case 6:
                case 12: {
                    this.activity.mobileDataType = "3G EVDO";
                    break;
                }
                case 9: {
                    this.activity.mobileDataType = "3G HSUPA";
                    break;
                }
                case 10: {
                    this.activity.mobileDataType = "3G HSPA";
                    break;
                }
                case 8: {
                    this.activity.mobileDataType = "3G HSDPA";
                    break;
                }
                case 15: {
                    this.activity.mobileDataType = "3G HSPA+";
                    break;
                }
                case 17: {
                    this.activity.mobileDataType = "3G SCDMA";
                    break;
                }
                case 7: {
                    this.activity.mobileDataType = "3G CDMA 2000";
                    break;
                }
                case 3: {
                    this.activity.mobileDataType = "3G UMTS";
                    break;
                }
                case 4: {
                    this.activity.mobileDataType = "3G CDMA";
                    break;
                }
                case 2: {
                    this.activity.mobileDataType = "2G EDGE";
                    break;
                }
                case 16: {
                    this.activity.mobileDataType = "2G GSM";
                    break;
                }
                case 1: {
                    this.activity.mobileDataType = "2G GPRS";
                    break;
                }
                default: {
                    this.activity.mobileDataType = "Mobile Data";
                    break;
                }
            }
        }
    }
}
