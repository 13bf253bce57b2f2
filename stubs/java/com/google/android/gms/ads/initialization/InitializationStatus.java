// Stand-in for the Google Mobile Ads SDK (not served by any registry): only the members that
// Ping Toolkit calls. It serves no ads: every load reports a failure to its callback.
package com.google.android.gms.ads.initialization;

/**
 * No members, unlike the SDK's, which gives each adapter's status.
 */
public interface InitializationStatus {
}
