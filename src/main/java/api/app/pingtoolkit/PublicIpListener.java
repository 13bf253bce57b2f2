package api.app.pingtoolkit;

import com.android.volley.Response;

/**
 * Shows the public IP fetched from PingLoop's request. The body is expected to end in one line
 * break.
 */
class PublicIpListener implements Response.Listener<String>
{
    final PingLoop outer;
    
    PublicIpListener(final PingLoop outer) {
        this.outer = outer;
    }
    
    @Override
    public void onResponse(final String response) {
        // Drop the trailing character (line break) of the response
        this.outer.activity.globalip.setText(response.substring(0, response.length() - 1));
    }
}
