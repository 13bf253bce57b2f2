package api.app.pingtoolkit;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MainActivityClosure4x2 implements Response.ErrorListener
{
    final MainActivityClosure4 outer;
    
    MainActivityClosure4x2(final MainActivityClosure4 outer) {
        this.outer = outer;
    }
    
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        this.outer.activity.globalip.setText("unknown");
    }
}
