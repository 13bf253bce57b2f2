/*
 * Keeps MainActivity.mobileDataType as a readable label for the cellular network. On Android 11
 * and later, MainActivity registers it for display-info changes. There, the carrier's override
 * type (5G NSA, mmWave 5G, LTE Advanced Pro) takes precedence over the reported network type; any
 * other override, or none, falls back to networkTypeName. networkTypeName maps TelephonyManager
 * network type constants to generation labels.
 */
package api.app.pingtoolkit;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

class MobileDataTypeListener extends PhoneStateListener
{
    final MainActivity activity;
    
    MobileDataTypeListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDisplayInfoChanged(final TelephonyDisplayInfo telephonyDisplayInfo) {
        super.onDisplayInfoChanged(telephonyDisplayInfo);
        // For example, an LTE network with OVERRIDE_NETWORK_TYPE_NR_NSA is labelled "5G NR", while
        // the same network with no override gives "4G LTE".
        if (telephonyDisplayInfo.getOverrideNetworkType() != TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE) {
            switch (telephonyDisplayInfo.getOverrideNetworkType()) {
                case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA: {
                    this.activity.mobileDataType = "5G NR";
                    break;
                }
                case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE: {
                    this.activity.mobileDataType = "5G+";
                    break;
                }
                case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_ADVANCED_PRO: {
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
        // The three EVDO revisions share one label; every other listed type gets its own.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_LTE: {
                return "4G LTE";
            }
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B: {
                return "3G EVDO";
            }
            case TelephonyManager.NETWORK_TYPE_HSUPA: {
                return "3G HSUPA";
            }
            case TelephonyManager.NETWORK_TYPE_HSPA: {
                return "3G HSPA";
            }
            case TelephonyManager.NETWORK_TYPE_HSDPA: {
                return "3G HSDPA";
            }
            case TelephonyManager.NETWORK_TYPE_HSPAP: {
                return "3G HSPA+";
            }
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: {
                return "3G SCDMA";
            }
            case TelephonyManager.NETWORK_TYPE_1xRTT: {
                return "3G CDMA 2000";
            }
            case TelephonyManager.NETWORK_TYPE_UMTS: {
                return "3G UMTS";
            }
            case TelephonyManager.NETWORK_TYPE_CDMA: {
                return "3G CDMA";
            }
            case TelephonyManager.NETWORK_TYPE_EDGE: {
                return "2G EDGE";
            }
            case TelephonyManager.NETWORK_TYPE_GSM: {
                return "2G GSM";
            }
            case TelephonyManager.NETWORK_TYPE_GPRS: {
                return "2G GPRS";
            }
            default: {
                // Any value not listed above, including unknown types and NR, gets this generic
                // label, which is also the activity's starting value.
                return "Mobile Data";
            }
        }
    }
}
