/*
 * Handles a failed public-IP request from PingLoop by showing "unknown", which getSessionDetails
 * then reports as the public IP.
 */
package api.app.pingtoolkit;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PublicIpErrorListener implements Response.ErrorListener
{
    final PingLoop outer;
    
    PublicIpErrorListener(final PingLoop outer) {
        this.outer = outer;
    }
    
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        this.outer.activity.globalip.setText("unknown");
    }
}
