package api.app.pingtoolkit;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Queries ipapi.co one attribute at a time for the entered IP and prints aligned "LABEL : value"
 * lines.
 */
public class geolocation extends AppCompatActivity {

    Button find;
    TextView output;
    EditText ip;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);

        setContentView(R.layout.activity_geolocation);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ping Toolkit  〉 IP GeoLocation");

        // Keeps the screen on while the chain of requests runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        find = findViewById(R.id.geofind);
        output = findViewById(R.id.geooutput);
        ip = findViewById(R.id.geoip);
        progressBar = findViewById(R.id.geoprogress);
        progressBar.setVisibility(View.INVISIBLE);

        ip.requestFocus();  // Place the cursor at #ip EditText directly when the activity opens
        output.setShowSoftInputOnFocus(false);  // Prevent #output TextView from requesting the soft keyboard or taking focus when it's tapped
        output.setFocusable(false);
        output.setTextIsSelectable(true);  // Enable selection of a part of the text

        // Look up the geolocation of the entered ip
        find.setOnClickListener(new View.OnClickListener() {

            // seq is the index of the request in flight. It is reset on each click and advanced
            // only in onResponse, so the requests run strictly in order.
            int seq;  // Integer representing which stringrequest executes

            @Override
            public void onClick(View v) {

                // The button stays disabled until the chain ends, either on the last response or
                // on the first error.
                v.setEnabled(false);

                progressBar.setVisibility(View.VISIBLE);
                progressBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadedzoom));
                output.setText("");

                // Clear the current focus
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }

                // Each click gets a new queue, which is stopped when the chain finishes or fails.
                RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

                String ipaddress = ip.getText().toString();

                // An empty field is replaced by the placeholder, and the placeholder maps back to
                // "", so the URL then carries no address.
                if (ipaddress.isEmpty()) {
                    ip.setText("Your Device Info");
                } else if (ipaddress.equals("Your Device Info")) {
                    ipaddress = "";
                }

                String URL = "https://ipapi.co/" + ipaddress;

                // attrs, strings and responses share indices 0 to 6, so the loop bound 7 must
                // equal attrs.length.
                String[] attrs = {"ip", "org", "country_code", "region", "city", "currency", "languages"};  // Geolocation attributes-queries

                StringRequest[] strings = new StringRequest[7];
                final String[] responses = new String[7];  // Array containing the responses of stringrequests

                seq = 0;

                // Create one request per attribute; each response starts the next request,
                // and the last one forms the final output
                for (int i = 0; i < 7; i++) {

                    int index = i;  // Pass the current value of i to a new variable

                    strings[i] = new StringRequest(Request.Method.GET, URL + "/" + attrs[i] + "/",
                            new Response.Listener<String>() {

                                int responseindex = index;  // Hold the current value of i (the position in array) into a local variable

                                @Override
                                public void onResponse(String response) {
                                    responses[responseindex] = response;  // Put response in the responses array

                                    // Only the request at position seq is ever queued, so once seq
                                    // reaches 6 all seven responses are stored.
                                    if (seq == attrs.length - 1) {  // Init output when the last queried response arrives

                                        String result = ""; // Result returned to user

                                        for (int i = 0; i < attrs.length; i++) {

                                            // Label 'ip' as 'Your ip' when the ip field is empty, otherwise as 'public ip', and 'country_code' as 'country'
                                            if (ip.getText().toString().equals("Your Device Info") && attrs[i].equals("ip"))
                                                attrs[i] = "Your ip";
                                            else if (attrs[i].equals("ip"))
                                                attrs[i] = "public ip";
                                            else if (attrs[i].equals("country_code"))
                                                attrs[i] = "country";

                                            attrs[i] = attrs[i].toUpperCase();  // Uppercase

                                            // Labels are padded to nine characters: "CITY" (4)
                                            // gets 5 spaces and "PUBLIC IP" (9) gets none. A label
                                            // longer than nine characters would make substring
                                            // throw.
                                            result += attrs[i] +
                                                    "         ".substring(attrs[i].length()) +
                                                    ": " +
                                                    responses[i] +
                                                    "\n";
                                        }
                                        output.setText(result);
                                        progressBar.setVisibility(View.INVISIBLE);
                                        queue.stop();

                                        v.setEnabled(true);
                                    } else
                                        queue.add(strings[++seq]);  // Pass to the next stringrequest

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Any failed request ends the whole chain, and the responses gathered
                            // so far are dropped.
                            progressBar.setVisibility(View.INVISIBLE);
                            queue.stop();

                            v.setEnabled(true);

                            // An error without a message shows only "Error", even if it carries a
                            // status code.
                            if (error != null && error.getMessage() != null) {

                                if (error.getMessage().contains("Unable to resolve host"))
                                    output.setText("No Internet Connection");
                                else if (error.networkResponse != null && error.networkResponse.statusCode == 429)
                                    output.setText("Requests flood, please try again after 30s.");
                                else
                                    output.setText(error.getMessage() + (error.networkResponse != null ? " / Error code: " + error.networkResponse.statusCode : ""));

                            } else
                                output.setText("Error");

                        }
                    });

                }

                // Initial query, passed to the rest of queries from onResponse function
                queue.add(strings[0]);

                // The ad is requested on every click, right after the first request is queued.
                MainActivity.InterstitialAd(geolocation.this);

            }
        });


        // Clear #ip EditText when it's clicked if it contains sample text
        ip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ip.getText().toString().equals("Your Device Info"))
                        ip.setText("");
                }
            }
        });

        // Use the arrow character as button text on devices below SDK 23
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            find.setText("❯");
        }

    }



    // Handle back button in this activity and use activity transition animation instead of default animation
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activityback_enter, R.anim.activityback_exit);
    }

    // Handle the back button in the header icon
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
