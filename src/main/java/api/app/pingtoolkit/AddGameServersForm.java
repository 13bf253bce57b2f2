/*
 * Collects a game name, the servers or regions wanted and a contact address, then posts them as a
 * JSON e-mail request through Volley. The game and servers fields must be filled in; the contact
 * field is not checked. The click listener fills a SendinBlueEmailRequest, serializes it with Gson
 * and hands it to a new request queue that stops itself once the request finishes. The send button
 * stays disabled while the request is in flight. Success shows a thank-you toast and closes the
 * screen, while failure turns the button back on so the user can retry.
 */
package api.app.pingtoolkit;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

// Request form for new game servers, sent as an e-mail through Sendinblue's transactional e-mail API
public class AddGameServersForm extends AppCompatActivity {

    EditText game,servers,email;
    Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the app's own enter and exit animations for this screen's arrival in place of the
        // platform default; onBackPressed plays the matching reverse pair on the way out.
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
        setContentView(R.layout.activity_add_game_servers_form);

        getSupportActionBar().setTitle("Ping Toolkit  〉 Request Game Servers");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        game = findViewById(R.id.addServersGame);
        servers = findViewById(R.id.addServersServers);
        email = findViewById(R.id.addServersEmail);
        send = findViewById(R.id.addServersSend);

        send.setOnClickListener(v -> {
            // Fields are trimmed only for this emptiness check, and the untrimmed text is what
            // goes into the subject and body. The first empty field gets the error and stops the
            // send, so with both empty only the game field is flagged.
            if (game.getText().toString().trim().isEmpty()) {
                game.setError("Enter the game");
                return;
            }
            if (servers.getText().toString().trim().isEmpty()) {
                servers.setError("Enter the servers or regions");
                return;
            }

            // The sender details and the recipient address are read from string resources, and the
            // recipient is added to the request's own to list.
            SendinBlueEmailRequest request = new SendinBlueEmailRequest();
            request.sender.name = getString(R.string.sendinblue_sender_name);
            request.sender.email = getString(R.string.sendinblue_sender_email);
            SendinBlueEmailRequest.To to = new SendinBlueEmailRequest.To();
            to.email = getString(R.string.sendinblue_to_email);
            to.name = getString(R.string.app_name);
            request.to.add(to);
            // game.getText() is an Editable, and string concatenation turns it into its current
            // text.
            request.subject = "New game servers request: " + game.getText();
            request.htmlContent = "<p>Game: " + game.getText() + "</p><p>Servers: " + servers.getText()
                    + "</p><p>Contact: " + email.getText() + "</p>";
            // Serialized once here; getBody below returns this same string's bytes on every call,
            // including any retry.
            String body = new Gson().toJson(request);

            // Disabled before queuing so repeated taps cannot send duplicate requests; only the
            // error callback turns it back on, because success finishes the activity.
            send.setEnabled(false);
            // A new queue is made for each send, and the finished listener stops it so its threads
            // do not outlive the single request, whether it succeeds or fails.
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            queue.addRequestFinishedListener(finished -> queue.stop());
            queue.add(new StringRequest(Request.Method.POST,
                    "https://api.sendinblue.com/v3/smtp/email",
                    response -> {
                        Toast.makeText(getApplicationContext(), "Thank you! Your request is sent.", Toast.LENGTH_LONG).show();
                        finish();
                    },
                    error -> {
                        send.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "Request could not be sent, please try again later.", Toast.LENGTH_LONG).show();
                    }) {
                // Overridden so the body is declared as JSON, since StringRequest otherwise
                // declares a form-encoded body.
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                // getBytes() uses the platform default charset, which on Android is UTF-8.
                @Override
                public byte[] getBody() {
                    return body.getBytes();
                }

                // The API key is read from string resources and sent in the api-key header of each
                // attempt, along with a request for a JSON reply.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("api-key", getString(R.string.sendinblue_api_key));
                    headers.put("accept", "application/json");
                    return headers;
                }
            });
        });
    }

    // Handle back button in this activity and use activity transition animation instead of default animation
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must come after super.onBackPressed(), which finishes the activity, so that the reverse
        // animation applies to this exit.
        overridePendingTransition(R.anim.activityback_enter, R.anim.activityback_exit);
    }

    // Handle the back button in the header icon
    @Override
    public boolean onSupportNavigateUp() {
        // Routes the action bar's up arrow through onBackPressed so it leaves with the same
        // reverse animation; returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
