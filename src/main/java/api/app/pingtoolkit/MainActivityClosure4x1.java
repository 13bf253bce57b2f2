package api.app.pingtoolkit;

import com.android.volley.Response;

class MainActivityClosure4x1 implements Response.Listener<String>
{
    final MainActivityClosure4 outer;
    
    MainActivityClosure4x1(final MainActivityClosure4 outer) {
        this.outer = outer;
    }
    
    @Override
    public void onResponse(final String response) {
        // Drop the trailing character (line break) of the response
        this.outer.activity.globalip.setText(response.substring(0, response.length() - 1));
    }
}
