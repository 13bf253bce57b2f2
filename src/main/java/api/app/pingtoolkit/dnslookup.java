package api.app.pingtoolkit;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Resolves a host name to all of its addresses and lists host, canonical name and IP for each. An
 * empty field or the placeholder text looks up this device instead.
 */
public class dnslookup extends AppCompatActivity {

    Button lookup;
    TextView output;
    EditText domain;
    ProgressBar progressBar;  // Visual loading indicator

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setTheme has to come before super.onCreate so the theme applies before any views are
        // created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);

        setContentView(R.layout.activity_dnslookup);

        // getSupportActionBar() returns null when the theme has no action bar, so this needs
        // AppTheme to supply one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ping Toolkit  〉 DNS Lookup");

        lookup = findViewById(R.id.startlookup);
        output = findViewById(R.id.lookupoutput);
        domain = findViewById(R.id.lookupdomain);

        progressBar = findViewById(R.id.dnslookupprogress);
        progressBar.setVisibility(View.INVISIBLE);

        domain.requestFocus();  // Place the cursor at #domain EditText directly when the activity opens
        output.setShowSoftInputOnFocus(false);  // Prevent #output TextView from requesting the soft keyboard or taking focus when it's tapped
        output.setFocusable(false);
        output.setTextIsSelectable(true);  // Enable selection of a part of the text

        // Press the lookup button
        lookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressBar.setVisibility(View.VISIBLE);  // Show visual loading when executing dns lookup
                progressBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadedzoom));
                output.setText("");  // Clear previous output

                // Clear the current focus
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }

                // The lookup runs on a worker thread because Android does not allow network calls
                // on the UI thread.
                ExecutorService executor = Executors.newSingleThreadExecutor();

                executor.execute(() -> {

                    // The button is disabled from the worker through the UI thread and re-enabled
                    // at the end of this task, after success or failure.
                    runOnUiThread(()-> v.setEnabled(false));

                    // Try to lookup the host name that the user has entered
                    try {

                        String domainname = domain.getText().toString();
                        String result = "";

                        // "Your Device Info" is a label, not a host. Both it and an empty field
                        // end up as "", which InetAddress.getAllByName resolves to the loopback
                        // interface.
                        if (domainname.isEmpty()) {  // Show device info if domain field is empty
                            runOnUiThread(() -> domain.setText("Your Device Info"));
                        } else if (domainname.equals("Your Device Info")) {
                            domainname = "";
                        }

                        InetAddress[] addressList;
                        // An unresolvable name throws UnknownHostException, and the catch below
                        // handles it.
                        addressList = InetAddress.getAllByName(domainname);

                        for (InetAddress address : addressList) {
                            // Each address adds a block of three lines and a blank line.
                            // getCanonicalHostName may do a reverse lookup, which is another
                            // reason this stays off the UI thread.
                            result = result + "Host : " + address.getHostName()
                                    + "\nCNAME: " + address.getCanonicalHostName()  // CNAME is a type of DNS record that maps an alias name to a true or canonical domain name
                                    + "\nIP   : " + address.getHostAddress() + "\n\n";
                        }

                        // Hide progressBar and show results
                        String finalResult = result;
                        // finalResult exists because a lambda can capture only effectively final
                        // locals, and result is reassigned in the loop.
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.INVISIBLE);
                            progressBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadedzoomout));
                            output.setText(finalResult);
                        });

                    } catch (Exception e) {

                        // Hide progressBar and show the error
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.INVISIBLE);
                            progressBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadedzoomout));
                            // The field is cleared on failure, so a retry with it left empty looks
                            // up this device.
                            domain.setText("");
                            output.setText("Can't Lookup This Domain");
                        });

                        executor.shutdownNow();

                    }

                    runOnUiThread(()-> v.setEnabled(true));
                    executor.shutdown();

                });

                // The ad is requested on every click, right after the lookup is queued and before
                // it finishes.
                MainActivity.InterstitialAd(dnslookup.this);

            }
        });

        // Clear #domain EditText when it's clicked if it contains sample text
        domain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The placeholder is removed on focus so that typing never appends to it.
                    if (domain.getText().toString().equals("Your Device Info"))
                        domain.setText("");
                }
            }
        });

        // Use the arrow character as button text on devices below SDK 23
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            lookup.setText("❯");
        }

    }



    // Handle back button in this activity and use activity transition animation instead of default animation
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super so the custom transition applies to the finishing activity.
        overridePendingTransition(R.anim.activityback_enter, R.anim.activityback_exit);
    }

    // Handle the back button in the header icon
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
