package api.app.pingtoolkit;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyDisplayInfo;

class MobileDataTypeListener extends PhoneStateListener
{
    final MainActivity activity;
    
    MobileDataTypeListener(final MainActivity activity) {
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
                default: {  // other overrides (LTE carrier aggregation, NR advanced): the network's own type
                    this.activity.mobileDataType = networkTypeName(telephonyDisplayInfo.getNetworkType());
                    break;
                }
            }
        }
        else {
            this.activity.mobileDataType = networkTypeName(telephonyDisplayInfo.getNetworkType());
        }
    }

    // Name of a TelephonyManager network type (also used by MainActivity.getMobileDataType below SDK 30)
    static String networkTypeName(final int networkType) {
        switch (networkType) {
            case 13: {
                return "4G LTE";
            }
            case 5:
            case 6:
            case 12: {
                return "3G EVDO";
            }
            case 9: {
                return "3G HSUPA";
            }
            case 10: {
                return "3G HSPA";
            }
            case 8: {
                return "3G HSDPA";
            }
            case 15: {
                return "3G HSPA+";
            }
            case 17: {
                return "3G SCDMA";
            }
            case 7: {
                return "3G CDMA 2000";
            }
            case 3: {
                return "3G UMTS";
            }
            case 4: {
                return "3G CDMA";
            }
            case 2: {
                return "2G EDGE";
            }
            case 16: {
                return "2G GSM";
            }
            case 1: {
                return "2G GPRS";
            }
            default: {
                return "Mobile Data";
            }
        }
    }
}
